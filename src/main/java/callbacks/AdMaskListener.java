/*
 * A single method reports the ad mask's state as a boolean flag.
 */
package callbacks;

/**
 * Told when the ad mask closes or its countdown ends (false), or when another action arrives
 * while it is up (true).
 */
public interface AdMaskListener {
    void onAdStateChanged(boolean visibility);
}
