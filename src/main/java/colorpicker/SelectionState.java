/*
 * Holds one shared static index for the whole process.
 */
package colorpicker;

/**
 * Index of the first photo picked for a collage; -1 stands for no pick.
 */
public final class SelectionState {
    public static int firstIndex = -1;
}
