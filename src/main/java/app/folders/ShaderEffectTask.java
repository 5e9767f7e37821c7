/*
 * Works like the photo shader task, except that its effect ids pick filters from ImageFilters. It
 * reads the same disk-cached canvas and writes the inherited shader field, which the inherited
 * initialize and an identical onPostExecute use.
 */
package app.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.ColorMatrix;
import android.graphics.Shader;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.PhotoEditorActivity;

import app.cache.BitmapDiskCache;

import app.colorpicker.AppState2;
import app.colorpicker.ImageFilters;

import app.editor.MirrorEffectView;

/**
 * Helper class to create shader from bitmap into asynchronous task
 */
public final class ShaderEffectTask extends PhotoShaderTask {

	public ShaderEffectTask(BaseActivity activity, int effectId) {
		super(activity, effectId);
	}

	@Override
	public final void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			// The instance is needed only for its kernel fields; the filters themselves are called
			// statically.
			ImageFilters imageFilters = new ImageFilters();
			// This uses the same cache, the same capacity argument and the same key as
			// PhotoShaderTask, so both tasks render one canvas.
			BitmapDiskCache diskCache = new BitmapDiskCache(activity, 8);
			Bitmap canvasBitmap = diskCache.get(AppState2.cacheKey);
			if (canvasBitmap != null) {
				Bitmap filterBitmap = null;
				try {
					// Only ids 1, 4, 5, 7, 8, 9 and 10 produce a filter; any other id leaves
					// filterBitmap null and no shader. Id 10 means rounded corners here, unlike in
					// PhotoShaderTask.
					switch (super.effectId) {
						case 1: {
							// The shadow frame size scales with width: a 700 px wide canvas gives 100.
							int blurStrength = canvasBitmap.getWidth() / 7;
							filterBitmap = ImageFilters.addShadowFrame(blurStrength, canvasBitmap);
							break;
						}
						case 4: {
							// Ids 4 and 7 both use applyConvolution but differ in kernel and in
							// both numbers: the strong kernel with 1.0f and 50 here, and the plain
							// kernel with 4.0f and 20 for id 7.
							filterBitmap = ImageFilters.applyConvolution(canvasBitmap,
									imageFilters.sharpenStrongKernel,
									1.0f, 50);
							break;
						}
						case 5: {
							ColorMatrix mMat = ImageFilters.sepiaMatrix();
							// The sepia matrix is applied first, and addFrame wraps that result.
							filterBitmap = ImageFilters.addFrame(ImageFilters.applyColorMatrix(canvasBitmap, mMat));
							break;
						}
						case 7: {
							filterBitmap = ImageFilters.applyConvolution(canvasBitmap,
									imageFilters.sharpenKernel, 4.0f, 20);
							break;
						}
						case 8: {
							filterBitmap = ImageFilters.posterize(canvasBitmap);
							break;
						}
						case 9: {
							filterBitmap = ImageFilters.applyFisheye(canvasBitmap);
							break;
						}
						case 10: {
							// The corner margin scales with width: 800 px gives 40.
							int shadeStrength = canvasBitmap.getWidth() / 20;
							filterBitmap = ImageFilters.roundCorners(canvasBitmap, shadeStrength);
							break;
						}

					}
				} catch (OutOfMemoryError e) {
					// The retry repeats the first switch case by case, so any change to an effect
					// must be made in both places. A second OutOfMemoryError is not caught and
					// leaves the method.
					System.gc();
					switch (super.effectId) {
						case 1: {
							int blurStrength = canvasBitmap.getWidth() / 7;
							filterBitmap = ImageFilters.addShadowFrame(blurStrength, canvasBitmap);
							break;
						}
						case 4: {
							filterBitmap = ImageFilters.applyConvolution(canvasBitmap,
									imageFilters.sharpenStrongKernel,
									1.0f, 50);
							break;
						}
						case 5: {
							ColorMatrix mMat = ImageFilters.sepiaMatrix();
							filterBitmap = ImageFilters.addFrame(ImageFilters.applyColorMatrix(canvasBitmap, mMat));
							break;
						}
						case 7: {
							filterBitmap = ImageFilters.applyConvolution(canvasBitmap,
									imageFilters.sharpenKernel, 4.0f, 20);
							break;
						}
						case 8: {
							filterBitmap = ImageFilters.posterize(canvasBitmap);
							break;
						}
						case 9: {
							filterBitmap = ImageFilters.applyFisheye(canvasBitmap);
							break;
						}
						case 10: {
							int shadeStrength = canvasBitmap.getWidth() / 20;
							filterBitmap = ImageFilters.roundCorners(canvasBitmap, shadeStrength);
							break;
						}

					}
				}

				// A null result leaves the shader field untouched, so for a new task onPostExecute
				// leaves the view as it is.
				if (filterBitmap != null) {
					super.shader = new BitmapShader(filterBitmap, Shader
							.TileMode.CLAMP,
							Shader.TileMode.CLAMP);
				}
			}
		}
	}

	/**
	 * This does the same checks as the inherited version: nothing happens unless the editor, the
	 * shader and photoView all exist.
	 */
	@Override
	public final void onPostExecute() {
		PhotoEditorActivity photoEditor = super.photoEditor;
		if (photoEditor != null) {
			BitmapShader shader = super.shader;
			if (shader != null) {
				MirrorEffectView photoMirror = photoEditor.photoView;
				if (photoMirror != null) {
					photoMirror.applyShader(shader);
				}
			}
		}
	}
}
