/*
 * Cuts the activity's source bitmap into three horizontal bands for a ThreePartSticker: the first
 * topHeight rows, the next middleHeight rows and the rest. A band stays null when the source is
 * missing or recycled. The view then gets the full source size, the three bitmaps and a redraw,
 * and the activity shows its handles.
 */
package app.handlers;

import android.graphics.Bitmap;

import com.brironix.enjoyphoto.TallerActivity;

import app.editor.ThreePartSticker;

public final class TallerBitmapSplitTask implements Runnable 
{

	public final TallerActivity activity;

	public final int topHeight;

	public final int middleHeight;

	public final ThreePartSticker targetView;

	public TallerBitmapSplitTask(TallerActivity activity, int topHeight, int middleHeight, 
			ThreePartSticker targetView)
	{
		this.activity = activity;
		this.topHeight = topHeight;
		this.middleHeight = middleHeight;
		this.targetView = targetView;
	}

	@Override
	public void run() 
	{
		// Exceptions, including out-of-range band sizes from createBitmap, are printed and
		// swallowed. If one occurs before the setters, the view keeps its old bitmaps.
		try 
		{
			Bitmap source = activity.sourceBitmap;
			Bitmap bottomBitmap = null;
			Bitmap topBitmap = source != null && !source.isRecycled()
					? Bitmap.createBitmap(source, 0, 0, source.getWidth(), topHeight) : null;

			Bitmap middleBitmap = activity.sourceBitmap;
			if (middleBitmap != null && !middleBitmap.isRecycled())
			{
				try
				{
					middleBitmap = Bitmap.createBitmap(middleBitmap, 0, topHeight, middleBitmap.getWidth(), middleHeight);
				}
				catch (OutOfMemoryError e)
				{
					// Retry once after freeing memory
					System.gc();
					middleBitmap = Bitmap.createBitmap(middleBitmap, 0, topHeight, middleBitmap.getWidth(), middleHeight);
				}
			}
			else
			{
				middleBitmap = null;
			}

			Bitmap remaining = activity.sourceBitmap;
			if (remaining != null && !remaining.isRecycled())
			{
				// Example: a 1000-row source with topHeight 200 and middleHeight 500 gives a
				// bottom band that starts at row 700 and is 300 rows tall.
				int offset = topHeight + middleHeight;
				bottomBitmap = Bitmap.createBitmap(remaining, 0, offset, remaining.getWidth(),
						remaining.getHeight() - offset);
			}

			int width = activity.sourceBitmap.getWidth();
			int height = activity.sourceBitmap.getHeight();
			targetView.bitmapWidth = width;
			targetView.bitmapHeight = height;
			System.gc();
			targetView.setTopBitmap(topBitmap);
			targetView.setMiddleBitmap(middleBitmap);
			targetView.setBottomBitmap(bottomBitmap);
			targetView.invalidate();
			activity.setHandlesVisible(true);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
