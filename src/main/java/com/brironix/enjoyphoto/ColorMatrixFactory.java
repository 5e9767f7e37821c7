/*
 * The literal matrices are built anew on each call, so callers may concatenate or change them
 * without affecting later calls.
 */
package com.brironix.enjoyphoto;

import android.graphics.ColorMatrix;

import app.colorpicker.ImageFilters;

/**
 * Colour matrices of the postcard filters, named as in PostcardActivity's list (eventide and
 * sunset, 4 and 6 there, are made from the others), and the contrast matrix of the frame layers.
 */
public class ColorMatrixFactory {

	/** Contrast by the given percentage; 0 leaves colours as they are. */
	public ColorMatrix contrastMatrix(float contrast) {
		return ImageFilters.contrastMatrix(contrast);
	}

	/** Autumn. */
	public ColorMatrix autumnMatrix() {
		return ImageFilters.warmthMatrix();
	}

	/** Contrast. */
	public ColorMatrix contrastMatrix() {
		// The no-argument filter is the percentage form at 25.
		return contrastMatrix(25f);
	}

	/** Desert: more red, less blue. */
	public ColorMatrix desertMatrix() {
		// Rows give the red, green, blue and alpha outputs; a pixel of red 100, green 100, blue
		// 100 becomes 125, 110, 75.
		return new ColorMatrix(new float[] {
				1.15f, 0, 0, 0, 10,
				0, 1.05f, 0, 0, 5,
				0, 0, 0.75f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** GB: green and blue swapped. */
	public ColorMatrix gbMatrix() {
		// Output green reads input blue and output blue reads input green; red and alpha pass
		// through.
		return new ColorMatrix(new float[] {
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** RB: red and blue swapped. */
	public ColorMatrix rbMatrix() {
		return new ColorMatrix(new float[] {
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** RG: red and green swapped. */
	public ColorMatrix rgMatrix() {
		return new ColorMatrix(new float[] {
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Saturation. */
	public ColorMatrix saturationMatrix() {
		ColorMatrix matrix = new ColorMatrix();
		// 1 leaves colours unchanged and 0 makes them grey; 1.6 pushes colours further from grey.
		matrix.setSaturation(1.6f);
		return matrix;
	}

	/** The past: sepia. */
	public ColorMatrix thePastMatrix() {
		return ImageFilters.sepiaMatrix();
	}
}
