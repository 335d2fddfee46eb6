/*
 * Runs an endless pulsing scale animation on an image view using a Rebound spring. Each spring
 * update maps the spring value to a scale of 1 minus half that value. Whenever the spring comes to
 * rest it picks a new random end value at least 0.1 away from the old one, so motion keeps going.
 * The loop only ends once the view's spring-state tag holds the stop string.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.welnemex.sdk.activitylib.truelovechallenge.R;

class TCLSpring {
    final static int _KEY_SPRING_STATE = 10000833;

    /**
     * A spring value v gives a scale of 1 - v * 0.5. Random targets lie in [0, 1), so the scale
     * stays between 0.5 and 1.
     */
    private static final float SCALE = 0.5f;
    private static final float FULFILL_CURRENTVALUE = 0f;
    private static final float ENDVALUE_TOUCHDOWN = 0.65f;
    private static final float ENDVALUE_TOUCHUP = 1.0f;
    static final String SPRING_STATE_VALUE_STOP = "STOP_SPRING";

    static void cycleSpring(ImageView view) {
        BlackLog.showLogD("cycleSpring -> called view:" + view.hashCode());

        SpringSystem mSystem = SpringSystem.create();
        final Spring mSpring = mSystem.createSpring();
        // 设置spring的属性，包含张力和摩擦力
        mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(28, 12));
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // 缩放比例随当前值变化
                double currentValue = spring.getCurrentValue();
                // For example, a value of 0.35 gives a scale of 1 - 0.175 = 0.825.
                float value_scale = 1 - (float) currentValue * SCALE;

                if (null != view) {
                    view.setScaleX(value_scale);
                    view.setScaleY(value_scale);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {

                // 动画禁止
                Object tag = view.getTag(R.id.vsdk_actlib_tlc_iv_tag_spring_state);
                // Any other tag value, or no tag at all, lets the spring keep moving.
                if (null != tag && tag instanceof String) {
                    if (SPRING_STATE_VALUE_STOP.equals(tag)) {
                        BlackLog.showLogW("cycleSpring onSpringAtRest STOP!!!");
                        return;
                    }
                }

                double currentValue = spring.getEndValue();
                // This retries until the random value falls outside ±0.1 of the old end value. For
                // an end value of 0.35, only draws above 0.45 or below 0.25 are accepted, so every
                // rest is followed by a visible move.
                while (true) {
                    double random = Math.random();
                    if (random > currentValue + 0.1
                            || random < currentValue - 0.1) {
                        spring.setEndValue(random);
                        break;
                    }
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
        //触发spring的振动
        mSpring.setEndValue(ENDVALUE_TOUCHUP - ENDVALUE_TOUCHDOWN);

    }
}
