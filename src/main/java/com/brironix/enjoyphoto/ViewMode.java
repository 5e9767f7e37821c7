/*
 * Modes of the stretch screen: no editing, or stretching taller.
 */
package com.brironix.enjoyphoto;

/**
 * Editing mode of the older stretch screen (BeautyActivity).
 */
public enum ViewMode {
	NONE, TALLER
}
