package com.prirevia.mpx5pay.utils;

public class IMPErrorCode {
    // A payment could not be started.
    public static final int ErrorCode = 1;
    // The payment page was closed.
    public static final int BackCode = 2;
}
