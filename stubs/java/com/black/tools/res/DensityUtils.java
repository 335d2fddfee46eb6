/*
 * Stand-in for the black-tools DensityUtils helper (not the real library): dp to pixel conversion.
 */
package com.black.tools.res;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Converts density-independent pixels to pixels, rounded. */
    public static int dip2px(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
