// Replacement of the core library (written from its callers): pixel to sp conversion.
package com.realsil.sdk.core.utility;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int px2sp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
