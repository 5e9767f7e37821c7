/*
 * In the background, copies the frame's scale and vertical placement into the FontItem. On the
 * main thread it always removes the item's old overlay and draws a new one only if the text has
 * non-blank content.
 */
package com.brironix.magazine;

import com.brironix.enjoyphoto.FontItem;
import com.brironix.enjoyphoto.FrameView;

import app.ui.click.BackgroundTask;

/**
 * Draws a cover text anew, placed by the cover's current scale and top on the screen.
 */
final class TextRenderTask extends BackgroundTask {
	private final FontItem item;

	TextRenderTask(Magazine activity, FontItem item) {
		super(activity);
		this.item = item;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		FrameView frame = activity != null ? activity.getFrameView() : null;
		if (frame != null) {
			item.scale = frame.getmScaleFactor();
			// The frame's top after scaling about its centre: posY 100, height 800 and scale 0.5
			// give 100 + 800*0.5/2 = 300.
			item.offsetY = frame.getmPosY() + frame.getmHeight() * (1 - item.scale) / 2f;
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			activity.removeOverlay(activity.frameLayout, item.id);
			if (item.text != null && !item.text.trim().isEmpty()) {
				activity.drawTextOverlay(item);
			}
		}
	}
}
