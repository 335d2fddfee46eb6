/*
 * Stand-in for the black-tools SelectorUtils helper (not the real library): builds a text colour
 * selector with a pressed colour and a default colour.
 */
package com.black.tools.res;

import android.content.Context;
import android.content.res.ColorStateList;

public final class SelectorUtils {

    private SelectorUtils() {
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorSelector(Context ctx, int normalColorResId, int pressedColorResId) {
        int normal = ctx.getResources().getColor(normalColorResId);
        int pressed = ctx.getResources().getColor(pressedColorResId);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{pressed, normal};
        return new ColorStateList(states, colors);
    }
}
