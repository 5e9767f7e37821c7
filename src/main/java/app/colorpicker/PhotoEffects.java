/*
 * Applies one of a fixed set of photo effects, chosen by an integer id, to a bitmap. applyEffect
 * copies the input and routes it through either a preset filter from EffectFactory or a hand-built
 * chain run by makeFilter. The result then goes through PhotoProcessing.a with a per-case number.
 * Ids outside 17 to 27, and any exception on the way, give null, so callers must treat null as no
 * result.
 */
package app.colorpicker;

import android.graphics.Bitmap;

import com.brironix.baseclasses.BaseActivity;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import java.util.ArrayList;
import java.util.List;

import photofilters.BitmapFilter;
import photofilters.EffectFactory;
import photofilters.HueFilter;
import photofilters.SaturationFilter;
import photofilters.ScaleFilter;

public final class PhotoEffects {

    /* Applies the effect with the given id to a copy of the bitmap; null for an unknown id or on failure */
    public static Bitmap applyEffect(BaseActivity act, Bitmap originalBitmap, int curEffect) {
        Bitmap bitmap = null;
        try {
            // The mutable ARGB_8888 copy keeps the caller's bitmap untouched. A null input throws
            // here, which the catch below turns into a null return.
            bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            switch (curEffect) {
                case 17:
                    bitmap = PhotoProcessing.a(12, EffectFactory.getFilterOne().apply(bitmap));
                    break;
                case 18:
                    bitmap = PhotoProcessing.a(12, EffectFactory.getFilterTwo().apply(bitmap));
                    break;
                case 19:
                    bitmap = PhotoProcessing.a(14, EffectFactory.getFilterOne().apply(bitmap));
                    break;
                case 20:
                    bitmap = PhotoProcessing.a(14, EffectFactory.getFilterThree().apply(bitmap));
                    break;
                // Cases 21 and 23 build their own chain instead of a factory preset: scale, then
                // saturation 1.3, then hue. They differ in the scale factor (0.7 against 2.1), the
                // hue shift (-40 against 30) and the number passed afterwards.
                case 21: {
                    List<BitmapFilter> filterList = new ArrayList<>();
                    filterList.add(new ScaleFilter(0.7f));
                    filterList.add(new SaturationFilter(1.3f));
                    filterList.add(new HueFilter(-40));

                    bitmap = makeFilter(bitmap, filterList);
                    bitmap = PhotoProcessing.a(10, bitmap);
                    break;
                }
                case 22:
                    bitmap = PhotoProcessing.a(14, EffectFactory.getFilterTwo().apply(bitmap));
                    break;
                case 23: {
                    List<BitmapFilter> filterList = new ArrayList<>();
                    filterList.add(new ScaleFilter(2.1f));
                    filterList.add(new SaturationFilter(1.3f));
                    filterList.add(new HueFilter(30));

                    bitmap = makeFilter(bitmap, filterList);
                    bitmap = PhotoProcessing.a(11, bitmap);
                    break;
                }

                case 24:
                    bitmap = PhotoProcessing.a(11, EffectFactory.getFilterFour(act).apply(bitmap));
                    break;

                case 25:
                    bitmap = PhotoProcessing.a(10, EffectFactory.getFilterFive(act).apply(bitmap));
                    break;

                case 26:
                    bitmap = PhotoProcessing.a(10, EffectFactory.getFilterSix(act).apply(bitmap));
                    break;

                case 27:
                    bitmap = PhotoProcessing.a(14, EffectFactory.getFilterSeven().apply(bitmap));
                    break;

                // Returning null here means ids 0 to 16 and anything above 27 produce no bitmap,
                // not the unchanged copy.
                default:
                    return null;
            }
        } catch (Exception e) {
            // Only Exceptions are caught. An OutOfMemoryError thrown by a factory filter is an
            // Error and leaves this method.
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * This will chain more than 1 filter and return final bitmap
     * We have to catch OOM while applying filters and need to do garbage collection
     */
    private static Bitmap makeFilter(Bitmap sourceBitmap, List<BitmapFilter> filtersList) {
        // A null source skips every filter and is returned as is. Otherwise each filter receives
        // the previous filter's output, in list order.
        if (sourceBitmap != null) {
            for (BitmapFilter filter : filtersList) {
                try {
                    sourceBitmap = filter.apply(sourceBitmap);
                } catch (java.lang.OutOfMemoryError e) {
                    // After an out-of-memory error the filter is retried once after a GC request.
                    // If the retry also fails, that filter is skipped and the chain continues with
                    // the last good bitmap.
                    System.gc();

                    try {
                        sourceBitmap = filter.apply(sourceBitmap);
                    } catch (java.lang.OutOfMemoryError e2) {
                        // Error, out of memory
                    }
                }
            }
        }



        return sourceBitmap;
    }
}
