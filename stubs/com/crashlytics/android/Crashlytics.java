/*
 * Stand-in for the Crashlytics crash-report kit, which no registry here serves. There is no
 * crash-report service: log() writes its line to the Android log with the priority and tag given.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
