package com.brironix.enjoyphoto;

import android.graphics.ColorMatrix;

import app.colorpicker.ImageFilters;

/**
 * Colour matrices of the postcard filters, by the place of the filter in PostcardActivity's list
 * (4 and 6 are made from the others), and the contrast matrix of the frame layers.
 */
public class ColorMatrixFactory {

	/** Contrast by the given percentage; 0 leaves colours as they are. */
	public ColorMatrix createMatrix(float contrast) {
		return ImageFilters.contrastMatrix(contrast);
	}

	/** Autumn. */
	public ColorMatrix mode1Matrix() {
		return ImageFilters.warmthMatrix();
	}

	/** Contrast. */
	public ColorMatrix mode2Matrix() {
		return createMatrix(25f);
	}

	/** Desert: more red, less blue. */
	public ColorMatrix mode3Matrix() {
		return new ColorMatrix(new float[] {
				1.15f, 0, 0, 0, 10,
				0, 1.05f, 0, 0, 5,
				0, 0, 0.75f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** GB: green and blue swapped. */
	public ColorMatrix mode5Matrix() {
		return new ColorMatrix(new float[] {
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** RB: red and blue swapped. */
	public ColorMatrix mode7Matrix() {
		return new ColorMatrix(new float[] {
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** RG: red and green swapped. */
	public ColorMatrix mode8Matrix() {
		return new ColorMatrix(new float[] {
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Saturation. */
	public ColorMatrix mode9Matrix() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(1.6f);
		return matrix;
	}

	/** The past: sepia. */
	public ColorMatrix mode10Matrix() {
		return ImageFilters.sepiaMatrix();
	}
}
