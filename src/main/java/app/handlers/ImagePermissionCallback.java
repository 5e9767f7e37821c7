/*
 * Result callback for a permission request in MainActivity. When the permission is granted it
 * records pendingUri as the current uri and as a selected uri, then queues a message whose
 * handling opens FeatureSelectionActivity for that uri.
 */
package app.handlers;

import android.content.Intent;
import android.os.Handler;

import androidx.activity.result.ActivityResultCallback;

import com.brironix.enjoyphoto.MainActivity;

public final class ImagePermissionCallback implements ActivityResultCallback<Boolean> {

    public final MainActivity activity;

    public ImagePermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onActivityResult(Boolean granted) {
        // The Boolean is unboxed here, so a null result would throw; a denial does nothing.
        if (granted) {
            activity.revokeUriPermission(activity.pendingUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.app.currentUri = activity.pendingUri;
            activity.app.selectedUris.add(activity.pendingUri);
            // The Handler uses the calling thread's looper, so the activity starts after this
            // callback has returned.
            Handler handler = new Handler(new ShareUriHandler(activity, activity.pendingUri));
            handler.sendEmptyMessage(0);
        }
    }
}
