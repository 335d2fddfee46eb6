package com.garvetia.legacy.mmo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.botoco.sdk.SDKUnityContext;
import org.botoco.sdk.model.UserExtraData;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import publisher.PublisherServer;

/**
 * Starts a fresh publisher server stand-in and the host activity for each test, as the program
 * starts, and runs the main looper while waiting for the SDK's answers.
 */
public class TestGame extends ExternalResource {
    public PublisherServer server;
    public ActivityController<SDKUnityContext> controller;
    public SDKUnityContext unity;
    public SDK sdk;

    @Override
    protected void before() throws Throwable {
        // The SDK's singletons outlive a test: mark the start-up data unloaded, to wait for it below.
        FloatBallInfo.getInstance().setFloatBallInfo(-1, 0, 0, 0, 0, 0, 0, 0, 0, "", "", -1, -1, -1, "", "", "", 0);
        GamInfo.getInstance().setEventList(new ArrayList<>());
        // A device where the player has let the game draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        server = PublisherServer.start();
        System.setProperty("vsdk.server", server.baseUrl());
        controller = Robolectric.buildActivity(SDKUnityContext.class).setup();
        unity = controller.get();
        sdk = (SDK) unity.getSDK();
        waitFor(() -> FloatBallInfo.getInstance().getFloatBallShowState() != -1
                && null != GamInfo.getInstance().getFirstFiveStarEvent());
    }

    @Override
    protected void after() {
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        idle();
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Runs the main looper's due tasks, at most a bounded number: the TrueLove stars spring for
     * ever, each frame posting the next, so running until idle would never end.
     */
    public void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public void waitFor(Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 10000;
            while (!condition.call() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets requests in flight finish, for checks that something did not happen.
     */
    public void settle() {
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public boolean logged(String text) {
        return server.getLog().toString().contains(text);
    }

    public int count(String text) {
        int n = 0;
        for (String line : server.getLog()) {
            if (line.contains(text)) n++;
        }
        return n;
    }

    public List<String> callbacks(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] callback : unity.getCallbacks()) {
            if (callback[0].equals(name)) messages.add(callback[1]);
        }
        return messages;
    }

    public void login() {
        sdk.login();
        waitFor(() -> !callbacks("OnLoginSuc").isEmpty() && !callbacks("OnLocalMoney").isEmpty());
    }

    /**
     * Submits one data type for role r-7 on server 1001, as the game does.
     */
    public void submit(int dataType, String level, int activeValue) {
        sdk.submitExtraData(new UserExtraData(dataType, 1001, "S1 Dawn", "r-7", "Hero", level, activeValue));
    }

    /**
     * Logs in and enters role r-7 at the level, up to OnShowTrueLove.
     */
    public void enterRole(String level) {
        login();
        submit(SDK.DATATYPE_ENTER_GAME, level, 0);
        waitFor(() -> !callbacks("OnShowTrueLove").isEmpty());
    }

    /**
     * A callback that writes each answer into the list.
     */
    public static ISDK.Callback<String> recorder(final List<String> answers) {
        return new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entity) {
                answers.add("success " + entity);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                answers.add("error " + errorInfo);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
    }

    /**
     * The first text view under the view that shows the text, or null.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) return found;
            }
        }
        return null;
    }
}
