/*
 * Decodes one bitmap from the app's assets at full resolution in ARGB_8888, then passes it to the
 * activity's addStickerView together with its position and asset path. initialize captures the
 * activity that onPostExecute uses, while doInBackground reads the activity again from the task's
 * reference.
 */
package app.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.BackgroundTask;

import callbacks.BitmapDisplay;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a bitmap from the app's assets in the background
 */
public class LoadAssetTask extends BackgroundTask {

	public BaseActivity activity;
	public String assetPath;
	public Bitmap bitmap;
	public int position;

	public LoadAssetTask(BaseActivity activity, String assetPath, int position) {
		super(activity);
		this.assetPath = assetPath;
		this.position = position;
	}

	@Override
	public void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			try {
				// A null or empty path skips decoding and leaves bitmap null, yet onPostExecute
				// still calls addStickerView with that null.
				if (assetPath != null && !assetPath.equals("")) {
					InputStream inputStream = activity.getAssets().open(assetPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With no density scaling and no dithering, the decoded pixels match the
					// asset.
					options.inScaled = false;
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					this.bitmap = BitmapFactory.decodeStream(inputStream, null, options);
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPostExecute() {
		BitmapDisplay display = this.activity;
		if (display != null) {
			Bitmap bitmap = this.bitmap;
			display.addStickerView(this.position, bitmap, this.assetPath);
		}
	}

	@Override
	public final void initialize() {
		BaseActivity activity = (BaseActivity) activityRef.get();
		if (activity != null) {
			this.activity = activity;
		}
	}

}
