/*
 * Checks what TestGame's start-up leaves behind: one OnInitSuc, the host activity registered with
 * Core, and the float-ball state and first five-star event loaded after before() reset them.
 * Calling init again must add a second OnInitSuc rather than being ignored.
 */
package com.garvetia.legacy.mmo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKStartTest {
    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void startInitialisesTheSdkAndInitRepeatsOnInitSuc() {
        assertEquals(1, game.callbacks("OnInitSuc").size());
        assertSame(game.unity, Core.getGameActivity());
        assertEquals(1, FloatBallInfo.getInstance().getFloatBallShowState());
        assertEquals(9001, GamInfo.getInstance().getFirstFiveStarEvent().eventId);
        game.sdk.init();
        assertEquals(2, game.callbacks("OnInitSuc").size());
    }
}
