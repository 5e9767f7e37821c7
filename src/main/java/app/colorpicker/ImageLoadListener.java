/*
 * Picasso listener that prints the stack trace of every failed image load and does nothing else.
 */
package app.colorpicker;

import android.net.Uri;

import com.squareup.picasso.Picasso;

public final class ImageLoadListener implements Picasso.Listener {
    @Override
    public final void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        exception.printStackTrace();
    }
}
