/*
 * Loads bitmaps from file paths or content Uris and saves bitmaps into the shared image
 * collection. Each loader first decodes bounds only, picks a power-of-two inSampleSize from those
 * dimensions, decodes for real and then rotates by the EXIF orientation read through
 * readRotationFromPath or readRotationFromUri. The Uri loaders open the stream twice because the
 * bounds pass consumes it, and fall back to the file-path loaders when the Uri decode gives null.
 * Instance methods reach the ContentResolver through context, which only the BaseActivity
 * constructor sets. Most failures end as a null return rather than an exception.
 */
package app.colorpicker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.brironix.baseclasses.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PhotoManager {
    /**
     * Null after the no-argument constructor; every instance method dereferences it.
     */
    public Context context;

    public PhotoManager() {}

    public PhotoManager(BaseActivity context) {
        this.context = context;
    }


    // load bitmap have rotation from a file path
    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            option.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, option);

            // Search the correct ratio
            int sampleSize = 1;
            // Doubles the sample size while half the sampled size still reaches the limit on
            // either axis, so the decoded bitmap ends below about twice maxWidth and maxHeight.
            // For 4000×3000 with a limit of 1000×1000 it goes 1 → 2 → 4, giving 1000×750. A limit
            // of 0 or less keeps the loop running until sampleSize overflows to 0 and the division
            // throws, which the catch turns into null.
            while ((option.outWidth / sampleSize) / 2 >= maxWidth || (option.outHeight / sampleSize) / 2 >= maxHeight) {
                sampleSize *= 2;
            }

            option.inSampleSize = sampleSize;
            option.inJustDecodeBounds = false;

            // Only a hint to the collector before the full-size allocation.
            System.gc();

            Bitmap bitmap = BitmapFactory.decodeFile(path, option);

            // A missing orientation tag (-1) is treated as no rotation here, so a decoded bitmap
            // is always passed through createBitmap.
            int rotation = readRotationFromPath(path);
            if (rotation < 0) {
                rotation = 0;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            // Rotate the bitmap
            if (bitmap != null) {
                // filter true smooths the rotated pixels; the matrix holds only the rotation, so
                // width and height swap for 90 and 270.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    // load bitmap has limit size from a file path
    public static Bitmap loadLimitedBitmap(int limitSize, String filePath) {
        try {
            System.gc();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, option);

            int width = option.outWidth;
            int height = option.outHeight;


            // Search the correct ratio to scale bitmap
            int sampleSize = 1;
            if (height > limitSize || width > limitSize) {
                // Doubles only while both sampled sides exceed limitSize, so the shorter side ends
                // at or below it and the longer side can stay above. 4000×3000 with limit 1000
                // stops at 4 (1000×750); 4000×800 keeps 1 because the height never exceeded the
                // limit.
                while (((height / sampleSize) > limitSize) && ((width / sampleSize) > limitSize)) {
                    sampleSize *= 2;
                }
            }
            option.inJustDecodeBounds = false;
            option.inSampleSize = sampleSize;

            System.gc();

            Bitmap result = BitmapFactory.decodeFile(filePath, option);

            // Unlike loadScaledBitmap, a missing orientation tag returns the decoded bitmap as it
            // is.
            int rotation = readRotationFromPath(filePath);
            if (rotation < 0) {
                return result;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (result != null) {
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            }

            return result;
       } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError error) {
            collectMemory();
            return null;
        }
    }

    /**
     * Like loadLimitedBitmap, but it derives the limit from the heap ceiling and may then halve
     * the sample size. With a heap over 64 MB the limit is 840: a 4000×3000 image samples to 4
     * (1000×750), and because its longer side of 1000 is within 1120 the sample size drops to 2,
     * so the decode gives 2000×1500.
     */
    public static Bitmap loadAdaptiveBitmap(String filePath) {
        try {
            System.gc();
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, option);

            int width = option.outWidth;
            int height = option.outHeight;

            // Tính toán kích thước phù hợp dựa trên dung lượng RAM

            // Xác định limitSize dựa trên dung lượng RAM
            long ram = Runtime.getRuntime().maxMemory() / (1024 * 1024); // MB
            // Each heap tier, in whole megabytes, maps to the side length used by the same
            // both-sides doubling loop as loadLimitedBitmap.
            int limitSize;

            if (ram <= 16) {
                limitSize = 300;
            } else if (ram <= 32) {
                limitSize = 480;
            } else if (ram <= 48) {
                limitSize = 576;
            } else if (ram <= 64) {
                limitSize = 720;
            } else {
                limitSize = 840;
            }

            int sampleSize = 1;
            if (height > limitSize || width > limitSize) {
                while (((height / sampleSize) > limitSize) && ((width / sampleSize) > limitSize)) {
                    sampleSize *= 2;
                }
            }
            // Tìm kích thước phù hợp với RAM nhất
            if (sampleSize > 1) {
                // Longer sampled side. Each tier's threshold is about 1.17 to 1.33 times its
                // limit, and if the image already fits under it the sample size is halved, which
                // decodes a larger bitmap.
                float maxBitmapSize = Math.max((height / sampleSize), (width / sampleSize));

                if (ram <= 16) {
                    if (maxBitmapSize <= 350) {
                        sampleSize = sampleSize / 2;
                    }
                } else if (ram <= 32) {
                    if (maxBitmapSize <= 640) {
                        sampleSize = sampleSize / 2;
                    }
                } else if (ram <= 48) {
                    if (maxBitmapSize <= 768) {
                        sampleSize = sampleSize / 2;
                    }
                } else if (ram <= 64) {
                    if (maxBitmapSize <= 960) {
                        sampleSize = sampleSize / 2;
                    }
                } else {
                    if (maxBitmapSize <= 1120) {
                        sampleSize = sampleSize / 2;
                    }
                }
            } else if (width < limitSize && height < limitSize) {
                Math.max(width, height);
            }

            if (sampleSize < 1)
                sampleSize = 1;
            option.inJustDecodeBounds = false;
            option.inSampleSize = sampleSize;

            System.gc();

            Bitmap result = BitmapFactory.decodeFile(filePath, option);

            // A missing tag returns the decoded bitmap unrotated, as in loadLimitedBitmap.
            int rotation = readRotationFromPath(filePath);
            if (rotation < 0) {
                return result;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (result != null) {
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            }

            return result;
        } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError error) {
            collectMemory();
            return null;
        }
    }

    /**
     * Runs pending finalizers and then requests collection twice; all three calls are hints the
     * runtime may ignore.
     */
    public static void collectMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static int readRotationFromUri(Context context, Uri uri, boolean isHandledPath) {
        int rotation = -1;
        try {
            String uriPath = uri.toString();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || uriPath.startsWith("content://")) {
                InputStream input = context.getContentResolver().openInputStream(uri);

                if (input != null) {
                    int orientation;
                    try {
                        ExifInterface exif = new ExifInterface(input);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } finally {
                        // Closed in finally so the stream is released even when ExifInterface
                        // throws.
                        input.close();
                    }

                    // EXIF orientation values
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            rotation = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        default:
                            rotation = -1;
                    }
                }
            } else if (uriPath.contains("jdoev1") || isHandledPath) {
                rotation = readRotationFromPath(uri.getPath());
            } else {
                String path = uri.getPath();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

                if (cursor == null)
                    return readRotationFromPath(path);

                String resultPath;
                try {
                    // An empty cursor makes moveToFirst return false and getString throw, and the
                    // outer catch turns that into -1.
                    cursor.moveToFirst();
                    resultPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }

                if (resultPath == null)
                    return readRotationFromPath(path);

                return readRotationFromPath(resultPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        return rotation;
    }


    /**
     * Returns 90, 180 or 270 for those EXIF rotations and 0 for any other tag value, including
     * normal and the mirrored ones. It returns -1 when the tag is absent or the file cannot be
     * read, because the empty catch keeps the initial -1.
     */
    public static int readRotationFromPath(String filePath) {
        int rotation = -1;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                // EXIF orientation values
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                }
            }
        } catch (Exception ex) {

        }

        return rotation;
    }

    // load bitmap has rotation from Uri
    public final Bitmap decodeSampledUri(int maxWidth, int maxHeight, Uri uri) {
        try {
            // The bounds-only decode consumes this first stream, so a second one is opened below
            // for the real decode.
            InputStream input = context.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, options);

            input.close();

            int width = options.outWidth;
            int height = options.outHeight;

            int sampleSize = 1;

            // Same halving rule as loadScaledBitmap, applied to the Uri's bounds.
            while ((width / sampleSize) / 2 >= maxWidth || (height / sampleSize) / 2 >= maxHeight) {
                sampleSize *= 2;
            }

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            System.gc();

            input = context.getContentResolver().openInputStream(uri);

            Bitmap result;
            try {
                result = BitmapFactory.decodeStream(input, null, options);
            } finally {
                input.close();
            }
            // false means the Uri is never taken as a handled file path; only the scheme, the
            // marker or a media query decide how EXIF is read.
            int rotation = readRotationFromUri(context, uri, false);

            if (rotation < 0) {
                rotation = 0;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            if (result != null)
                return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);

            // Reached only when decoding the Uri stream gave null; it retries by using the Uri's
            // path as a file path.
            return loadScaledBitmap(uri.getPath(), maxWidth, maxHeight);
        } catch (Exception ex) {
            // Any failure, including a null context or a Uri the resolver cannot open, returns
            // null.
            return null;
        }
    }


    //load bitmap has limit size from Uri
    public final Bitmap decodeLimitedUri(int limitSize, Uri uri) {
        // Stays null unless the rotated bitmap is built, so every caught failure returns null.
        Bitmap result = null;
        try {
            System.gc();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, option);

            input.close();
            int width = option.outWidth;
            int height = option.outHeight;

            // Search the correct ratio to scale bitmap
            int sampleSize = 1;
            if (height > limitSize || width > limitSize) {
                // Same both-sides rule as loadLimitedBitmap.
                while (((height / sampleSize) > limitSize) && ((width / sampleSize) > limitSize)) {
                    sampleSize *= 2;
                }
            }
            option.inJustDecodeBounds = false;
            option.inSampleSize = sampleSize;

            System.gc();

            input = context.getContentResolver().openInputStream(uri);

            Bitmap decoded;
            try {
                decoded = BitmapFactory.decodeStream(input, null, option);
            } finally {
                input.close();
            }
            int rotation = readRotationFromUri(context, uri, false);
            if (rotation < 0) {
                // Without an orientation the decoded bitmap, possibly null, is returned unrotated;
                // the file-path fallback below is used only when an orientation was found.
                return decoded;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (decoded != null) {
                result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            } else {
                return loadLimitedBitmap(limitSize, uri.getPath());
            }
        } catch (Exception ex) {

        } catch (OutOfMemoryError error) {
            collectMemory();
        }
        return result;
    }


    // lưu bitmap vào bộ nhớ thiết bị
    public final Uri saveBitmap(Bitmap bitmap, String imageExt) {

        // Android Q and later go through MediaStore with a pending row; older versions write a
        // file directly and then register it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return saveToPublicPictures(bitmap, imageExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Second-resolution timestamp: two saves with the same extension in one second share a
            // name, and FileOutputStream replaces the earlier file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            String result = "IMG_" + timeStamp;
            try {
                System.gc();

                // A folder at the root of external storage, created together with its parents on
                // first use.
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/EnjoyPhoto");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder + "/" + result + "." + imageExt);

                String path = folder + "/" + result + "." + imageExt;

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.brironix.enjoyphoto.provider", file);
                } else {
                    uri = Uri.fromFile(new File(path));
                }

                // Any extension but "png" and "jpeg" leaves the file empty, yet it is still
                // registered below.
                writeImage(bitmap, imageExt, new FileOutputStream(file));

                System.gc();

                long date = System.currentTimeMillis();
                // DATA points the media store at the file just written; the MIME type is image/
                // plus the extension, so "jpeg" gives image/jpeg.
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, result);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + imageExt);
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "EnjoyPhoto");
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, result);
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date);
                values.put(MediaStore.Images.ImageColumns.SIZE, bitmap.getByteCount());
                values.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.getWidth());
                values.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.getHeight());

                // The returned Uri is the file or FileProvider Uri built above, not the media
                // store Uri this insert returns.
                context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);

                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only "png" and "jpeg" are encoded; any other extension writes nothing. The stream is closed
     * either way.
     */
    private static void writeImage(Bitmap bitmap, String imageExt, OutputStream output) throws IOException {
        try {
            if (imageExt.equals("png")) {
                // PNG is lossless and ignores the quality of 100; JPEG encodes at maximum quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } else if (imageExt.equals("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            }
            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Inserts a pending row in a fixed subfolder under Pictures, streams the encoded image into
     * it, then clears the pending flag whether or not the write succeeded. It returns the new
     * row's Uri only when writeImage returned; on a write failure it returns null and the row
     * remains. RELATIVE_PATH and IS_PENDING need API 29, which saveBitmap checks before calling.
     */
    public final Uri saveToPublicPictures(Bitmap bitmap, String imageExt) {
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        long date = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus the extension.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, date + "." + imageExt);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + imageExt);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date);
        values.put(MediaStore.Images.ImageColumns.SIZE, bitmap.getByteCount());
        values.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.getHeight());
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/EnjoyPhoto");
        // this will prevent others using the file anyway until we finish writing
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

        Uri result = null;

        ContentResolver resolver = context.getContentResolver();
        Uri newImage = resolver.insert(collection, values);
        try {
            writeImage(bitmap, imageExt, resolver.openOutputStream(newImage, "w"));
            result = newImage;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the values leaves only IS_PENDING = 0 for the update, so the other columns are
        // not rewritten.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
        resolver.update(newImage, values, null, null);
        return result;
    }
}
