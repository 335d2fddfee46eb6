/*
 * The floating ball: one ImageView added to the game activity's decor view at the left edge. It
 * starts hidden; showFloatView makes it visible and draws a small red dot on it while
 * FloatBallInfo reports a red dot. Only one activity holds the ball at a time.
 */
package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.info.FloatBallInfo;

import java.lang.ref.WeakReference;

/**
 * A singleton made lazily, holding at most one ball. The activity is kept only as a WeakReference
 * and is used to decide whether the existing ball can be reused.
 */
public class FloatBallView {

    private static final String TAG = "FloatBallView";
    private static final int BALL_SIZE_DP = 48;

    private static FloatBallView instance;

    private ImageView floatView;
    private WeakReference<Activity> actRef;
    /**
     * The ball's side in pixels, set from 48 dp in createFloatView. It also sizes the red dot and
     * sets the bottom limit after a rotation.
     */
    private int ballSize;

    public static synchronized FloatBallView getInstance() {
        if (null == instance) {
            instance = new FloatBallView();
        }
        return instance;
    }

    private FloatBallView() {
    }

    public boolean createFloatView(Activity act) {
        if (null == act) return false;
        // If actRef is null or its activity has been collected, current is null and the ball is
        // rebuilt.
        Activity current = null != actRef ? actRef.get() : null;
        // The ball is reused only when it still exists, is still attached, and belongs to this
        // same activity. In that case the call returns true and changes nothing.
        if (null != floatView && current == act && null != floatView.getParent()) {
            return true;
        }
        // A ball left on another activity (or detached) is dropped first.
        destroyFloatView();
        try {
            // If the decor view is not a FrameLayout, the cast throws into the catch below and the
            // call returns false.
            FrameLayout decor = (FrameLayout) act.getWindow().getDecorView();
            ballSize = DensityUtils.dip2px(act, BALL_SIZE_DP);
            ImageView view = new ImageView(act);
            view.setImageResource(R.drawable.vsdk_float_ball);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Added hidden; only showFloatView makes it visible.
            view.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ballSize, ballSize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = 0;
            // Starts a third of the way down the screen. Example: a screen 2400 px high gives a
            // top margin of 800 px.
            lp.topMargin = act.getResources().getDisplayMetrics().heightPixels / 3;
            decor.addView(view, lp);
            floatView = view;
            actRef = new WeakReference<>(act);
            BlackLog.showLogD(TAG, "createFloatView success");
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "createFloatView failed: " + e);
            // State is cleared after a failure, so showFloatView then returns false and the next
            // create starts fresh.
            floatView = null;
            actRef = null;
            return false;
        }
    }

    public boolean showFloatView() {
        if (null == floatView) return false;
        // The dot is redrawn on every show, so a change in FloatBallInfo appears the next time the
        // ball is shown.
        refreshRedDot();
        floatView.setVisibility(View.VISIBLE);
        return true;
    }

    public void hideFloatView() {
        if (null != floatView) {
            floatView.setVisibility(View.GONE);
        }
    }

    public boolean isShowFloatView() {
        return null != floatView && View.VISIBLE == floatView.getVisibility();
    }

    public void destroyFloatView() {
        // The view is removed only if it still has a ViewGroup parent. The fields are cleared
        // either way.
        if (null != floatView && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
        actRef = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null == floatView || !(floatView.getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        float density = floatView.getResources().getDisplayMetrics().density;
        int screenHeight = floatView.getResources().getDisplayMetrics().heightPixels;
        if (null != newConfig && newConfig.screenHeightDp > 0) {
            // Example: 411 dp at density 2.625 gives (int) 1078.875 = 1078 px.
            screenHeight = (int) (newConfig.screenHeightDp * density);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        // Keep the ball on the left edge and fully inside the new height.
        int maxTop = Math.max(0, screenHeight - ballSize);
        lp.leftMargin = 0;
        // Example: a height of 1078 px and a 126 px ball give maxTop 952. An old top of 800 stays
        // as it is, and one of 1600 becomes 952.
        lp.topMargin = Math.max(0, Math.min(lp.topMargin, maxTop));
        floatView.setLayoutParams(lp);
        BlackLog.showLogD(TAG, "onConfigurationChanged topMargin:" + lp.topMargin);
    }

    private void refreshRedDot() {
        // With no red dot the foreground is cleared, so a dot drawn earlier disappears.
        if (!FloatBallInfo.getInstance().hasRedDot()) {
            floatView.setForeground(null);
            return;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        // A dot a quarter of the ball wide, in its top-right corner.
        int inset = ballSize / 2 + ballSize / 4;
        // Example: a 144 px ball gives an inset of 72 + 36 = 108 on the left and bottom, which
        // leaves a 36 px dot in the top-right corner.
        floatView.setForeground(new InsetDrawable(dot, inset, 0, 0, inset));
    }
}
