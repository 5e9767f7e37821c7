/*
 * Static fields act as one shared store that the older screens and their helper tasks read and
 * write directly. A value set by one screen stays until another overwrites it or the process ends.
 * The instance methods hold no state and can be called on any new AppState.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * State shared by the older screens (Main, Magazine, PostcardActivity, BeautyActivity) and their
 * helpers, plus small view and asset helpers.
 */
public class AppState {
	/** Selected position of the thumbnail strip on show; -1 is none. */
	public static int selectedIndex = -1;
	/** Preferences key of the older screens, dropped when they close. */
	public static String settingsKey = "old_screen_settings";
	public static int statusBarHeight = 0;
	/** Height of the bars above and below the photo. */
	public static int barHeight = 0;
	public static ViewMode currentMode = ViewMode.NONE;
	public static int touchViewCount = 0;
	public static int activityState = -1;
	/** The postcard filter last chosen, by its place in the filter list. */
	public static int filterIndex = 0;
	/** Text, colour, font and size handed between the postcard text editor and the screen. */
	public static String textValue = "";
	public static int textColor = Color.BLACK;
	public static int textStyleIndex = 0;
	public static float textSize = 40f;

	/** Gives every item of the list the given background. */
	public void clearSelection(AdapterView list, int drawableRes) {
		// Only the rows currently laid out are children of an AdapterView, so rows scrolled off
		// screen keep whatever background the adapter gives them.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).setBackgroundResource(drawableRes);
		}
	}

	/** Names of the files in an assets folder, sorted; null if it cannot be read. */
	public ArrayList<String> listFiles(Context context, String folder) {
		try {
			String[] names = context.getAssets().list(folder);
			// String order is case-sensitive: "B.png" sorts before "a.png".
			Arrays.sort(names);
			return new ArrayList<>(Arrays.asList(names));
		} catch (IOException e) {
			return null;
		}
	}

	/** The screen size class; 4 (extra large) is shown in landscape. */
	public int getScreenSize(Context context) {
		// The mask keeps only the size bits: 1 small, 2 normal, 3 large, 4 extra large.
		return context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** A copy of what a laid-out view draws; null while it has no size. */
	public Bitmap captureView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		// ARGB_8888 takes four bytes a pixel, so a 1080 by 1920 view costs about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Shows the icon and disables the button. */
	public void setIconDisabled(ImageButton button, int drawableRes) {
		// A null button is skipped, so views missing from the current layout do not throw.
		if (button != null) {
			button.setImageResource(drawableRes);
			button.setEnabled(false);
		}
	}

	/** Shows the icon and enables the button. */
	public void setIconEnabled(ImageButton button, int drawableRes) {
		if (button != null) {
			button.setImageResource(drawableRes);
			button.setEnabled(true);
		}
	}
}
