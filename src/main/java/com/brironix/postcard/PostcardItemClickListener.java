/*
 * A strip pick loads the chosen postcard asset, and the selection moves only if it decodes. Every
 * item gets the normal background and the tapped one the selected one, then selectedIndex is set
 * and the postcard is shown. showPostcard is shared with LoadPostcardImageTask.
 */
package com.brironix.postcard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ImageInfo;
import com.brironix.enjoyphoto.ImageLoader;
import com.brironix.enjoyphoto.PostcardItem;
import com.brironix.enjoyphoto.R;

/**
 * Puts the postcard picked on the strip under the photo.
 */
final class PostcardItemClickListener implements AdapterView.OnItemClickListener {
	private final PostcardActivity activity;

	PostcardItemClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes postcardItems directly, so that list must follow the adapter's order.
		PostcardItem item = (PostcardItem) activity.postcardItems.get(position);
		PostcardView postcardView = activity.getPostcardView();
		if (item == null || postcardView == null) {
			return;
		}
		Bitmap postcard = new ImageLoader(activity).loadAsset(item.postcardPath);
		if (postcard != null) {
			new AppState().clearSelection(parent, R.drawable.item_normal_bg);
			view.setBackgroundResource(R.drawable.item_selected_bg);
			AppState.selectedIndex = position;
			showPostcard(activity, postcardView, postcard, item.postcardPath);
			activity.modified = true;
		}
	}

	/**
	 * Shows the postcard fitted to the screen. Its file name, "name_x_id_XxY.ext", gives the
	 * centre of the photo window; the photo is fitted into a square half the postcard's shorter
	 * side. The photo must be set first.
	 */
	static void showPostcard(PostcardActivity activity, PostcardView postcardView, Bitmap postcard, String path) {
		// The name after the last '/' must contain a '.', or lastIndexOf returns -1 and substring
		// throws.
		String name = path.substring(path.lastIndexOf('/') + 1);
		ImageInfo info = activity.parseSpec(name.substring(0, name.lastIndexOf('.')));
		// The width and height from parseSpec are reused as the window centre's offsets.
		info.offsetX = info.width;
		info.offsetY = info.height;
		// Integer halving: a 1000x700 postcard gives a frame size of 350.
		info.frameSize = Math.min(postcard.getWidth(), postcard.getHeight()) / 2;
		postcardView.setmPostcardBmp(postcard);
		postcardView.layout(activity.screenWidth, activity.screenHeight, false);
		postcardView.setPostcardParams(info);
		postcardView.invalidate();
	}
}
