/*
 * Handles the background-removal HTTP request for BGChangerActivity. The state goes to REMOVE_BG
 * when the request starts. The response bytes are decoded into a bitmap and given to the eraser
 * view, then the state becomes REMOVE_BG_SUCCEEDED and export is enabled. A failure sets
 * REMOVE_BG_FAILED and shows the status code.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.colorpicker.PendingAction;
import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.BGChangerActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class RemoveBackgroundHandler extends AsyncHttpResponseHandler {

	public final BGChangerActivity activity;

	public RemoveBackgroundHandler(BGChangerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.updateState(PendingAction.REMOVE_BG);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] imageBytes) {
		Bitmap bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		if (bm != null) {
			// With no eraser view the bitmap is dropped, but the state still becomes succeeded and
			// canExport becomes true.
			if (activity.eraserView != null) {
				activity.eraserView.setRemovedBGBitmap(bm);
				activity.eraserView.bringToFront();
				BaseActivity.bringViewToFront(activity.eraserView);
			}
		} else {
			// A body that is not an image is a failed removal.
			onFailure(statusCode, headers, imageBytes, null);
			// Returning here stops the succeeded state and canExport from being set after
			// onFailure has already set the failed state.
			return;
		}
		activity.updateState(PendingAction.REMOVE_BG_SUCCEEDED);
		activity.canExport = true;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
		activity.updateState(PendingAction.REMOVE_BG_FAILED);
		activity.showErrorMessage(statusCode);
	}
}
