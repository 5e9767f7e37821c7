/*
 * Keeps a group of radio buttons mutually exclusive by hand and records the chosen feature on the
 * activity.
 */
package app.handlers;

import android.view.View;
import android.widget.RadioButton;

import com.brironix.enjoyphoto.FeatureSelectionActivity;

/**
 * A feature radio button of FeatureSelectionActivity on tablets. A tap checks the tapped button,
 * unchecks the other buttons passed in and stores featureId as the feature Next starts.
 */
public final class FeatureRadioListener implements View.OnClickListener 
{

	public final int featureId;

	public final FeatureSelectionActivity activity;

	public final RadioButton[] buttons;

	@Override
	public void onClick(View v) 
	{
		for (RadioButton button : buttons)
		{
			// Buttons are compared by identity; a tap from a view that is not in buttons unchecks
			// them all.
			button.setChecked(button == v);
		}
		// Stored as decimal text, so featureId 3 becomes "3".
		activity.tabletFeatureId = String.valueOf(featureId);
	}

	public FeatureRadioListener(int featureId, FeatureSelectionActivity activity, RadioButton... buttons)
	{
		this.featureId = featureId;
		this.activity = activity;
		this.buttons = buttons;
	}
}
