package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"), which does not exist under
 * Robolectric. It lists the image files under one folder (the system property
 * "enjoyphoto.media"; each sub-folder is a bucket) with the columns the app reads, filters
 * "column = ?" selections, sorts by "column [DESC]", opens a row's file and registers inserted
 * images as new files of the "EnjoyPhoto" folder.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final HashMap<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private File root() {
        File dir = new File(System.getProperty("enjoyphoto.media", "media"));
        dir.mkdirs();
        return dir;
    }

    private long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            // Ids count files in the order they are first seen and exist only in this provider
            // instance, unlike the real store's persistent row ids.
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().matches("(?i).*\\.(png|jpe?g|webp)") && f.length() > 0) out.add(f);
        }
    }

    private Object value(File f, String column) {
        switch (column) {
            case MediaStore.Images.Media._ID: return idOf(f);
            case MediaStore.Images.Media.DATA: return f.getAbsolutePath();
            case MediaStore.Images.Media.SIZE: return f.length();
            case MediaStore.Images.Media.DISPLAY_NAME: return f.getName();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return f.getParentFile().getName();
            case MediaStore.Images.Media.DATE_MODIFIED: return f.lastModified() / 1000;
            case MediaStore.Images.Media.DATE_TAKEN: return f.lastModified();
            // Any name not ending in png, including webp, is reported as image/jpeg, whereas the
            // real store gives image/webp.
            case MediaStore.Images.Media.MIME_TYPE: return f.getName().endsWith("png") ? "image/png" : "image/jpeg";
            default: return null;
        }
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        List<File> files = new ArrayList<>();
        collect(root(), files);
        for (File f : files) if (idOf(f) == id) return f;
        for (String path : ids.keySet()) if (ids.get(path) == id) return new File(path);
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        List<File> files = new ArrayList<>();
        collect(root(), files);
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            try {
                files = new ArrayList<>(List.of(fileOf(uri)));
            } catch (FileNotFoundException e) {
                files.clear();
            }
        }
        // Any other selection is ignored and every row is returned, whereas the real store applies
        // it as SQL.
        if (selection != null && selection.matches("\\s*\\w+\\s*=\\s*\\?\\s*")) {
            String column = selection.split("=")[0].trim();
            files.removeIf(f -> !String.valueOf(value(f, column)).equals(selectionArgs[0]));
        }
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            Comparator<File> order = Comparator.comparing(f -> String.valueOf(value(f, parts[0])));
            if (value(files.isEmpty() ? root() : files.get(0), parts[0]) instanceof Long)
                order = Comparator.comparingLong(f -> (Long) value(f, parts[0]));
            files.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) row[i] = value(f, projection[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        File file = path != null ? new File(path)
                : new File(new File(root(), "EnjoyPhoto"), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns one fixed type, whereas the real store answers with each item's own
        // MIME type.
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, so the count is always 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed, yet one updated row is reported.
        return 1;
    }
}
