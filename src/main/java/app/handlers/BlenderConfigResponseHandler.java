/*
 * Handles an HTTP reply by filling shared AppState lists, with busy set when the request starts
 * and cleared on failure or success. The UTF-8 body is split on '@', and each of the first ten
 * non-blank sections is split into lines and appended to its own list. With ten or more sections
 * it then opens the glitter button's second-level menu.
 */
package app.handlers;

import android.view.View;

import com.brironix.enjoyphoto.BlenderActivity;
import com.brironix.enjoyphoto.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.colorpicker.AppState;

public final class BlenderConfigResponseHandler extends AsyncHttpResponseHandler 
{

	public final BlenderActivity activity;

	public BlenderConfigResponseHandler(BlenderActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
		activity.busy = true;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
	{
		activity.busy = false;
	    
		activity.showErrorMessage(statusCode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
	{
		String responseSt = new String(responseBody, StandardCharsets.UTF_8);
		// Fewer than ten sections leave every list untouched and open no menu, and sections after
		// the tenth are ignored. For example, a first section "a\nb" and a second section "c" put
		// a and b into downloadedFrames and c into downloadedBgs.
		String[] responses = responseSt.split("@");
		if (responses.length >= 10)
		{
			// Each of the first ten sections fills its own list, one entry per line
			for (int i = 0; i < 10; i++)
			{
				String response = responses[i];
				if (response.trim().length() > 0)
				{
					String[] items = response.split("\n");
					if (items.length >= 1)
					{
						ArrayList list;
						switch (i)
						{
							case 0:
								list = AppState.downloadedFrames;
								break;
							case 1:
								list = AppState.downloadedBgs;
								break;
							case 2:
								list = AppState.effectUrls;
								break;
							case 3:
								list = AppState.stickerUrls;
								break;
							case 4:
								list = AppState.frameUrls;
								break;
							case 5:
								list = AppState.bgUrls;
								break;
							case 6:
								list = AppState.effectIds;
								break;
							case 7:
								list = AppState.stickerIds;
								break;
							case 8:
								list = AppState.frameIds;
								break;
							case 9:
								list = AppState.bgIds;
								break;
							default:
								continue;
						}
						// Existing entries are kept, so the same reply received twice adds its
						// items again.
						Collections.addAll(list, items);
					}
				}
			}   
			
			// Tablets look for the button in the top navigation, other devices in the bottom one.
			View layout = activity.findViewInFragment(activity.isTablet ? R.id.top_nav : R.id.bottom_nav,
					R.id.glitter_button);
			if (layout != null)
			{
				activity.openSecondLevel(layout, 99);
			}
		}

		// Also cleared for replies too short to parse.
		activity.busy = false;
	}

}
