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
		// The overlay is removed and the container hidden before input is re-enabled. busy and
		// animating are cleared last.
		activity.removeOverlay();
		container.setVisibility(View.GONE);
		activity.setInteractive(true);
		activity.busy = false;
		activity.animating = false;
	}

}
