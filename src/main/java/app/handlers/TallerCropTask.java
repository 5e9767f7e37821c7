/*
 * Passes a TallerBitmapSplitTask with the same activity, band heights and target view to
 * runOnUiThread. The split and the view updates therefore happen on the UI thread, whichever
 * thread runs this task.
 */
package app.handlers;

import com.brironix.enjoyphoto.TallerActivity;

import app.editor.ThreePartSticker;

public final class TallerCropTask implements Runnable 
{

	public final TallerActivity activity;

	public final int topHeight;

	public final int middleHeight;

	public final ThreePartSticker targetView;

	public TallerCropTask(TallerActivity activity, int topHeight, int middleHeight, ThreePartSticker targetView)
	{
		this.activity = activity;
		this.topHeight = topHeight;
		this.middleHeight = middleHeight;
		this.targetView = targetView;
	}

	@Override
	public void run() 
	{
		activity.runOnUiThread(new TallerBitmapSplitTask(activity, topHeight, middleHeight, targetView));
	}

}
