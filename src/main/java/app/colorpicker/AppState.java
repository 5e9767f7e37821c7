/*
 * Holds editor state as mutable static fields, so any class can read or change it without passing
 * an instance around. The string lists form five families (names, recent, downloaded, URLs and
 * IDs), each split four ways for effect, sticker, frame and bg. Nothing here synchronizes access
 * or keeps related lists in step, so the code that fills them owns both.
 */
package app.colorpicker;

import android.net.Uri;
import android.util.DisplayMetrics;

import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;

/**
 * Application state
 */
public final class AppState {

    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * Starts at -1, which is no valid list index; pickedIndex below starts the same way.
     */
    public static int selectedIndex = -1;
    public static int maxSize = 200;
    /**
     * Every list here starts with capacity 1 and grows on demand; that capacity is not a size
     * limit.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>(1);
    public static int topZIndex = 0;
    public static int pickedIndex = -1;

    public static String currentTag = "";
    /**
     * Stays UNKNOWN until some other code stores a consent status here.
     */
    public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public static ArrayList<String> effectNames = new ArrayList<>(1);
    public static ArrayList<String> stickerNames = new ArrayList<>(1);
    public static ArrayList<String> frameNames = new ArrayList<>(1);
    public static ArrayList<String> bgNames = new ArrayList<>(1);

    /**
     * Recent lists are kept apart from the full name lists above, so one string may appear in
     * both.
     */
    public static ArrayList<String> recentEffects = new ArrayList<>(1);
    public static ArrayList<String> recentStickers = new ArrayList<>(1);
    public static ArrayList<String> recentFrames = new ArrayList<>(1);
    public static ArrayList<String> recentBgs = new ArrayList<>(1);

    public static ArrayList<String> downloadedEffects = new ArrayList<>(1);
    public static ArrayList<String> downloadedStickers = new ArrayList<>(1);
    public static ArrayList<String> downloadedFrames = new ArrayList<>(1);
    public static ArrayList<String> downloadedBgs = new ArrayList<>(1);

    public static ArrayList<String> effectUrls = new ArrayList<>(1);
    public static ArrayList<String> stickerUrls = new ArrayList<>(1);
    public static ArrayList<String> frameUrls = new ArrayList<>(1);
    public static ArrayList<String> bgUrls = new ArrayList<>(1);

    public static ArrayList<String> effectIds = new ArrayList<>(1);
    public static ArrayList<String> stickerIds = new ArrayList<>(1);
    public static ArrayList<String> frameIds = new ArrayList<>(1);
    public static ArrayList<String> bgIds = new ArrayList<>(1);

    public static int requestTimeout = 2000;
    public static int retryCount = 0;
    public static String lastError = "";

    /**
     * Null until a layer is assigned, so readers must handle the null case; layerCount is a
     * separate counter and is not derived from this field.
     */
    public static LayerData currentLayer = null;
    public static int layerCount = 0;
}
