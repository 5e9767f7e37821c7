/*
 * Reacts to the consent form's lifecycle: the form is shown as soon as it loads, and the status
 * chosen when it closes is stored in AppState. Opening and errors are ignored.
 */
package app.handlers;

import com.brironix.enjoyphoto.MainActivity;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import app.colorpicker.AppState;

public final class MainConsentFormListener extends ConsentFormListener 
{

	public final MainActivity activity;

	public MainConsentFormListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onConsentFormLoaded()
	{
		try
		{
			// The form is shown only while the activity is alive. Any exception from showing it is
			// printed and swallowed.
			if (!activity.isFinishing() && !activity.isDestroyed())
			{
				activity.consentForm.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConsentFormOpened() 
	{}
	
	@Override
	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
	{
		AppState.consentStatus = consentStatus;
	}

	@Override
	public void onConsentFormError(String reason)
	{}

}
