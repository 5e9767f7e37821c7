/*
 * Finds the package that owns the app's resources by looking up the package of one known string
 * resource. If that resource is not found, it falls back to the context's package name.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import com.brironix.enjoyphoto.R;

public final class PackageNameResolver {
    public static String resolvePackageName(Context context) {

        String packageName;
        Resources resources = context.getResources();
        try {
            packageName = resources.getResourcePackageName(
                    R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException ignored) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
