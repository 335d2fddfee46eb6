/*
 * Drives the true love challenge end to end through the TestGame rule, which runs the game, its
 * SDK and a scripted server. The tests check the cached state in the TLCInfo singleton and the
 * pictures that TLCDialog screens draw. The first group follows the game's calls (entering a role,
 * reporting active values, opening the page) through server requests, which are checked by
 * counting their log lines. The second group checks the merge, intact and parsing rules the
 * screens depend on. TLCInfo is shared, so it is cleared before each test; reach150 clears it
 * again so that the next TrueLove() call has to reload from the server.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvetia.legacy.mmo.game.SDK;
import com.garvetia.legacy.mmo.game.TestGame;
import com.welnemex.sdk.activitylib.truelovechallenge.R;
import com.welnemex.sdk.core.data.info.GameRoleInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrueLoveChallengeTest {
    @Rule
    public final TestGame game = new TestGame();

    /**
     * Image views of the six progress steps, in step order, so STARS[0] is the first step.
     */
    private static final int[] STARS = {R.id.layout_actlib_tlc_progress_1_iv, R.id.layout_actlib_tlc_progress_2_iv,
            R.id.layout_actlib_tlc_progress_3_iv, R.id.layout_actlib_tlc_progress_4_iv,
            R.id.layout_actlib_tlc_progress_5_iv, R.id.layout_actlib_tlc_progress_6_iv};

    /**
     * TLCInfo is a process-wide singleton, so without this a test would start from data cached by
     * the previous one.
     */
    @Before
    public void clearCache() {
        TLCInfo.getInstance().clearInfo();
    }

    // ---------------------------------------------------------------- from the game's calls

    @Test
    public void enteringARoleShowsTrueLove() {
        // With server steps present the entry check reports "1"; the last screen test shows the
        // same callback reporting "0" when the targets are empty.
        game.enterRole("65");
        assertEquals(Collections.singletonList("1"), game.callbacks("OnShowTrueLove"));
    }

    @Test
    public void activeValueFromTheMinimumReachesTheServer() {
        game.enterRole("65");
        // The role is at level "70"; a report of 99 is below the minimum and logs no upload, while
        // 150 in reach150 goes through once and comes back as the progress number.
        game.submit(SDK.DATATYPE_REPORT_ACTIVE, "70", 99);
        game.settle();
        assertFalse(game.logged("bigChallenge.activeUpload"));

        reach150();
        assertEquals(1, game.count("bigChallenge.activeUpload -> ok"));
        assertEquals(150, TLCInfo.getInstance().getProgressNum());
    }

    @Test
    public void mainPageShowsTimesAsImagesAndStarsFromProgress() {
        game.enterRole("65");
        Dialog main = openMain();
        // the server's windows end 50 h and 74 h after its start
        assertEquals(asList(R.drawable.vsdk_actlib_tlc_num2, R.drawable.vsdk_actlib_tlc_text_day, R.drawable.vsdk_actlib_tlc_num2, R.drawable.vsdk_actlib_tlc_text_hour),
                row(main, R.id.layout_actlib_tlc_main_activity_time_ll));
        // Traced: 50 h is 2 days and 2 hours, which gives num2, day, num2, hour in the activity
        // row; 74 h is 3 days and 2 hours, which puts num3 first in the prize row.
        assertEquals(asList(R.drawable.vsdk_actlib_tlc_num3, R.drawable.vsdk_actlib_tlc_text_day, R.drawable.vsdk_actlib_tlc_num2, R.drawable.vsdk_actlib_tlc_text_hour),
                row(main, R.id.layout_actlib_tlc_main_prize_time_ll));
        // Before any active value is reported, every step draws light_0.
        for (int star : STARS) {
            assertEquals(R.drawable.vsdk_actlib_tlc_star_light_0, drawable(main, star));
        }
        main.findViewById(R.id.layout_actlib_tlc_main_close_iv).performClick();
        assertFalse(main.isShowing());

        reach150();
        main = openMain();
        // After 150 the first step is reached but not yet claimed and draws light_3, while the
        // second step, not reached, keeps light_0.
        assertEquals(R.drawable.vsdk_actlib_tlc_star_light_3, drawable(main, STARS[0]));
        assertEquals(R.drawable.vsdk_actlib_tlc_star_light_0, drawable(main, STARS[1]));
    }

    @Test
    public void descriptionPageOpensAndCloses() {
        game.enterRole("65");
        Dialog main = openMain();
        main.findViewById(R.id.layout_actlib_tlc_main_desc_iv).performClick();
        // The description page is a separate dialog on top of the main page, so closing it leaves
        // the main page showing.
        Dialog desc = ShadowDialog.getLatestDialog();
        assertNotSame(main, desc);
        assertTrue(desc.isShowing());
        desc.findViewById(R.id.layout_actlib_tlc_desc_close_iv).performClick();
        assertFalse(desc.isShowing());
        assertTrue(main.isShowing());
    }

    @Test
    public void reachedStepClaimsItsServerPrizeAndClosingRedrawsTheStar() {
        game.enterRole("65");
        reach150();
        Dialog main = openMain();

        // Clicking a reached step opens its gift dialog, where the server prize shows v1_1 until
        // it is claimed.
        main.findViewById(STARS[0]).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        final ImageView prize = gift.findViewById(R.id.layout_actlib_tlc_gift_server_prize_iv);
        assertEquals(R.drawable.vsdk_actlib_tlc_gift_v1_1, drawable(prize));
        prize.performClick();
        // The exchange answers asynchronously, so the test waits until the picture turns to v1_2
        // instead of asserting at once.
        game.waitFor(() -> drawable(prize) == R.drawable.vsdk_actlib_tlc_gift_v1_2);
        assertEquals(R.drawable.vsdk_actlib_tlc_gift_v1_2, drawable(prize));
        assertEquals(1, game.count("bigChallenge.prizeExchange -> ok"));
        assertEquals("Gift received", ShadowToast.getTextOfLatestToast());

        // Tapping the gift dialog's root layout closes it, and on close the main page redraws the
        // claimed step as light_2.
        gift.findViewById(R.id.layout_actlib_tlc_gift_rl).performClick();
        assertFalse(gift.isShowing());
        assertEquals(R.drawable.vsdk_actlib_tlc_star_light_2, drawable(main, STARS[0]));

        // a step not reached refuses locally
        main.findViewById(STARS[1]).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_actlib_tlc_gift_server_prize_iv).performClick();
        assertEquals("Not completed yet", ShadowToast.getTextOfLatestToast());
        game.settle();
        // The refusal comes from local state, so after settle the log still holds only the one
        // exchange made for the first step.
        assertEquals(1, game.count("bigChallenge.prizeExchange"));
    }

    @Test
    public void shareRecordsTheShareAndUnlocksTodaysPrize() {
        game.enterRole("65");
        Dialog main = openMain();
        final ImageView share = main.findViewById(R.id.layout_actlib_tlc_main_share_btn_iv);
        final ImageView claim = main.findViewById(R.id.layout_actlib_tlc_main_claim_btn_iv);

        // nothing to claim before sharing
        claim.performClick();
        assertEquals("Not completed yet", ShadowToast.getTextOfLatestToast());

        // Only after shareUpload succeeds does the share button turn to shared and the claim
        // button to claim, so the test waits on the drawable, not on the log.
        share.performClick();
        game.waitFor(() -> drawable(share) == R.drawable.vsdk_actlib_tlc_btn_shared);
        assertEquals(1, game.count("bigChallenge.shareUpload -> ok"));
        assertEquals(R.drawable.vsdk_actlib_tlc_btn_shared, drawable(share));
        assertEquals(R.drawable.vsdk_actlib_tlc_btn_claim, drawable(claim));

        // The second claim goes to sharePrizeExchange and turns the button to received.
        claim.performClick();
        game.waitFor(() -> drawable(claim) == R.drawable.vsdk_actlib_tlc_btn_received);
        assertEquals(R.drawable.vsdk_actlib_tlc_btn_received, drawable(claim));
        assertEquals(1, game.count("bigChallenge.sharePrizeExchange -> ok"));
        assertEquals("Gift received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataThatIsNotIntactGivesTheToastInsteadOfThePage() {
        // The expected toast text is read from the same string resource the SDK shows.
        String abnormal = game.unity.getString(R.string.vsdk_gam_abnormal_interface_data);
        // no steps: the check on entering says 0, the cached data opens no page
        game.server.settings.setProperty("tlc.targets", "");
        game.enterRole("65");
        assertEquals(Collections.singletonList("0"), game.callbacks("OnShowTrueLove"));
        // OpenTrueLove works from cached data that is not intact, so it shows the toast and opens
        // no TLCDialog.
        game.sdk.OpenTrueLove();
        game.idle();
        assertEquals(abnormal, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TLCDialog);

        // prize time over: found when the page reloads the data
        game.server.settings.setProperty("tlc.targets", "100,200,300,500,800,1200");
        game.server.settings.setProperty("tlc.prize_hours", "0");
        // The steps are back, but the prize window is 0 hours; clearing the cache forces
        // OpenTrueLove to fetch again, the fetched data fails the intact check, and getInfo is
        // logged a second time.
        TLCInfo.getInstance().clearInfo();
        ShadowToast.reset();
        game.sdk.OpenTrueLove();
        // Toasts were reset just above, so any toast seen here comes from the reload.
        game.waitFor(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals(abnormal, ShadowToast.getTextOfLatestToast());
        assertEquals(2, game.count("bigChallenge.getInfo -> ok"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof TLCDialog);
    }

    // ---------------------------------------------------------------- rules the screens rest on

    @Test
    public void infoMergesNewDataOverOldAndTracksRefresh() {
        TLCInfo info = TLCInfo.getInstance();
        // A fresh instance holds no data and asks for a refresh; the first setInfo turns that flag
        // off.
        assertTrue(info.hasRefreshMust());
        List<TLCInfo.ProgressEvent> list = new ArrayList<>(asList(step(1, 0), step(2, 0)));
        info.setInfo("a", 7200, "p", 5401, 5, list, "link", "title", "desc", 1, 1, "cert");
        assertFalse(info.hasRefreshMust());
        assertTrue(info.isIntact());

        // Merge rule: empty strings, zero times and a null list keep the old values, while the
        // progress number, both share states and the cert take the new values as given, even 0 and
        // "".
        info.setInfo("", 0, "", 0, 7, null, "", "", "", 0, 2, "");
        assertEquals(7200, info.getActivityTime());
        assertEquals(5401, info.getPrizeTime());
        assertEquals(2, info.getPrizeLastHourNum());
        assertSame(list, info.getProgressEventList());
        assertEquals("link", info.getShareLink());
        assertEquals("title", info.getShareTitle());
        assertEquals(7, info.getProgressNum());
        assertEquals(0, info.getTodayShareState());
        assertEquals(2, info.getTodaySharePrizeState());
        assertEquals("", info.getTodaySharePrizeCert());

        TLCInfo.ProgressEvent claimed = step(2, 2);
        // The step with the same gear replaces the old one at its index in the list object that
        // was passed to setInfo; an unknown gear returns false and is not appended.
        assertTrue(info.refreshProgressEventList(claimed));
        assertSame(claimed, list.get(1));
        assertFalse(info.refreshProgressEventList(step(9, 2)));
        assertEquals(2, list.size());

        // intact needs a prize time, a share link and a step
        info.clearInfo();
        // Each case lacks one part: here the prize time is 0 (an activity time of 3600 does not
        // count), next the share link is empty, and last the step list is empty.
        info.setInfo("", 3600, "", 0, 0, list, "link", "", "", 0, 0, "");
        assertFalse(info.isIntact());
        info.clearInfo();
        info.setInfo("", 0, "", 3600, 0, list, "", "", "", 0, 0, "");
        assertFalse(info.isIntact());
        info.clearInfo();
        info.setInfo("", 0, "", 3600, 0, new ArrayList<>(), "link", "", "", 0, 0, "");
        assertFalse(info.isIntact());
    }

    @Test
    public void configParsingSkipsABadStepAndStopsAtANonObject() {
        // A step with gear 0 is dropped while the steps around it are kept, so gear 3 moves to
        // index 1, and the fields after the list still parse.
        TLCEntity.GetConfigResponse badGear = config(json(1, 100) + "," + json(0, 200) + "," + json(3, 300));
        assertEquals(2, badGear.getProgressEventList().size());
        assertEquals(3, badGear.getProgressEventList().get(1).gearPositionId);
        assertEquals(3600, badGear.getPrizeTime());
        assertEquals("L", badGear.getShareLink());

        // A target of 0 is dropped the same way.
        TLCEntity.GetConfigResponse badTarget = config(json(1, 100) + "," + json(2, 0) + "," + json(3, 300));
        assertEquals(2, badTarget.getProgressEventList().size());
        assertEquals("L", badTarget.getShareLink());

        // A string in the list ends the parsing of the steps, so the step after it is lost, yet
        // share_link after the list is still read.
        TLCEntity.GetConfigResponse notAnObject = config(json(1, 100) + ",\"x\"," + json(3, 300));
        assertEquals(1, notAnObject.getProgressEventList().size());
        assertEquals(1, notAnObject.getProgressEventList().get(0).gearPositionId);
        assertEquals("L", notAnObject.getShareLink());
    }

    @Test
    public void reportsForAnotherRoleOrBelowTheMinimumSendNothing() {
        // Stored role: first id "1001", role id "r-7", level "70". A report whose first id or role
        // id differs gets no answer at all, not even a failure.
        GameRoleInfo.getInstance().setRoleInfo("game", "1001", "S1 Dawn", "r-7", "Hero", "70");
        List<String> answers = new ArrayList<>();
        TLCControl.reportRoleActiveValue(game.unity, "1002", "r-7", 150, TestGame.recorder(answers));
        TLCControl.reportRoleActiveValue(game.unity, "1001", "r-8", 150, TestGame.recorder(answers));
        game.settle();
        assertEquals(Collections.emptyList(), answers);

        // A value below the minimum answers "success null" at once, before settle, and uploads
        // nothing.
        TLCControl.reportRoleActiveValue(game.unity, "1001", "r-7", 99, TestGame.recorder(answers));
        assertEquals(Collections.singletonList("success null"), answers);
        game.settle();
        assertFalse(game.logged("bigChallenge.activeUpload"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the main page from fresh cached data, as right after entering: it shows at once. */
    private Dialog openMain() {
        Dialog before = ShadowDialog.getLatestDialog();
        game.sdk.OpenTrueLove();
        Dialog main = ShadowDialog.getLatestDialog();
        // The page opens synchronously from the cache; comparing with the latest dialog from
        // before the call proves that a new dialog opened.
        assertTrue(main != before && main instanceof TLCDialog && main.isShowing());
        game.idle();
        return main;
    }

    /** Reports 150 for the role, then reloads the data as the game's TrueLove() check does. */
    private void reach150() {
        game.submit(SDK.DATATYPE_REPORT_ACTIVE, "70", 150);
        game.waitFor(() -> game.logged("bigChallenge.activeUpload"));
        // Clearing the cache sets hasRefreshMust, so once it turns false again TrueLove() has
        // stored fresh data.
        TLCInfo.getInstance().clearInfo();
        game.sdk.TrueLove();
        game.waitFor(() -> !TLCInfo.getInstance().hasRefreshMust());
    }

    private static int drawable(ImageView iv) {
        // Robolectric's shadow records the resource id a drawable was created from, so the tests
        // compare R.drawable ids rather than bitmaps.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(Dialog dialog, int id) {
        return drawable((ImageView) dialog.findViewById(id));
    }

    /**
     * Returns the resource ids of the row's images from left to right; every child must be an
     * ImageView.
     */
    private static List<Integer> row(Dialog dialog, int id) {
        ViewGroup row = dialog.findViewById(id);
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            images.add(drawable((ImageView) row.getChildAt(i)));
        }
        return images;
    }

    private static TLCInfo.ProgressEvent step(int gear, int serverState) {
        // The target is the gear times 100, for example 200 for gear 2; every other field is empty
        // or 0.
        return new TLCInfo.ProgressEvent(gear, gear * 100, "", serverState, "", "", 0, "");
    }

    private static String json(int gear, int target) {
        return "{\"gear_position_id\":" + gear + ",\"item_event_target\":" + target + "}";
    }

    private static TLCEntity.GetConfigResponse config(String steps) {
        // Wraps the steps in a state-1 response with prize_time 3600 and share link "L", which the
        // parsing test asserts on.
        return new TLCEntity.GetConfigResponse("{\"state\":1,\"message\":\"\",\"data\":{\"prize_time\":3600,"
                + "\"progress_list\":[" + steps + "],\"share_data\":{\"share_link\":\"L\"}}}");
    }
}
