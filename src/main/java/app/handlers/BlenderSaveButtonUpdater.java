/*
 * Restyles the Blender save button from a VIP mode value. Mode 1 shows the VIP label in the VIP
 * colour. Any other mode clears the activity's stickers before showing the normal save label in
 * the positive colour.
 */
package app.handlers;

import android.widget.Button;

import com.brironix.enjoyphoto.BlenderActivity;
import com.brironix.enjoyphoto.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class BlenderSaveButtonUpdater implements Runnable
{

	public final BlenderActivity activity;

	public final int vipMode;

	@Override
	public void run() 
	{
		Button saveButton = (Button) activity.findViewInFragment(R.id.top_nav, R.id.save_button);
		// Without a save button in the top navigation nothing happens, and no sticker is removed
		// either.
		if (saveButton != null)
		{
			int color;
			if (vipMode == 1)
			{
				saveButton.setText(activity.getString(R.string.vip_text));
				color = R.color.vip_required_color;
			}
			else
			{
				// Any mode other than 1 first removes each VIP sticker, then restores the normal
				// save label and colour.
				ArrayList<Integer> itemIds = activity.stickerIds;
				if (itemIds != null)
				{
					for (Integer itemId : itemIds)
					{
						activity.removeSticker(itemId);
					}
				}
				saveButton.setText(activity.getString(R.string.top_nav_save));
				color = R.color.positive_button;
			}
			// The colour is a resource id and is resolved to a colour value here.
			saveButton.setTextColor(ContextCompat.getColor(activity, color));
		}
	}

	public BlenderSaveButtonUpdater(BlenderActivity activity, int vipMode)
	{
		this.activity = activity;
		this.vipMode = vipMode;
	}

}
