/*
 * Saves a bitmap as JPEG through PhotoManager, then opens FinalActivity with the saved URI and
 * finishes the current activity. initialize shows the activity's processing dialog and keeps the
 * activity, doInBackground does the save, and onPostExecute cancels the dialog before switching
 * screens.
 */
package app.folders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.FinalActivity;

import app.ui.click.BackgroundTask;

import app.colorpicker.PhotoManager;

/**
 * Helper class to save bitmap into asynchronous task
 */
public final class SaveImageTask extends BackgroundTask {

	public BaseActivity activity;
	public Bitmap bitmap;
	public Uri savedUri = null;

	public SaveImageTask(Activity activity,
						 Bitmap currentBitmap) {
		super(activity);
		this.bitmap = currentBitmap;
	}

	@Override
	public final void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			PhotoManager imageManager = new PhotoManager(activity);
			// savedUri keeps its initial null if the activity is gone or saveBitmap returns null.
			this.savedUri = imageManager.saveBitmap(this.bitmap, "jpeg");
		}
	}

	@Override
	public final void onPostExecute() {

		// The dialog is reached through the weak reference, while navigation uses the activity
		// kept by initialize.
		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			try {
				Dialog pd = activity.processingDialog;
				if (pd != null && pd.isShowing()) {
					activity.processingDialog.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		BaseActivity baseActivity = this.activity;

		if (baseActivity != null) {
			Uri savedUri = this.savedUri;
			Intent resultIntent =
					new Intent(baseActivity, FinalActivity.class);

			// The extra is added even when savedUri is null, so FinalActivity may then receive
			// null under IMAGE_DATA.
			resultIntent.putExtra("IMAGE_DATA", savedUri);
			baseActivity.startActivity(resultIntent);
			// Finishing keeps the current activity from staying behind FinalActivity.
			baseActivity.finish();
		}

	}

	@Override
	public final void initialize() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			try {
				Dialog pd = activity.processingDialog;
				if (pd != null) {
					pd.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.activity = activity;
		}
	}


}
