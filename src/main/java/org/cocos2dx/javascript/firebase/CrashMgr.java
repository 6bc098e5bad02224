/*
 * Singleton that starts Crashlytics through Fabric and logs one debug message at start-up.
 */
package org.cocos2dx.javascript.firebase;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashMgr {

    public static Context context;
    private static String authorizedEntity = "";
    private static CrashMgr instance;

    /**
     * Checks twice, outside and inside the lock, so threads that race on the first call share one
     * instance.
     */
    public static CrashMgr getInstance(){
        if( instance == null ){
            synchronized(CrashMgr.class) {
                if (instance == null) {
                    instance = new CrashMgr();
                }
            }
        }
        return instance;
    }

    public void init(Context con,boolean isNeedVerboseLog){
        // Kept in a static field, shared by all callers.
        context = con;
        Fabric.with(con, new Crashlytics());
        // Sends a debug log line right after start-up.
        test();
    }

    public void test(){
        Crashlytics.log(Log.DEBUG, "AppsCrashMgr", "Crash");
    }
}
