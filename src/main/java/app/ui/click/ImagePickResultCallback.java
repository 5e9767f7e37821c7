/*
 * Passes a picked Uri to onImagePicked, together with the activity's pendingImageRequest as read
 * at result time. A null Uri is ignored.
 */
package app.ui.click;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.brironix.baseclasses.BaseActivity;

public final class ImagePickResultCallback implements ActivityResultCallback<Uri> {
    public final BaseActivity activity;

    @Override
    public final void onActivityResult(Uri uri) {
        if (uri != null) {
            activity.onImagePicked(activity.pendingImageRequest, uri);
        }
    }

    public ImagePickResultCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
