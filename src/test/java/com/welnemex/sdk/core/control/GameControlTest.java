/*
 * Checks where GameControl gets the UUID it caches in the SDK preferences. Without an Android id
 * it copies the advertising id; with an Android id it uses the server's game.init answer; when the
 * advertising id is all zeros it generates a UUID. The rule starts the game, so each test first
 * waits for that start to cache a UUID, and the later tests clear the cache before calling
 * gameInit themselves.
 */
package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.garvetia.legacy.mmo.game.TestGame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GameControlTest {
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    @Rule
    public final TestGame game = new TestGame();

    private SharedPreferences prefs(String name) {
        return game.unity.getSharedPreferences(name, 0);
    }

    private String cachedUuid() {
        return prefs("vsdk_preferences").getString("Sdk_Real_Uuid", "");
    }

    /** Runs gameInit with an empty cache, as a first start does, and answers its UUID. */
    private List<String> gameInit() {
        List<String> answers = new ArrayList<>();
        GameControl.gameInit(game.unity, TestGame.recorder(answers));
        return answers;
    }

    @Test
    public void startWithoutAndroidIdTakesTheAdvertisingId() {
        game.waitFor(() -> !cachedUuid().isEmpty());
        // The startup path copies the advertising id unchanged and sends no game.init.
        String adId = prefs("advertising_id_standin").getString("advertising_id", null);
        assertEquals(adId, cachedUuid());
        assertEquals(0, game.count("game.init"));
    }

    @Test
    public void androidIdGivesTheServerUuidWhichIsCached() {
        game.waitFor(() -> !cachedUuid().isEmpty());
        prefs("vsdk_preferences").edit().clear().commit();
        Settings.Secure.putString(game.unity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The scripted server answers with the name-based UUID of "device:" followed by the
        // Android id.
        String expected = UUID.nameUUIDFromBytes("device:a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString();

        List<String> first = gameInit();
        game.waitFor(() -> !first.isEmpty());
        assertEquals(List.of("success " + expected), first);
        assertEquals(expected, cachedUuid());

        // The second call answers from the cache at once, so game.init is logged only once.
        assertEquals(List.of("success " + expected), gameInit());
        game.settle();
        assertEquals(1, game.count("game.init"));
    }

    @Test
    public void allZeroAdvertisingIdFallsBackToAGeneratedUuid() {
        game.waitFor(() -> !cachedUuid().isEmpty());
        prefs("vsdk_preferences").edit().clear().commit();
        prefs("advertising_id_standin").edit().putString("advertising_id", ZERO_ID).commit();

        List<String> answers = gameInit();
        game.waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        String uuid = answers.get(0).substring("success ".length());
        // Parsing the UUID and printing it back gives the same string, which shows it is in
        // canonical form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertNotEquals(ZERO_ID, uuid);
        assertEquals(uuid, cachedUuid());
        assertFalse(game.logged("game.init"));
    }
}
