/*
 * Runnable that saves the eraser view's export bitmap as a PNG through PhotoManager and then turns
 * off canExport.
 */
package app.handlers;

import android.graphics.Bitmap;

import app.colorpicker.PhotoManager;
import com.brironix.enjoyphoto.BGChangerActivity;

public final class ExportBitmapTask implements Runnable {

    public final BGChangerActivity activity;

    public ExportBitmapTask(BGChangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.eraserView != null) {
            Bitmap bitmap = activity.eraserView.getBitmapToExport();
            // With no eraser view or no bitmap nothing is saved and canExport keeps its value, so
            // the export can be tried again.
            if (bitmap != null) {
                PhotoManager photoManager = new PhotoManager(activity);
                photoManager.saveBitmap(bitmap, "png");
                activity.canExport = false;
            }
        }
    }
}
