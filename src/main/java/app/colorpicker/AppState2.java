/*
 * Process-wide mutable state kept in public static fields, which the editor screens read and write
 * directly. A value set by one screen is seen by every other screen until it is changed again, and
 * nothing synchronizes access. Defaults apply until a screen assigns a value.
 */
package app.colorpicker;

/**
 * Screen state shared by the editor screens: the collage canvas size, the disk-cache key of the
 * working bitmap and the selected item index of each list.
 */
public final class AppState2 {

    /**
     * Values an ImageAdapter's source is set to; they only tag where its items come from.
     */
    public static final String SOURCE_A = "a";
    public static final String SOURCE_B = "b";
    public static final String SOURCE_C = "c";

    /**
     * Side of the collage canvas in pixels; GridActivity sets it from the memory limit.
     */
    public static int canvasSize = 800;
    /**
     * Key of the working bitmap in the feature's disk cache: set before a cache write or read.
     * The one field for what the screens called key, currentKey, currentBgKey, currentFileName,
     * currentEffectKey and lastFrameFileName.
     */
    public static String cacheKey = "com.brironix.enjoyphoto";
    /**
     * Corner radius of the collage cells, from the grid corner preference (also read as shadowSize).
     */
    public static int cornerSize = 10;

    /**
     * These list indices start at 0, unlike the selected fields below, which start at -1.
     */
    public static int frameIndex = 0;
    public static int effectIndex = 0;
    public static int bgIndex = 0;
    public static int cornerIndex = 0;

    /**
     * -1 stands for no selection.
     */
    public static int selectedIndex = -1;
    public static int selectedSubIndex = -1;
    public static int selectedOptionIndex = -1;
    public static int selectedBackground = -1;
    public static int selectedFrame = -1;
    /**
     * selectedEffect and selectedEffectIndex start at 0 rather than the no-selection value -1.
     */
    public static int selectedEffect = 0;
    public static int selectedFrameIndex = -1;
    public static int selectedEffectIndex = 0;
    public static int selectedFfsIndex = -1;
    /**
     * Effect last applied by the effect screens; also the one field for what PhotoEditorActivity
     * called lastEffectId.
     */
    public static int currentEffectId = 0;
    public static int pendingPosition = -1;
    public static int pendingIndex = -1;
}
