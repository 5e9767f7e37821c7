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
		ColorMatrix matrix = new ColorMatrix();
		switch (effectType) {
			case 1:
				matrix = factory.mode9Matrix();
				break;
			case 2:
				matrix = factory.mode2Matrix();
				break;
			case 3:
				matrix = factory.mode1Matrix();
				break;
			case 4:
				matrix = ImageFilters.saturationMatrix();
				break;
			case 5:
				matrix.postConcat(factory.mode1Matrix());
				matrix.postConcat(factory.mode9Matrix());
				break;
			case 6:
				matrix.postConcat(factory.mode2Matrix());
				matrix.postConcat(factory.mode1Matrix());
				break;
			case 7:
				matrix.postConcat(factory.mode3Matrix());
				matrix.postConcat(factory.mode9Matrix());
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
