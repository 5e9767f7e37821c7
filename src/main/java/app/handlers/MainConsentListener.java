/*
 * Handles a consent info update. An UNKNOWN status shows the consent form through MainActivity,
 * printing any exception from that, and any other status does nothing. A failed update is only
 * logged.
 */
package app.handlers;

import android.util.Log;

import com.brironix.enjoyphoto.MainActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

public final class MainConsentListener implements ConsentInfoUpdateListener 
{

	public final MainActivity activity;

	public MainConsentListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) 
	{
		if (consentStatus == ConsentStatus.UNKNOWN)
		{
			try
			{
				MainActivity.showConsentForm(activity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
	}

	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) 
	{
		Log.e("ERROR", errorDescription);
	}

}
