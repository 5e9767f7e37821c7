/*
 * Click listener on FinalActivity that, after the fade-in animation, opens imageUri in an image
 * viewer.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.colorpicker.AppUtils;
import com.brironix.enjoyphoto.FinalActivity;

public final class ShareImageClickListener implements View.OnClickListener {

    public final FinalActivity activity;

    public ShareImageClickListener(FinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startFadeInAnimation(activity, v);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(activity.imageUri, "image/*");
        // Grants the receiving app read access to the uri, which it needs to open the activity's
        // content.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
