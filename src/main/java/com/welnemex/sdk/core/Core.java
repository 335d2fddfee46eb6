/*
 * Keeps the game's activity, set by UnlockGame.onCreate, for the views and dialogs the SDK shows
 * on its own.
 */
package com.welnemex.sdk.core;

import android.app.Activity;

public class Core {
    private static Activity sGameActivity;

    public static void setGameActivity(Activity act) {
        sGameActivity = act;
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }
}
