/*
 * Handler callback that opens FeatureSelectionActivity for a stored uri, passing it both as the
 * intent data and as the string extra "filePath".
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brironix.enjoyphoto.FeatureSelectionActivity;
import com.brironix.enjoyphoto.MainActivity;

public final class ShareUriHandler implements Handler.Callback {

    public final MainActivity activity;
    public final Uri uri;

    public ShareUriHandler(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            Intent intent = new Intent(activity, FeatureSelectionActivity.class);
            intent.setData(uri);
            intent.putExtra("filePath", uri.toString());
            activity.startActivity(intent);
        } catch (Exception ex) {
            // A failure to start the activity, or a null uri failing at toString, is printed and
            // swallowed.
            ex.printStackTrace();
        }
        // Returning false marks the message as not handled, so the Handler's own handleMessage
        // still runs.
        return false;
    }
}
