/*
 * Loads the images of one bucket from MediaStore on a background thread and shows them as a grid
 * in the selection screen's list. doInBackground queries rows whose bucket display name equals
 * folderName, newest first, and collects one URI per row into uris. onPostExecute hands that list
 * to an ImageAdapter and sizes the grid. From Android Q onward, the URIs are content URIs built
 * from image ids, while older releases use file URIs from the DATA column.
 */
package app.folders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.SFSelectionActivity;

import app.gallery.list.ImageAdapter;
import app.ui.click.BackgroundTask;
import app.colorpicker.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class ImageListLoader extends BackgroundTask {

    /**
     * Compared by equality with the bucket display name in both queries.
     */
    public String folderName;
    /**
     * Filled in query order and given to the adapter as the same list object.
     */
    public ArrayList<Uri> uris = new ArrayList<>();

    public ImageListLoader(Activity activity, String name) {
        super(activity);
        folderName = name;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void doInBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

            try {
                Activity activity = activityRef.get();

                if (activity == null) {
                    return;
                }

                ContentResolver resolver = activity.getContentResolver();
                // The name goes in as a selection argument, so quotes or other characters in it
                // need no escaping.
                Cursor cursor = resolver.query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{folderName}, sortOrder);
                if (cursor == null) {
                    return;
                }
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        if (index < 0) {
                            continue;
                        }
                        long id = cursor.getLong(index);
                        int index2 = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                        if (index2 < 0) {
                            continue;
                        }
                        String size = cursor.getString(index2);
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        // Rows with a null SIZE are skipped, matching the cover rule in
                        // FolderListLoader.
                        if (size == null) {
                            continue;
                        }
                        uris.add(imageUri);
                    }
                }
                cursor.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            String[] selectionArgs = { folderName };

            Activity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            ContentResolver resolver = activity.getContentResolver();

            // The older path orders by DATE_TAKEN instead of DATE_MODIFIED, so the two releases
            // can list a folder in different orders.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selectionArgs, sortOrder);
            if (cur == null) {
                return;
            }
            // A row with a null DATA path throws in new File and ends the loop through the catch
            // below, keeping the URIs added before it.
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                String file = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                Uri uri = Uri.fromFile(new File(file));
                uris.add(uri);
            }
            cur.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        // With no images, or a loader stopped meanwhile, the list keeps its previous adapter.
        if (running && uris.size() > 0) {
            // The cast requires the loader to have been created with an SFSelectionActivity.
            SFSelectionActivity activity = (SFSelectionActivity) activityRef.get();
            if (activity != null) {
                ImageAdapter adapter = new ImageAdapter(activity);
                adapter.uris = uris;
                adapter.selectionType = 60;

                int width = activity.getResources().getDimensionPixelSize(R.dimen.folder_image_width);

                // The pixel width of folder_image_width is passed to
                // AppUtils.screenWidthDividedBy, and its result becomes the grid's span count.
                width = AppUtils.screenWidthDividedBy(activity, width);

                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, width);

                if (activity.photoList != null) {
                    activity.photoList.setLayoutManager(layoutManager);
                    activity.photoList.setAdapter(adapter);
                }
            }
        }
    }
}
