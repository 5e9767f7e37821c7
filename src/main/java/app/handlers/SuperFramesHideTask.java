package app.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import com.brironix.enjoyphoto.SuperFramesActivity;

public final class SuperFramesHideTask implements Runnable 
{

	public final SuperFramesActivity activity;

	public final RelativeLayout container;

	public SuperFramesHideTask(SuperFramesActivity activity, RelativeLayout container)
	{
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void run()
	{
		// The views are brought back to the front and the container hidden before input is
		// re-enabled. busy and canFinish are cleared last.
		activity.bringViewsToFront();
		container.setVisibility(View.GONE);
		activity.setFrameButtonVisible(true);
		activity.busy = false;
		activity.canFinish = false;
	}

}
