/*
 * Tests the static hooks of FloatBallControl, from login and role entry to level-ups and the
 * overlay settings result. It checks them against FloatBallInfo, which holds the float ball
 * settings, and against the popup state kept in shared preferences under POPUP_KEY. Some tests run
 * the full game against the scripted server, and their helpers wait on callbacks and reports.
 * Others write FloatBallInfo directly and call the hooks themselves. The ball and the user info
 * are static, so both are reset before each test.
 */
package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.garvetia.legacy.mmo.game.SDK;
import com.garvetia.legacy.mmo.game.TestGame;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.FiveStarReviewDialog;
import com.welnemex.sdk.core.ui.dialog.FloatPermissionDialog;
import com.welnemex.sdk.core.ui.dialog.UserAccountCenterDialog;
import com.welnemex.sdk.core.ui.widget.FloatBallView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatBallControlTest {
    /**
     * Stored popup state: 0 opens the account center, 1 puts a red dot on the ball, 2 does
     * nothing, as the state test's assertions show.
     */
    private static final String POPUP_KEY = "Auto_User_Account_Center_Popup";

    @Rule
    public final TestGame game = new TestGame();

    @Before
    public void knownState() {
        FloatBallControl.hideFloatBall();
        SdkUserInfo.getInstance().setUserInfo("", "", "", "");
    }

    @Test
    public void serverShowStatePicksTheHookThatShowsTheBall() {
        serverSettings(1, 0);
        game.sdk.login();
        // State 1 shows the ball as soon as login begins, before OnLoginSuc arrives.
        assertTrue("state 1 shows at beforeLogin", FloatBallControl.isShowFloatBall());
        loginDone(1);

        FloatBallControl.hideFloatBall();
        serverSettings(2, 0);
        game.sdk.switchLogin();
        game.sdk.login();
        assertFalse("state 2 waits for the login", FloatBallControl.isShowFloatBall());
        loginDone(2);
        assertTrue(FloatBallControl.isShowFloatBall());

        FloatBallControl.hideFloatBall();
        serverSettings(3, 0);
        game.sdk.switchLogin();
        game.sdk.login();
        loginDone(3);
        assertFalse("state 3 waits for a role", FloatBallControl.isShowFloatBall());
        enter("30", 1);
        assertTrue(FloatBallControl.isShowFloatBall());

        FloatBallControl.hideFloatBall();
        serverSettings(3, 40);
        enter("30", 2);
        // With restrict level 40, a level 30 role keeps the ball hidden even at state 3.
        assertFalse("below the restrict level", FloatBallControl.isShowFloatBall());
    }

    @Test
    public void levelUpToATenthLevelPastTheReviewLevelShowsTheFiveStarDialogOnce() {
        game.enterRole("9");
        levelUp("10");
        levelUp("31");
        // 10 is below the review level and 31 is not a tenth level; 40 qualifies and opens the
        // dialog; 50 would qualify too, but the dialog shows only once.
        assertEquals("below 20, or not a tenth level", 0, shown(FiveStarReviewDialog.class));
        levelUp("40");
        assertEquals(1, shown(FiveStarReviewDialog.class));
        levelUp("50");
        assertEquals("only once", 1, shown(FiveStarReviewDialog.class));
    }

    @Test
    public void accountCenterPopupShowsAtItsLevelUntilClosed() {
        game.enterRole("25");
        // Level 29 opens nothing and level 31 opens the account center with the user id filled in.
        levelUp("29");
        assertEquals(0, shown(UserAccountCenterDialog.class));
        levelUp("31");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserAccountCenterDialog && dialog.isShowing());
        TextView uid = dialog.findViewById(R.id.layout_user_bindcenter_uid_tv);
        assertEquals(SdkUserInfo.getInstance().getUserId(), uid.getText().toString());
        assertFalse(uid.getText().toString().isEmpty());

        // Closing the dialog stores state 2, so the later level-up to 32 opens no second one.
        dialog.findViewById(R.id.layout_user_bindcenter_close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, popupState());
        levelUp("32");
        assertEquals(1, shown(UserAccountCenterDialog.class));
    }

    @Test
    public void accountCenterPopupStateMovesNoneToDialogNotResponseToRedDotThenResponded() {
        // Direct calls with a popup level of 30 and a level 30 role.
        role("30");
        setInfo(1, 0, 30);
        putPopupState(1);
        // State 1 adds the red dot and moves to 2 without a dialog; a further level-up at state 2
        // does nothing.
        FloatBallControl.afterLevelUpRole();
        assertTrue("NotResponse adds the red dot", FloatBallInfo.getInstance().hasRedDot());
        assertEquals(2, popupState());
        assertEquals(0, shown(UserAccountCenterDialog.class));

        setInfo(1, 0, 30);
        FloatBallControl.afterLevelUpRole();
        assertFalse("Responded does nothing", FloatBallInfo.getInstance().hasRedDot());
        assertEquals(0, shown(UserAccountCenterDialog.class));

        putPopupState(1);
        // With a mail bound, state 1 reads as 2, so no red dot is added.
        SdkUserInfo.getInstance().setBindMail("a@b.co");
        FloatBallControl.afterLevelUpRole();
        assertFalse("a bound account reads as Responded", FloatBallInfo.getInstance().hasRedDot());

        // State 0 opens the dialog even with the mail bound, and dismissing it writes 2.
        putPopupState(0);
        FloatBallControl.afterLevelUpRole();
        assertEquals("None shows the dialog, bound or not", 1, shown(UserAccountCenterDialog.class));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(2, popupState());

        // init moves 2 back to 1 and leaves 0 as it is.
        FloatBallControl.init(game.unity);
        assertEquals("init turns Responded into NotResponse", 1, popupState());
        putPopupState(0);
        FloatBallControl.init(game.unity);
        assertEquals(0, popupState());
        // Each init fetches the settings; the test waits until three getInfo requests are logged
        // and settles before it ends.
        game.waitFor(() -> game.count("floatball.getInfo") == 3);
        game.settle();
    }

    @Test
    public void levelUpWithTheBallShownStillRunsThePopupCheckAndZeroLevelsDisable() {
        role("30");
        // Even with the ball shown, level-ups still run the popup check. Dismissed dialogs stay in
        // the shown list, so the count equals the loop state, 1 and then 2, and resetting the
        // state to 0 lets the next round open the dialog again.
        for (int state = 1; state <= 2; state++) {
            setInfo(state, 0, 30);
            assertTrue(FloatBallControl.showFloatBall());
            FloatBallControl.afterLevelUpRole();
            assertEquals(state, shown(UserAccountCenterDialog.class));
            ShadowDialog.getLatestDialog().dismiss();
            putPopupState(0);
        }

        FloatBallControl.hideFloatBall();
        role("abc");
        setInfo(3, 0, 0);
        FloatBallControl.afterEnterGameRole();
        // Level "abc" cannot be parsed, yet with restrict level 0 state 3 still shows the ball on
        // entering.
        assertTrue("restrict 0 lets an unparsable level pass", FloatBallControl.isShowFloatBall());

        role("30");
        FloatBallControl.afterLevelUpRole();
        // Review and popup levels of 0 open no dialog, so the count stays at the 2 left by the
        // loop.
        assertEquals("review and popup levels 0 disable them", 2, ShadowDialog.getShownDialogs().size());
        assertFalse(FloatBallInfo.getInstance().hasRedDot());
    }

    @Test
    public void overlaySettingsResultShowsOrHidesByWhetherTheBallWasDue() {
        setInfo(1, 0, 0);
        assertTrue(FloatBallControl.showFloatBall());
        FloatBallView.getInstance().hideFloatView();
        // The overlay settings were opened with request code 7104, as the last test asserts.
        // Result 7103 leaves the ball hidden; 7104 shows it, because the control still counts the
        // ball as due although its view was hidden.
        FloatBallControl.onActivityResult(game.unity, 7103);
        assertFalse(FloatBallControl.isShowFloatBall());
        FloatBallControl.onActivityResult(game.unity, 7104);
        assertTrue(FloatBallControl.isShowFloatBall());

        FloatBallControl.hideFloatBall();
        FloatBallView.getInstance().showFloatView();
        // After hideFloatBall, 7104 leaves the ball hidden even with the view shown: the result
        // follows the control's state, not the view's.
        FloatBallControl.onActivityResult(game.unity, 7104);
        assertFalse(FloatBallControl.isShowFloatBall());
    }

    @Test
    public void withoutTheOverlayPermissionTheHookAsksForItAndConfirmOpensItsSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        role("30");
        setInfo(3, 0, 0);
        // Without the overlay permission, entering at state 3 asks through a
        // FloatPermissionDialog, and its Confirm starts the overlay settings for a result with
        // code 7104.
        FloatBallControl.afterEnterGameRole();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof FloatPermissionDialog && ask.isShowing());

        TestGame.withText(ask.getWindow().getDecorView(), "Confirm").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(game.unity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.getAction());
        assertEquals(7104, opened.requestCode);
    }

    private void serverSettings(int showState, int restrictLevel) {
        game.server.settings.setProperty("floatball.floatball_show_state", "" + showState);
        game.server.settings.setProperty("floatball.floatball_restrict_level", "" + restrictLevel);
        FloatBallControl.init(game.unity);
        // init fetches from the scripted server, and waiting for both values in FloatBallInfo
        // means the next hook reads the new settings.
        game.waitFor(() -> FloatBallInfo.getInstance().getFloatBallShowState() == showState
                && FloatBallInfo.getInstance().getFloatBallRestrictLevel() == restrictLevel);
    }

    private void loginDone(int logins) {
        // logins is the running total of successful logins in this test, not the number still to
        // come.
        game.waitFor(() -> game.callbacks("OnLoginSuc").size() == logins);
        game.settle();
    }

    private void enter(String level, int entries) {
        game.submit(SDK.DATATYPE_ENTER_GAME, level, 0);
        // Entering a role also fires OnShowTrueLove, so its count shows that the entry has been
        // handled; entries is the running total.
        game.waitFor(() -> game.callbacks("OnShowTrueLove").size() == entries);
    }

    private void levelUp(String level) {
        int reports = game.server.getReports().size();
        game.submit(SDK.DATATYPE_LEVEL_UP, level, 0);
        // Each level-up sends a report, so the count growing past its earlier size, followed by
        // settle, means the level-up hooks have run before any dialogs are counted.
        game.waitFor(() -> game.server.getReports().size() > reports);
        game.settle();
    }

    private static int shown(Class<?> type) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are counted too, since they remain in Robolectric's shown list.
            if (type.isInstance(dialog)) n++;
        }
        return n;
    }

    private static void role(String level) {
        GameRoleInfo.getInstance().setRoleInfo("game", "1001", "S1", "r-7", "Hero", level);
    }

    /** Ball state, review level and popup level; restrict level 0, no red dots. */
    private static void setInfo(int showState, int reviewLevel, int popupLevel) {
        FloatBallInfo.getInstance().setFloatBallInfo(showState, 1, 1, 1, 1, 1, 1, 1, 1, "", "",
                0, reviewLevel, popupLevel, "", "", "", 1);
    }

    private int popupState() {
        // -1 means that no state has been stored yet.
        return SharedPreferencesControl.getInt(game.unity, POPUP_KEY, -1);
    }

    private void putPopupState(int state) {
        SharedPreferencesControl.putInt(game.unity, POPUP_KEY, state);
    }
}
