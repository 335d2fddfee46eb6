/*
 * Drives the SDK through TestGame's host activity and checks its answers in three places:
 * callbacks recorded by the activity, reports and request log lines kept by the publisher server,
 * and Robolectric's dialogs, started intents and log items. Helpers regroup the server reports by
 * event name and pull shared links out of log messages. Each test gets a fresh server and activity
 * from the rule; most log in first, and several wait on the main looper and then settle, so that
 * late answers would still show before a count is checked.
 */
package com.garvetia.legacy.mmo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnemex.sdk.core.ui.dialog.FiveStarReviewDialog;

import org.botoco.sdk.model.PayParams;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SDKCallsTest {
    @Rule
    public final TestGame game = new TestGame();

    /** Recorded role reports by event name. */
    private Map<String, List<JSONObject>> reports() {
        // Rebuilt from the server's list on every call, so each call also sees reports that
        // arrived since the last one; within an event, order follows the server list.
        Map<String, List<JSONObject>> byEvent = new HashMap<>();
        for (JSONObject report : game.server.getReports()) {
            byEvent.computeIfAbsent(report.optString("event"), k -> new ArrayList<>()).add(report);
        }
        return byEvent;
    }

    /**
     * Counts one event's reports at one role level; getOrDefault yields zero when no report of
     * that event has arrived yet.
     */
    private int reports(String event, String level) {
        int n = 0;
        for (JSONObject report : reports().getOrDefault(event, new ArrayList<>())) {
            if (level.equals(report.optString("role_level"))) n++;
        }
        return n;
    }

    /**
     * Collects the links from the share dialog's log messages in log order, for example "...
     * shared link L quote=Q" gives L.
     */
    private List<String> sharedLinks() {
        List<String> links = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareDialogStandIn")) {
            int start = item.msg.indexOf("shared link ");
            // 12 is the length of "shared link "; the link ends at the first " quote=" in the
            // message, so each matching message must contain one after the link.
            if (start >= 0) links.add(item.msg.substring(start + 12, item.msg.indexOf(" quote=")));
        }
        return links;
    }

    @Test
    public void stopHidesTheOpenDialogRestartShowsItAndInputHooksAnswerFalse() {
        // The activity controller runs the looper until idle, which the main page's endless star
        // springs would never let happen: hold the frames.
        ShadowChoreographer.setPaused(true);
        // Entering the role logs in and runs up to OnShowTrueLove before the TrueLove dialog is
        // opened.
        game.enterRole("65");
        game.sdk.OpenTrueLove();
        game.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TLCDialog", dialog.getClass().getSimpleName());

        // Stopping the activity must hide the same dialog instance, and restarting and resuming
        // must show it again.
        game.controller.pause().stop();
        assertFalse(dialog.isShowing());
        game.controller.restart().resume();
        assertTrue(dialog.isShowing());

        // While the dialog is up, each of these input hooks answers false.
        assertFalse(game.sdk.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // One ACTION_DOWN at (10, 10) is reused for both touch hooks.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(game.sdk.onTouchEvent(touch));
        assertFalse(game.sdk.dispatchTouchEvent(touch));
        assertFalse(game.sdk.onCreateOptionsMenu(new RoboMenu()));
        assertFalse(game.sdk.onOptionsItemSelected(new RoboMenuItem()));
    }

    @Test
    public void loginAnswersTheTokenAndTheGateKeepsOneSignInUntilSwitchOrLogout() throws Exception {
        // login waits until both OnLoginSuc and OnLocalMoney have arrived.
        game.login();
        JSONObject login = new JSONObject(game.callbacks("OnLoginSuc").get(0));
        assertTrue(login.getBoolean("isSuc"));
        assertEquals("100001", login.getString("sdkUserID"));
        // The token must be exactly 64 lowercase hex characters.
        assertTrue(login.getString("token").matches("[0-9a-f]{64}"));

        // A second login while signed in sends prices again, but settling shows no new guestLogin
        // request and no second OnLoginSuc.
        game.sdk.login();
        game.waitFor(() -> game.callbacks("OnLocalMoney").size() == 2);
        game.settle();
        assertEquals(2, game.callbacks("OnLocalMoney").size());
        assertEquals(1, game.count("user.guestLogin"));
        assertEquals(1, game.callbacks("OnLoginSuc").size());

        // switchLogin reopens the gate, so the next login makes a second guestLogin request and a
        // second OnLoginSuc.
        game.sdk.switchLogin();
        game.sdk.login();
        game.waitFor(() -> game.callbacks("OnLoginSuc").size() == 2);
        assertEquals(2, game.callbacks("OnLoginSuc").size());
        assertEquals(2, game.count("user.guestLogin"));

        // Logout reports role_quit with the given role id and level, and it also reopens the gate
        // for a third sign-in.
        game.sdk.logout("1001", "r-7", "Hero", "12");
        game.waitFor(() -> reports().containsKey("role_quit"));
        assertTrue(reports().containsKey("role_quit"));
        JSONObject quit = reports().get("role_quit").get(0);
        assertEquals("r-7", quit.getString("role_id"));
        assertEquals("12", quit.getString("role_level"));
        game.sdk.login();
        game.waitFor(() -> game.callbacks("OnLoginSuc").size() == 3);
        assertEquals(3, game.callbacks("OnLoginSuc").size());
        assertEquals(3, game.count("user.guestLogin"));
    }

    @Test
    public void loginSendsTheCataloguePriceOfEachProduct() throws Exception {
        game.login();
        JSONObject prices = new JSONObject(game.callbacks("OnLocalMoney").get(0));
        String[] expected = {"$0.99", "$4.99", "$9.99", "$19.99", "$49.99", "$99.99"};
        // The length check rules out extra keys; products enlod2_1 to enlod2_6 map in order onto
        // the expected prices.
        assertEquals(6, prices.length());
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], prices.getString("enlod2_" + (i + 1)));
        }
    }

    @Test
    public void eachDataTypeIsReportedWithTheRoleValues() throws Exception {
        game.login();
        // The loop covers the constants from SELECT_SERVER to JOIN_GUILD inclusive, which the wait
        // below takes to be six.
        for (int type = SDK.DATATYPE_SELECT_SERVER; type <= SDK.DATATYPE_JOIN_GUILD; type++) {
            game.submit(type, "12", 0);
        }
        game.waitFor(() -> game.server.getReports().size() == 6);
        game.waitFor(() -> !game.callbacks("OnShowTrueLove").isEmpty());
        Map<String, List<JSONObject>> byEvent = reports();
        String[] events = {"server_enter", "role_create", "role_enter", "role_level_up",
                "role_complete_daily_task", "role_join_guild"};
        assertEquals(6, byEvent.size());
        for (String event : events) {
            JSONObject report = byEvent.get(event).get(0);
            assertEquals("1001", report.getString("server_id"));
            assertEquals("S1 Dawn", report.getString("server_name"));
            assertEquals("Legacy MMO", report.getString("game_name"));
            assertEquals("100001", report.getString("user_id"));
            // server_enter is checked only for server and user fields; every other event must also
            // carry the role id, name and level.
            if (!event.equals("server_enter")) {
                assertEquals(event, "r-7", report.getString("role_id"));
                assertEquals(event, "Hero", report.getString("role_name"));
                assertEquals(event, "12", report.getString("role_level"));
            }
        }
        // Entering the game triggers OnShowTrueLove exactly once, with the message "1".
        assertEquals(List.of("1"), game.callbacks("OnShowTrueLove"));
    }

    /** Levels role r-7 up and answers the newbie milestones recorded so far. */
    private int levelUpAndCountNewbie(String level) {
        // After the level-up report for this level arrives, settling lets any newbie report sent
        // after it come in before the count is taken.
        game.submit(SDK.DATATYPE_LEVEL_UP, level, 0);
        game.waitFor(() -> reports("role_level_up", level) == 1);
        game.settle();
        assertEquals(1, reports("role_level_up", level));
        return reports().getOrDefault("role_complete_newbie", new ArrayList<>()).size();
    }

    @Test
    public void reachingLevel70FromBelowReportsTheNewbieMilestoneOnce() {
        game.enterRole("65");
        assertEquals(List.of("1"), game.callbacks("OnShowTrueLove"));
        // From 65, reaching 69 sends no milestone, reaching 70 sends one at level 70, and reaching
        // 71 leaves the count at one.
        assertEquals(0, levelUpAndCountNewbie("69"));
        assertEquals(1, levelUpAndCountNewbie("70"));
        assertEquals(1, reports("role_complete_newbie", "70"));
        assertEquals(1, levelUpAndCountNewbie("71"));
    }

    @Test
    public void unpaidPurchaseReachesBillingButSendsNoOnPaySuc() {
        game.sdk.pay(new PayParams("enlod2_1", "60 Diamonds", "60 diamonds", 0.99, "60",
                "1001", "S1 Dawn", "r-7", "Hero", 12, "order-1"));
        // Without the paid flag, half a second passes with no OnPaySuc.
        game.settle();
        assertTrue(game.callbacks("OnPaySuc").isEmpty());
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingStandIn")) {
            // The trailing space keeps a longer id such as enlod2_10 from matching enlod2_1.
            asked |= item.msg.startsWith("launchPurchase enlod2_1 ");
        }
        assertTrue(asked);
    }

    @Test
    public void shareAndInviteReachTheShareDialogWithTheirLinks() {
        game.login();
        // Selecting server 1001 first gives the invite link its server name.
        game.submit(SDK.DATATYPE_SELECT_SERVER, "12", 0);
        game.sdk.FBShare();
        game.sdk.Invite("1001", "r-7", "Hero", "12", "x");
        List<String> links = sharedLinks();
        // The share link comes first and the invite link second, in call order.
        assertEquals(2, links.size());
        assertEquals("http://api.publisher.example/download/game.php", links.get(0));
        Uri invite = Uri.parse(links.get(1));
        assertEquals("r-7", invite.getQueryParameter("role_id"));
        assertEquals("S1 Dawn", invite.getQueryParameter("server_name"));
        assertEquals("100001", invite.getQueryParameter("user_id"));
    }

    @Test
    public void servicePagesOpenTheirViewsAndTheReviewDialog() {
        game.login();
        game.sdk.SDKBaseVIPAccess();
        // VIP access starts a VIEW intent for the customer service path, tagged with the logged-in
        // user id.
        Intent service = shadowOf(game.unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals("/customer/service", service.getData().getPath());
        assertEquals("100001", service.getData().getQueryParameter("user_id"));

        game.sdk.goToShop();
        // The shop intent opens the store page for this game's package.
        Intent shop = shadowOf(game.unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garvetia.legacy.mmo.game",
                shop.getDataString());

        game.sdk.giveALike();
        // The review dialog is posted to the main looper, so it is run before the check.
        game.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FiveStarReviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cdnFailureIsReportedToTheServer() {
        // No login is needed: the CDN failure alone makes the first server report, carrying the
        // URL and the error message.
        game.sdk.cdnResourcesRequestFlowError("https://cdn.example/res/a.bundle", "timeout");
        game.waitFor(() -> !game.server.getReports().isEmpty());
        JSONObject report = game.server.getReports().get(0);
        assertEquals("cdn.report", report.optString("method"));
        assertEquals("https://cdn.example/res/a.bundle", report.optString("cdn_url"));
        assertEquals("timeout", report.optString("error_msg"));
    }
}
