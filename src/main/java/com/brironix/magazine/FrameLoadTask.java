/*
 * Background step that loads the picked cover and its text layers on the magazine screen.
 * doInBackground decodes the item at AppState.selectedIndex, parses its placement and works out
 * the cover id. On first use it also fills magazineIds from the XML. onPostExecute sets the cover,
 * lines up and places the photo, then replaces the old text overlays with the new cover's texts.
 */
package com.brironix.magazine;

import android.graphics.Bitmap;

import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.FontItem;
import com.brironix.enjoyphoto.FrameView;
import com.brironix.enjoyphoto.ImageInfo;
import com.brironix.enjoyphoto.ImageLoader;
import com.brironix.enjoyphoto.PostcardItem;
import com.brironix.enjoyphoto.TouchView;

import java.util.List;

import app.ui.click.BackgroundTask;

/**
 * Loads the cover picked on the strip into the frame layer, places the photo on it and draws
 * the cover's texts from mag_data.xml (listed under the cover's file name without extension).
 */
final class FrameLoadTask extends BackgroundTask {
	private final FrameView frame;
	private Bitmap bitmap;
	private ImageInfo info;
	private String magId;

	/** For the first cover, whose layer was just made. */
	FrameLoadTask(Magazine activity, FrameView frame) {
		super(activity);
		this.frame = frame;
	}

	/** For later covers, which reuse the layer found by id. */
	FrameLoadTask(Magazine activity) {
		this(activity, null);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity == null) {
			return;
		}
		PostcardItem item = (PostcardItem) activity.thumbItems.get(AppState.selectedIndex);
		if (item != null) {
			bitmap = new ImageLoader(activity).loadAsset(item.imagePath);
			info = activity.parseItemInfo(item.thumbPath);
			// The id is the file name without its last extension: "frames/cover1.png" gives
			// "cover1", and a name with no dot is used as it is.
			String name = item.imagePath.substring(item.imagePath.lastIndexOf('/') + 1);
			magId = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		}
		// The XML is read only while the map is empty, so later covers reuse it. A null map is
		// never filled.
		if (activity.magazineIds != null && activity.magazineIds.isEmpty()) {
			activity.loadXmlData();
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity == null) {
			return;
		}
		FrameView fv = frame != null ? frame : activity.getFrameView();
		TouchView tv = activity.getTouchView();
		// If the cover failed to load, the method returns before the overlays are removed, so the
		// previous cover's texts stay.
		if (bitmap == null || fv == null) {
			activity.busy = false;
			return;
		}
		activity.setFrameBitmap(fv, bitmap);
		fv.invalidate();
		if (tv != null) {
			// applyStoreParams and renderCollage place the photo from the cover's top left on screen.
			tv.setTranslationX(fv.getmPosX() + fv.getmWidth() * (1 - fv.getmScaleFactor()) / 2f);
			tv.setTranslationY(fv.getmPosY() + fv.getmHeight() * (1 - fv.getmScaleFactor()) / 2f);
		}
		if (info != null && tv != null) {
			activity.startEffect(tv, fv.getmScaleFactor(), info);
		} else {
			activity.busy = false;
		}
		// Old texts are cleared before the new cover's are drawn, so texts of covers never mix.
		activity.removeAllOverlays(activity.frameLayout);
		List texts = activity.magazineIds != null ? (List) activity.magazineIds.get(magId) : null;
		if (texts != null) {
			// The list is raw and each entry is cast to FontItem, so magazineIds must hold only
			// FontItem values.
			for (Object text : texts) {
				activity.startTextRender((FontItem) text);
			}
		}
	}
}
