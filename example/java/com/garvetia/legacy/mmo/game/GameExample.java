/*
 * The example: does Unity's part and no more. It starts the publisher server stand-in, points the
 * SDK at it with vsdk.server, starts the host activity, then calls the SDK as the game would, and
 * prints each callback Unity receives, in order, and what the server stand-in logged. It runs under
 * Robolectric, the Android runtime on the JVM (see the README's start command).
 */
package com.garvetia.legacy.mmo.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.botoco.sdk.SDKBase;
import org.botoco.sdk.SDKUnityContext;
import org.botoco.sdk.model.PayParams;
import org.botoco.sdk.model.UserExtraData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private PublisherServer server;
    private SDKUnityContext unity;

    @Test
    public void run() throws Exception {
        server = PublisherServer.start();
        System.setProperty("vsdk.server", server.baseUrl());
        unity = Robolectric.buildActivity(SDKUnityContext.class).setup().get();
        SDKBase sdk = unity.getSDK();
        waitFor(() -> server.getLog().size() >= 3);

        sdk.init();
        sdk.login();
        waitFor(() -> received("OnLoginSuc") && received("OnLocalMoney"));

        sdk.submitExtraData(new UserExtraData(1, 1001, "S1 Dawn", "", "", "1", 0));
        sdk.submitExtraData(new UserExtraData(2, 1001, "S1 Dawn", "r-7", "Hero", "1", 0));
        sdk.submitExtraData(new UserExtraData(3, 1001, "S1 Dawn", "r-7", "Hero", "65", 0));
        waitFor(() -> received("OnShowTrueLove"));
        sdk.submitExtraData(new UserExtraData(4, 1001, "S1 Dawn", "r-7", "Hero", "70", 0));
        sdk.submitExtraData(new UserExtraData(5, 1001, "S1 Dawn", "r-7", "Hero", "70", 0));
        sdk.submitExtraData(new UserExtraData(6, 1001, "S1 Dawn", "r-7", "Hero", "70", 0));
        sdk.submitExtraData(new UserExtraData(7, 1001, "S1 Dawn", "r-7", "Hero", "70", 150));
        waitFor(() -> logged("bigChallenge.activeUpload"));

        sdk.pay(new PayParams("enlod2_1", "60 diamonds", "A pouch of diamonds", 0.99, "60",
                "1001", "S1 Dawn", "r-7", "Hero", 70, "order-1"));
        sdk.FBShare();
        sdk.Invite("1001", "r-7", "Hero", "70", "from-example");
        sdk.OpenTrueLove();
        waitFor(() -> logged("bigChallenge.getInfo"));
        sdk.SDKBaseVIPAccess();
        sdk.giveALike();
        sdk.goToShop();
        sdk.logout("1001", "r-7", "Hero", "70");
        waitFor(() -> logged("role_quit"));

        System.out.println("== Callbacks Unity received ==");
        for (String[] callback : unity.getCallbacks()) {
            System.out.println(callback[0] + " " + callback[1]);
        }
        System.out.println("== Pages the SDK opened ==");
        for (Intent intent; null != (intent = shadowOf(unity).getNextStartedActivity()); ) {
            System.out.println(intent.getAction() + " " + intent.getData());
        }
        System.out.println("== Publisher server stand-in log ==");
        for (String line : server.getLog()) {
            System.out.println(line);
        }
        for (Object report : server.getReports()) {
            System.out.println("report " + report);
        }
        server.stop();
    }

    private boolean received(String name) {
        for (String[] callback : unity.getCallbacks()) {
            if (callback[0].equals(name)) return true;
        }
        return false;
    }

    private boolean logged(String text) {
        return server.getLog().toString().contains(text) || server.getReports().toString().contains(text);
    }

    /**
     * Runs the main looper until the condition holds, as the engine's frames would. A bounded
     * number of tasks a turn: the TrueLove page's stars spring for ever.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(20);
        } while (!condition.call() && System.currentTimeMillis() < end);
    }
}
