/*
 * Builds request URLs by plain string joining.
 */
package app.util;

/**
 * Joins a server address and a path into one request URL.
 */
public final class UrlBuilder {

    public static String build(String base, String path) {
        // No slash is added, so one of the two parts must supply it.
        return base + path;
    }
}
