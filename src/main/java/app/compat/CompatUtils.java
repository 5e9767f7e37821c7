/*
 * Static helpers applying one Android platform setting each: whether a job requires battery not
 * low, and registering a broadcast receiver as not exported to other apps.
 */
package app.compat;

import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class CompatUtils {

    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean requireBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requireBatteryNotLow);
    }

    public static void registerNotExported(
        Context context,
        BroadcastReceiver receiver,
        IntentFilter filter
    ) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
