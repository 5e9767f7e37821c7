/*
 * Requests thumbnail data only while AppState.recentBgs holds at most one entry. It posts the app
 * signature's SHA-1 as the key to a PHP endpoint under the base URL and hands the reply to
 * FeatureListHandler.
 */
package app.handlers;

import com.brironix.enjoyphoto.FeatureSelectionActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.util.UrlBuilder;

public final class FeatureSelectionThumbLoader implements Runnable 
{

	public final FeatureSelectionActivity activity;

	public FeatureSelectionThumbLoader(FeatureSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		if (AppState.recentBgs.size() <= 1)
		{
			String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_sf_thumb.php");
			RequestParams params = new RequestParams();
			params.put("key", AppUtils.getSignatureSha1(activity));
			AsyncHttpClient client = new AsyncHttpClient();
			client.setSSLSocketFactory(AppUtils.createSslSocketFactory(activity));
			// Each attempt has a 15000 ms timeout, and at most one retry is made.
			client.setTimeout(15000);
			client.setMaxRetriesAndTimeout(1, 15000);
			client.post(url, params, new FeatureListHandler(activity));
		}
	}

}
