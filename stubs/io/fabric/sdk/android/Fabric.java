/*
 * Stand-in for Fabric, which starts the Crashlytics crash-report kit; no registry here serves it,
 * and there is no crash-report service. with() writes the kits it is handed to the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
