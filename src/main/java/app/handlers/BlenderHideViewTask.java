/*
 * Hides the given view, shows the activity's overlay and reports the mask toggle, clearing busy
 * last so the activity is marked free only after the swap.
 */
package app.handlers;

import android.view.View;

import com.brironix.enjoyphoto.BlenderActivity;

public final class BlenderHideViewTask implements Runnable
{

	public final BlenderActivity activity;

	public final View view;

	public BlenderHideViewTask(BlenderActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() 
	{
		view.setVisibility(View.INVISIBLE);
		activity.overlayLayout.setVisibility(View.VISIBLE);
		activity.onMaskToggled();
		activity.busy = false;
	}

}
