/*
 * Static entry point that checks a PayEntity and starts IMPX5Activity with it, keeping the
 * caller's callback and the endpoint type in static fields the activity reads later. Hash,
 * partnerId and txnId are checked in that order. The first one that is null or empty is reported
 * through onError with ErrorCode, and nothing is started.
 */
package com.prirevia.mpx5pay.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirevia.mpx5pay.IMPX5Activity;

public class PayManager {

    /**
     * Replaced on every startManager call before the checks run, so check errors also reach the
     * newest callback.
     */
    private static IMPCallback mCallback;

    public static int type = 2; // 0 本地  1 测试  2 正式
    /**
     * An instance method writing a static field, so the value is shared by all callers and lasts
     * until changed.
     */
    public  void setType(int type){
        PayManager.type = type;
    }

    private static volatile PayManager mService;

    public static synchronized void startManager(Context context, PayEntity payEntity, IMPCallback callback) {
            mCallback = callback;
        Intent intent = new Intent(context, IMPX5Activity.class);
        Bundle bundle = new Bundle();
                if (payEntity.getHash() == null || TextUtils.equals("",payEntity.getHash())){
                    getVirtualCallback().onError(IMPErrorCode.ErrorCode, "Hash cannot be empty");
                    return;
                }

                if (payEntity.getPartnerId() ==null || TextUtils.equals("",payEntity.getPartnerId())){
                    getVirtualCallback().onError(IMPErrorCode.ErrorCode, "PartnerId cannot be empty");
                    return;
                }

                if (payEntity.getTxnId() ==null || TextUtils.equals("",payEntity.getTxnId())){
                    getVirtualCallback().onError(IMPErrorCode.ErrorCode, "TxnId cannot be empty");
                    return;
                }
                bundle.putSerializable("payEntity", payEntity);
                intent.putExtras(bundle);
                context.startActivity(intent);
    }

    /**
     * Returns SaveReferences' callback only when none is stored, as before the first startManager
     * call or after one passed null.
     */
    public static IMPCallback getVirtualCallback() {
        if (mCallback == null) {
            return SaveReferences.getInstance().getVirtualCallback();
        } else {
            return mCallback;
        }
    }

    public static synchronized PayManager getService() {
        try
        {
            if (mService == null) {
                mService = new PayManager();
            }
        } catch (Exception ex)
        {

        }
        return mService;
    }

}
