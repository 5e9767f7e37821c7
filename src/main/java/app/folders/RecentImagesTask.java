/*
 * Finds the most recently modified images in the external media store and decodes up to two of
 * them into thumbnails, which onPostExecute shows on imgBtn1 and imgBtn2. doInBackground queries
 * the store newest first and keeps the content URIs of rows that have an id and a non-null size.
 * It then decodes the first two at the requested thumbnail size through
 * PhotoManager.decodeSampledUri. The constructor stores the activity directly, so initialize has
 * nothing to do.
 */
package app.folders;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.R;

import app.ui.click.BackgroundTask;

import models.ThumbnailPair;

import java.util.ArrayList;

import app.colorpicker.PhotoManager;

/**
 * Helper class to load up to 2 recent photos from Media Provider
 */
public final class RecentImagesTask extends BackgroundTask {

	public MainActivity activity;
	public ThumbnailPair thumbnails;
	public int thumbWidth;
	public int thumbHeight;

	public RecentImagesTask(MainActivity activity, int thumbWidth, int thumbHeight) {
		super(activity);
		this.activity = activity;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
	}

	@Override
	public final void initialize() {

	}

	@Override
	public final void doInBackground() {

		MainActivity activity = (MainActivity) super.activityRef.get();

		if (activity != null) {

			int thumbWidth = this.thumbWidth;
			int thumbHeight = this.thumbHeight;
			// With this value of 1, the decode loop runs for indices 0 and 1, so there are at most
			// two thumbnails.
			int actualImageCount = 1;
			ThumbnailPair newThumbnails = new ThumbnailPair(actualImageCount);

			String[] projection = new String[]{
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.DATE_MODIFIED
			};

			ArrayList<Uri> thumbList = new ArrayList<Uri>();
			Cursor thumbCursor = null;

			try {
				thumbCursor = activity.getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								"date_modified DESC");
				// A null cursor or any exception leaves thumbnails null for onPostExecute.
				if (thumbCursor != null) {
					if (thumbCursor.getCount() > 0) {
						// Every matching row is read into thumbList, not only the first two.
						while (thumbCursor.moveToNext()) {

							long photoId = 0;
							String photoSize;
							Uri meta;
							int index = thumbCursor.getColumnIndex(MediaStore
									.Images
									.Media._ID);
							if (index < 0) {
								continue;
							} else {
								photoId = thumbCursor.getLong(index);
							}

							index = thumbCursor.getColumnIndex(MediaStore
									.Images
									.Media.SIZE);
							if (index < 0) {
								continue;
							} else {
								photoSize = thumbCursor.getString(index);
							}

							meta = ContentUris.
									withAppendedId(MediaStore
													.Images.Media
													.EXTERNAL_CONTENT_URI,
											photoId);
							// Rows with a null size are left out, so the thumbnails come from the
							// newest images that report a size.
							if (photoSize != null) {
								thumbList.add(meta);
							}
						}
					}

					// The cursor is closed before any decoding starts.
					thumbCursor.close();
					int size = thumbList.size();

					if (size > 0) {

						Uri imgUri;
						Bitmap thumbBitmap;
						PhotoManager imageManager = new
								PhotoManager(activity);

						for (int i = 0; i <= actualImageCount; i++) {
							// With only one image, index 1 is skipped and only the first slot is
							// filled.
							if (i <= size - 1) {
								imgUri = thumbList.get(i);
								if (imgUri != null) {
									thumbBitmap = imageManager.decodeSampledUri(thumbWidth, thumbHeight,
											imgUri);
									if (thumbBitmap != null) {
										// A failed decode leaves its slot empty; the next image
										// does not move into it.
										if (i == 0) {
											newThumbnails.firstBitmap =
													thumbBitmap;
											newThumbnails.firstUri = imgUri;
										} else {
											newThumbnails.secondBitmap =
													thumbBitmap;
											newThumbnails.secondUri = imgUri;
										}
									}
								}
							}
						}

					}

				} else {
					newThumbnails = null;
				}
			} catch (Exception e) {
				newThumbnails = null;
			}

			this.thumbnails = newThumbnails;
		}
	}

	@Override
	public final void onPostExecute() {
		MainActivity activity = this.activity;

		if (activity != null) {

			ThumbnailPair newThumbnails = this.thumbnails;

			try {

				ImageView imgBtn = activity.findViewById(R.id
						.imgBtn1);
				// If thumbnails is null, this access throws, the catch below prints the error, and
				// neither button changes.
				if (imgBtn != null && newThumbnails.firstBitmap != null) {
					imgBtn.setOnClickListener(activity);

					imgBtn.setVisibility(View.VISIBLE);
					imgBtn.setImageBitmap(newThumbnails.firstBitmap);
					// The button's tag holds the URI of the image it shows, and its clicks go to
					// the activity.
					imgBtn.setTag(newThumbnails.firstUri);
				}

				imgBtn = activity.findViewById(R.id.imgBtn2);
				if (imgBtn != null && newThumbnails.secondBitmap != null) {
					imgBtn.setOnClickListener(activity);
					imgBtn.setVisibility(View.VISIBLE);
					imgBtn.setImageBitmap(newThumbnails.secondBitmap);
					imgBtn.setTag(newThumbnails.secondUri);
				}

				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
