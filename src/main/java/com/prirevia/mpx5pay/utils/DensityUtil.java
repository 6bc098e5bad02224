package com.prirevia.mpx5pay.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels by the display's density, rounded.
     */
    public static int dip2pxRatio(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
