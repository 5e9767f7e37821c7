/*
 * Loads the list of image folders from MediaStore on a background thread and shows it in the
 * selection screen's list. doInBackground groups image rows by bucket display name, counting rows
 * per bucket and picking a cover URI. It then publishes the buckets that got a cover into the
 * folders map in sorted name order. From Android Q onward, covers are content URIs built from
 * image ids, while older releases use file URIs from the DATA column. onPostExecute wraps that map
 * in a FolderAdapter and installs it on the photoList of SFSelectionActivity.
 */
package app.folders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.brironix.enjoyphoto.SFSelectionActivity;

import app.colorpicker.PhotoItem;
import app.colorpicker.PhotoItem2;
import app.gallery.list.FolderAdapter;
import app.ui.click.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;

public final class FolderListLoader extends BackgroundTask {

    /**
     * Keys follow the folders' sorted name order starting at 0. A folder without a cover is
     * left out and uses no index.
     */
    public Hashtable<Integer, PhotoItem2> folders = new Hashtable<>(1);

    /**
     * The activity must be an SFSelectionActivity, because onPostExecute casts to it.
     */
    public FolderListLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void doInBackground() {
        int startIndex;
        ArrayList<String> mFolders;
        PhotoItem photoItem;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = "bucket_display_name DESC";

            // When activityRef yields null, no query runs and nothing is added to folders, so
            // onPostExecute changes nothing.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = resolver.query(uri2, projection, null, null, sortOrder);
            // This local map is keyed by bucket name and shadows the published folders field,
            // which is reached only as this.folders.
            Hashtable<String, PhotoItem> folders = new Hashtable<>(1);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        photoItem = new PhotoItem();
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        photoItem.name = name;
                        // Rows without a bucket name are neither grouped nor counted.
                        if (name != null) {
                            if (!folders.containsKey(photoItem.name)) {
                                folders.put(photoItem.name, photoItem);
                            } else {
                                PhotoItem existing = folders.get(photoItem.name);
                                if (existing != null) {
                                    // The first row of a bucket creates its entry and each later
                                    // row bumps kind, so a bucket of three images bumps it twice.
                                    existing.kind++;
                                }
                            }
                        }
                    }
                }
                cursor.close();
            }
            // Use the most recently modified image of each folder as its cover
            for (String folderName : folders.keySet()) {
                String[] selectionArgs = {folderName};
                // Each bucket costs one extra query sorted newest first, so only the first row is
                // read.
                Cursor cursor2 = resolver.query(uri2, projection, "bucket_display_name = ?", selectionArgs, "date_modified DESC");
                if (cursor2 == null) {
                    continue;
                } else {
                    cursor2.moveToFirst();
                    int index2 = cursor2.getColumnIndex(MediaStore.Images.Media._ID);
                    if (index2 < 0) {
                        continue;
                    }
                    long id = cursor2.getLong(index2);
                    int index3 = cursor2.getColumnIndex(MediaStore.Images.Media.SIZE);
                    if (index3 < 0) {
                        continue;
                    }
                    String size = cursor2.getString(index3);
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    // With a null SIZE the cover stays unset, and the folder is dropped when
                    // publishing below.
                    if (size != null) {
                        PhotoItem folderItem = folders.get(folderName);
                        // The name comes from this map's own key set, so the lookup finds an
                        // entry.
                        Objects.requireNonNull(folderItem);
                        folderItem.uri = imageUri;
                    }
                    cursor2.close();
                }
            }
            mFolders = new ArrayList<>(folders.keySet());
            // Natural String order is case sensitive: Camera, Download and screenshots get keys 0,
            // 1 and 2, because capitals sort before lowercase.
            Collections.sort(mFolders);
            startIndex = 0;
            for (String folderName : mFolders) {
                PhotoItem ph = folders.get(folderName);
                if (ph != null) {
                    PhotoItem2 item = new PhotoItem2();
                    item.path = ph.name;
                    item.kind = ph.kind;
                    item.uri = ph.uri;
                    // Only folders with a cover are published, under consecutive indexes.
                    if (item.uri != null) {
                        this.folders.put(startIndex, item);
                        startIndex++;
                    }
                }
            }
            // Only the local grouping map is cleared; the published field keeps its entries.
            folders.clear();

        } else {

            // Before Android Q, the file path in DATA serves as the cover, with no second query
            // per bucket.
            String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            ContentResolver resolver = activity.getContentResolver();

            String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC";

            Cursor cur = resolver.query(uri, projection, null, null, sortOrder);
            Hashtable<String, PhotoItem> folders = new Hashtable<>(1);

            if (cur != null) {
                while (cur.moveToNext()) {
                    PhotoItem ph = new PhotoItem();
                    ph.name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (ph.name != null) {
                        if (!folders.containsKey(ph.name)) {
                            String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                            // The cover is the file of the first row the provider returns for that
                            // bucket; later rows only add to the count.
                            ph.uri = Uri.fromFile(new File(path));
                            folders.put(ph.name, ph);
                        } else {
                            PhotoItem existing = folders.get(ph.name);
                            if (existing != null) {
                                existing.kind++;
                            }
                        }
                    }
                }
                cur.close();
            }

            mFolders = new ArrayList<>(folders.keySet());

            Collections.sort(mFolders);

            startIndex = 0;
            for (String folder : mFolders) {
                PhotoItem folderItem = folders.get(folder);
                if (folderItem != null) {
                    PhotoItem2 item = new PhotoItem2();
                    item.path = folderItem.name;
                    item.kind = folderItem.kind;
                    item.uri = folderItem.uri;
                    if (item.uri != null) {
                        this.folders.put(startIndex, item);
                        startIndex++;
                    }
                }
            }
            folders.clear();
        }
        // Both branches assign mFolders before any point where they could return early, so this
        // line is reached only when one of them ran to the end.
        mFolders.clear();
    }

    @Override
    public void onPostExecute() {
        // An empty result, or a loader stopped meanwhile, leaves the list untouched.
        if (running && folders.size() > 0) {
            SFSelectionActivity activity = (SFSelectionActivity) activityRef.get();
            if (activity != null) {
                FolderAdapter adapter = new FolderAdapter(activity);
                // The adapter receives this loader's field map itself, not a copy.
                adapter.items = folders;
                // ImageListLoader marks its adapter with 60 instead.
                adapter.selectionType = 59;

                // A vertical linear layout that is not reversed replaces whatever layout manager
                // the list had.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

                // Without a photoList, the adapter is built but never attached.
                if (activity.photoList != null) {
                    activity.photoList.setLayoutManager(layoutManager);
                    // The divider is added once; the list keeps it across visits.
                    if (activity.photoList.getItemDecorationCount() == 0) {
                        activity.photoList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                    }
                    activity.photoList.setAdapter(adapter);
                }
            }
        }
    }
}
