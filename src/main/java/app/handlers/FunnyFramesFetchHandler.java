/*
 * Loads two lists for FunnyFramesActivity from an HTTP text response and then opens the frame
 * button's second level. busy is set when the request starts and cleared on both success and
 * failure, so it brackets the whole request. Sections are split on '@' and lines on newlines, as
 * in the other list handlers.
 */
package app.handlers;

import android.view.View;

import app.colorpicker.AppState;
import com.brironix.enjoyphoto.FunnyFramesActivity;
import com.brironix.enjoyphoto.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public final class FunnyFramesFetchHandler extends AsyncHttpResponseHandler {

	public final FunnyFramesActivity activity;

	public FunnyFramesFetchHandler(FunnyFramesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.busy = true;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		String response = new String(responseBytes, StandardCharsets.UTF_8);
		String[] mainSections = response.split("@");
		// With fewer than two sections nothing is added and the second level is not opened, but
		// busy is still cleared below.
		if (mainSections.length >= 2) {
			for (int i = 0; i < 2; i++) {
				String section = mainSections[i];
				if (section.trim().length() > 0) {
					String[] entries = section.split("\n");
					if (entries.length >= 1) {
						// Section 0 goes to downloadedEffects and section 1 to downloadedStickers;
						// the new entries are added to the existing ones.
						ArrayList<String> target = i == 0 ? AppState.downloadedEffects : AppState.downloadedStickers;
						Collections.addAll(target, entries);
					}
				}
			}
			// The frame button is looked up in top_nav on tablets and in bottom_nav otherwise; 76
			// is passed to openSecondLevel as is.
			final View button = activity.findViewInFragment(activity.isTablet ? R.id.top_nav : R.id.bottom_nav, R.id.frame_button);
			if (button != null) {
				activity.openSecondLevel(button, 76);
			}
		}
		activity.busy = false;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		activity.busy = false;
		activity.showErrorMessage(statusCode);
	}
}
