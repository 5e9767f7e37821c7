/*
 * Routes a click by the kind given at construction. Kind 0 treats the target as a
 * FeatureSelectionActivity, plays the fade animation on the clicked view and finishes it. Every
 * other kind treats the target as a SearchBoxView, empties its text and notifies it.
 */
package app.handlers;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.brironix.enjoyphoto.FeatureSelectionActivity;

import app.colorpicker.AppUtils;
import app.widgets.SearchBoxView;

public final class ClickDispatcher implements View.OnClickListener
{

	public final int kind;

	public final Object target;

	@Override
	public void onClick(View v) 
	{
		switch(kind)
		{
			case 0:
			{
				FeatureSelectionActivity activity = (FeatureSelectionActivity)target;
				AppUtils.startFadeInAnimation(activity, v);
				activity.finish();
				break;
			}
		
			default:
			{
				SearchBoxView searchBox = (SearchBoxView)target;
				EditText editText = searchBox.editText;
				// Without an edit text the search box is not notified.
				if (editText != null)
				{
					Editable text = editText.getText();
					if (text != null)
					{
						text.clear();
					}
					searchBox.onTextCleared();
				}
				break;
			}
		}
	}

	public ClickDispatcher(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

}
