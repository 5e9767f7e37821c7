package app.handlers;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import app.colorpicker.PhotoManager;
import com.brironix.enjoyphoto.BGChangerActivity;

public final class ExportBitmapTask implements Runnable {

    public final KeyEvent.Callback callback;

    public ExportBitmapTask(KeyEvent.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        BGChangerActivity activity = (BGChangerActivity) callback;
        if (activity.eraserView != null) {
            Bitmap bitmap = activity.eraserView.getBitmapToExport();
            if (bitmap != null) {
                PhotoManager photoManager = new PhotoManager(activity);
                photoManager.saveBitmap(bitmap, "png");
                activity.canExport = false;
            }
        }
    }
}
