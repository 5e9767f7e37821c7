package app.folders;

import com.brironix.baseclasses.BaseActivity;

import app.cache.BitmapLoadTask;

/**
 * Passes the loaded bitmap with its title and file name to the activity
 */
public final class NotifyTask extends BitmapLoadTask {

	public BaseActivity activity;
	public String fileName;
	public String title;

	/**
	 * cacheType is passed through to BitmapLoadTask unchanged.
	 */
	public NotifyTask(BaseActivity activity, String title, String fileName, int cacheType) {
		super(activity, cacheType);
		this.activity = activity;
		this.fileName = fileName;
		this.title = title;
	}

	@Override
	public final void onPostExecute() {
		// super.bitmap is handed over without a null check.
		this.activity.showNotification(super.bitmap, title, fileName);
	}
}
