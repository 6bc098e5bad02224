package com.prirevia.mpx5pay.utils;

import android.util.Log;

/**
 * Shared references of the payment module.
 */
public class SaveReferences {

    private static final String TAG = "IMPPay";

    private static final SaveReferences instance = new SaveReferences();

    /**
     * Used when a payment page was opened without startManager: no caller is there to be told,
     * so each report goes to the Android log.
     */
    private final IMPCallback virtualCallback = new IMPCallback() {
        @Override
        public void onError(int errorCode, String message) {
            Log.e(TAG, "onError " + errorCode + ": " + message);
        }

        @Override
        public void onBack(int message) {
            Log.i(TAG, "onBack " + message);
        }
    };

    public static SaveReferences getInstance() {
        return instance;
    }

    public IMPCallback getVirtualCallback() {
        return virtualCallback;
    }
}
