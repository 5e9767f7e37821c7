/*
 * Reads the DATA column through the context's ContentResolver. A null result from any method means
 * no file path was found, and release drops the context.
 */
package com.brironix.enjoyphoto;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path of a picked image: getPath for plain content and file Uris, getDocumentPath
 * for the document Uris of the system picker (API 19 on).
 */
public class ImagePathResolver {
	private Context context;

	public ImagePathResolver(Context context) {
		this.context = context;
	}

	public String getPath(Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file Uri already carries its path.
			return uri.getPath();
		}
		return queryData(uri, null, null);
	}

	/** Null when the Uri is a document this resolver cannot map to a file. */
	public String getDocumentPath(Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return getPath(uri);
		}
		String docId = DocumentsContract.getDocumentId(uri);
		// Document ids look like "primary:DCIM/a.jpg" or "image:42": the part before the colon
		// names the volume or type, and the rest gives the path or row id.
		String[] split = docId.split(":");
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// Only the primary volume is mapped, to the external storage root plus the relative
			// part; other volumes fall through to null.
			if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
		} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			try {
				// Download ids must be numeric; a non-numeric id throws NumberFormatException and
				// gives null.
				return queryData(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(docId)), null, null);
			} catch (NumberFormatException e) {
				return null;
			}
		} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
			// The row id after the colon selects the image in the media store; the type before it
			// is not checked.
			return queryData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
		}
		return null;
	}

	public void release() {
		context = null;
	}

	private String queryData(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the column is missing, and the catch turns
				// that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return and exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
