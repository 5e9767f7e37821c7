/*
 * Does one-shot setup after a layout pass. While bottomMenuActive is set, it measures the
 * navigation bars, centres the photo and fills an unset topOffset. It then clears the flag, so
 * later layouts change nothing.
 */
package app.handlers;

import android.view.View;

import com.brironix.enjoyphoto.PhotoEditorActivity;

import app.colorpicker.AppState;

public final class PhotoEditorLayoutListener implements View.OnLayoutChangeListener 
{

	public final PhotoEditorActivity activity;

	public PhotoEditorLayoutListener(PhotoEditorActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, 
			int oldTop, int oldRight, int oldBottom)
	{
		if (activity.bottomMenuActive)
		{
			activity.measureNavHeights();
    
			activity.photoView.centerImage(activity.shortSide, activity.longSide);
  
			int maxSize = AppState.maxSize;
			// -1 marks topOffset as unset, and any other value is kept.
			if (activity.topOffset == -1)
			{
				activity.topOffset = maxSize;
			}
    
			activity.bottomMenuActive = false;
		}
	}

}
