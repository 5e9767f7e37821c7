/*
 * Appends each line of a text HTTP response to AppState.recentBgs. On failure it passes the status
 * code to FeatureSelectionActivity's error message.
 */
package app.handlers;

import app.colorpicker.AppState;
import com.brironix.enjoyphoto.FeatureSelectionActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class FeatureListHandler extends AsyncHttpResponseHandler {

	public final FeatureSelectionActivity activity;

	public FeatureListHandler(FeatureSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		String response = new String(responseBytes, StandardCharsets.UTF_8);
		String[] lines = response.split("\n");
		// This test always passes, because split returns at least one element; an empty body
		// therefore adds one empty string. Lines are added to the existing entries, and trailing
		// empty lines are dropped.
		if (lines.length >= 1) {
			Collections.addAll(AppState.recentBgs, lines);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		activity.showErrorMessage(statusCode);
	}
}
