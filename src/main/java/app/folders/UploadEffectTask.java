/*
 * If the parent BitmapLoadTask produced a bitmap, it is shown; otherwise request parameters are
 * built and passed to ArtWorkActivity.uploadImage. When imageReady is set, only the session token
 * and the effect id are sent. When it is not set, the current photo is also included as
 * Base64-encoded JPEG.
 */
package app.folders;

import android.graphics.Bitmap;
import android.util.Base64;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.ArtWorkActivity;
import com.loopj.android.http.RequestParams;

import app.cache.BitmapLoadTask;

import java.io.ByteArrayOutputStream;

/**
 * Helper class for displaying photo effect
 */
public final class UploadEffectTask extends BitmapLoadTask {

	public ArtWorkActivity artWorkActivity;
	public String effectId;


	public UploadEffectTask(BaseActivity activity, String effectId) {
		// 3000 is the second constructor argument, which NotifyTask passes through as its cache
		// type.
		super(activity, 3000);
		// Any other activity type throws a ClassCastException during construction.
		this.artWorkActivity = (ArtWorkActivity) activity;
		this.effectId = effectId;
	}

	@Override
	public final void onPostExecute() {

		ArtWorkActivity artWorkActivity = this.artWorkActivity;

		Bitmap resultBitmap = super.bitmap;
		String currEffectId = this.effectId;

		// A loaded bitmap is shown at full opacity, and the activity switches to edit mode 2.
		if (resultBitmap != null) {
			artWorkActivity.photoView.setProcessedBitmap(resultBitmap);
			artWorkActivity.photoView.setPhotoAlpha(255);
			artWorkActivity.setEditMode(2);
		} else {

			RequestParams params = new RequestParams();
			params.put("key", artWorkActivity.deviceInfo);

			if (artWorkActivity.imageReady) {
				params.put("isProcessed", String.valueOf(1));
				params.put("filename", artWorkActivity.sessionToken);
				// If the effect id is null, String.valueOf sends the text "null".
				params.put("effectId", String.valueOf(currEffectId));
				artWorkActivity.uploadImage(currEffectId, params);
			} else if (artWorkActivity.photoView != null) {
				params.put("isProcessed", String.valueOf(0));
				params.put("effectId", String.valueOf(currEffectId));
				params.put("filename", artWorkActivity.sessionToken);
				Bitmap currBitmap = artWorkActivity.photoView.
						getBitmapForUpload();
				// Without a bitmap from getBitmapForUpload, no upload is made.
				if (currBitmap != null) {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// The photo is compressed as JPEG at quality 75, and Base64.DEFAULT inserts
					// line breaks into the encoded text.
					currBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bao);
					byte[] bytes = bao.toByteArray();
					params.put("image", Base64.encodeToString(bytes, Base64.DEFAULT));
					artWorkActivity.uploadImage(currEffectId, params);
				}

			}
		}

	}
}
