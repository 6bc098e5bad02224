package com.prirevia.mpx5pay.utils;

/**
 * What the caller of PayManager.startManager is told: a failed start, or the payment page closing.
 */
public interface IMPCallback {
    void onError(int errorCode, String message);

    void onBack(int message);
}
