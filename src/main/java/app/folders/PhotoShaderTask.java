/*
 * Builds a clamped BitmapShader from the canvas bitmap cached on disk under AppState2.cacheKey,
 * filtered first depending on the effect id, and installs it on the editor's photoView. initialize
 * casts the activity to PhotoEditorActivity, doInBackground produces the shader, and onPostExecute
 * applies it only when the editor, the shader and the view all exist.
 */
package app.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.PhotoEditorActivity;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import app.ui.click.BackgroundTask;

import app.cache.BitmapDiskCache;

import app.colorpicker.AppState2;
import app.colorpicker.PhotoEffects;

import app.editor.MirrorEffectView;

/**
 * Helper class for displaying photo effect
 */
public class PhotoShaderTask extends BackgroundTask {

	public PhotoEditorActivity photoEditor;
	public BitmapShader shader;
	public int effectId;

	public PhotoShaderTask(BaseActivity activity, int effectId) {
		super(activity);
		this.effectId = effectId;
	}

	@Override
	public final void initialize() {

		BaseActivity activity = (BaseActivity) activityRef.get();

		if (activity != null) {
			// Any other activity type throws a ClassCastException here.
			this.photoEditor = (PhotoEditorActivity) activity;
		}

	}

	@Override
	public void onPostExecute() {

		PhotoEditorActivity photoEditor = this.photoEditor;

		if (photoEditor != null) {

			BitmapShader shader = this.shader;

			if (shader != null) {
				MirrorEffectView photoMirror = photoEditor.photoView;
				if (photoMirror != null) {
					photoMirror.applyShader(shader);
				}
			}
		}
	}

	@Override
	public void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			// ShaderEffectTask uses the same cache and key, so both tasks read one shared canvas.
			BitmapDiskCache diskCache = new BitmapDiskCache(activity, 8);
			Bitmap canvasBitmap = diskCache.get(AppState2.cacheKey);
			if (canvasBitmap != null) {
				Bitmap filterBitmap = canvasBitmap;
				// Ids 10 to 16 go through PhotoProcessing.a and ids 17 to 27 through
				// PhotoEffects.applyEffect; any other id shades the cached bitmap unchanged.
				if (this.effectId >= 10 && this.effectId <= 16) {
					try {
						filterBitmap = PhotoProcessing.a(this.effectId, canvasBitmap);
					} catch (OutOfMemoryError e) {
						// Each filter gets one retry after garbage collection is requested; a
						// second OutOfMemoryError is not caught and leaves the method.
						System.gc();
						filterBitmap = PhotoProcessing.a(this.effectId, canvasBitmap);
					}
				} else if (this.effectId >= 17 && this.effectId <= 27) {
					try {
						filterBitmap = PhotoEffects.applyEffect(activity, canvasBitmap, this.effectId);
					} catch (OutOfMemoryError e) {
						System.gc();
						filterBitmap = PhotoEffects.applyEffect(activity, canvasBitmap, this.effectId);
					}
				}

				// A null result leaves shader unset, so onPostExecute changes nothing.
				if (filterBitmap == null) {
					return;
				}

				// CLAMP on both axes repeats the edge pixels beyond the bitmap instead of tiling
				// it.
				this.shader = new BitmapShader(filterBitmap, Shader.TileMode
						.CLAMP, Shader.TileMode.CLAMP);
			}
		}
	}

}
