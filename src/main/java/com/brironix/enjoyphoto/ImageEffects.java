/*
 * Maps a filter position to a ColorMatrix built from ColorMatrixFactory or ImageFilters, and
 * applies it to a bitmap.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import app.colorpicker.ImageFilters;

/**
 * The eight filters of the frame screens (Main, Magazine), by their place in the filter list:
 * original, saturation, contrast, autumn, polaroid, sunset, eventide, sunrise.
 */
public class ImageEffects {

	/** Unknown types give the original colours. */
	public ColorMatrix getMatrix(int effectType) {
		ColorMatrixFactory factory = new ColorMatrixFactory();
		// Starts as identity, which is what position 0 and any unknown value return.
		ColorMatrix matrix = new ColorMatrix();
		switch (effectType) {
			case 1:
				matrix = factory.saturationMatrix();
				break;
			case 2:
				matrix = factory.contrastMatrix();
				break;
			case 3:
				matrix = factory.autumnMatrix();
				break;
			case 4:
				// Taken from ImageFilters directly, not from the factory.
				matrix = ImageFilters.saturationMatrix();
				break;
			case 5:
				// postConcat on an identity matrix applies the first matrix and then the second,
				// so here autumn is applied before saturation.
				matrix.postConcat(factory.autumnMatrix());
				matrix.postConcat(factory.saturationMatrix());
				break;
			case 6:
				matrix.postConcat(factory.contrastMatrix());
				matrix.postConcat(factory.autumnMatrix());
				break;
			case 7:
				matrix.postConcat(factory.desertMatrix());
				matrix.postConcat(factory.saturationMatrix());
				break;
			default:
				break;
		}
		return matrix;
	}

	/** A filtered copy; the input stays as it is. */
	public Bitmap applyEffect(Bitmap bitmap, int effectType) {
		return ImageFilters.applyColorMatrix(bitmap, getMatrix(effectType));
	}
}
