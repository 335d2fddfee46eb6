/*
 * Stand-in for the Unity host's SDKBase (not the real library): the abstract contract a game's SDK
 * class fills in, plus a tiny local "game server" (executeProtocol) that turns a login session
 * string into a token answer, and the parser for that answer.
 */
package org.botoco.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import org.botoco.sdk.model.PayParams;
import org.botoco.sdk.model.SDKToken;
import org.botoco.sdk.model.UserExtraData;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SDKBase {

    /** Protocol id of the login verification request. */
    public static final String PROTOCOL_LOGIN_VERIFY = "10005";

    /** Receives the answer of executeProtocol. */
    public interface ProtocolExecutionListener {
        void onFinish(String callbackMessage);
    }

    // ---- host access ----

    protected abstract SDKUnityContext getSDKUnityContext();

    // ---- activity lifecycle ----

    public abstract void onActivityCreate(SDKUnityContext context, Bundle savedInstanceState);

    public abstract void onActivityRestart(SDKUnityContext context);

    public abstract void onActivityStart(SDKUnityContext context);

    public abstract void onActivityResume(SDKUnityContext context);

    public abstract void onActivityPause(SDKUnityContext context);

    public abstract void onActivityStop(SDKUnityContext context);

    public abstract void onActivityDestroy(SDKUnityContext context);

    public abstract void onActivityNewIntent(Intent intent);

    public abstract void onActivityConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onActivityBackPressed();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onActivityWindowFocusChanged(boolean hasFocus);

    public abstract void onActivityRequestPermissionsResult(int requestCode, String[] permissions,
                                                            int[] grantResults);

    // ---- input ----

    public abstract boolean dispatchTouchEvent(MotionEvent ev);

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    // ---- CDN reporting ----

    public abstract void cdnResourcesRequestFlowLaunch(String cdnURL);

    public abstract void cdnResourcesRequestFlowComplete(String cdnURL);

    public abstract void cdnResourcesRequestFlowError(String cdnURL, String errorMeg);

    // ---- account ----

    public abstract void init();

    public abstract void login();

    public abstract void ImportTakeOver();

    public abstract void sdkRebirth();

    public abstract void GuestLogin();

    public abstract void sdkaccountBind();

    public abstract boolean isSupportAccountCenter();

    public abstract void showAccountCenter();

    public abstract boolean isSupportLogout();

    public abstract void switchLogin();

    public abstract void loginCustom(String customLoginInfo);

    public abstract void logout(String serverID, String roleID, String roleName, String roleLevel);

    public abstract boolean isSupportExit();

    public abstract void exit();

    // ---- reporting, payment, social ----

    public abstract void submitExtraData(UserExtraData userExtraData);

    public abstract void pay(PayParams payParams);

    public abstract void preRegistration();

    public abstract void FBShare();

    public abstract void SDKBaseVIPAccess();

    public abstract void giveALike();

    public abstract void OpenTrueLove();

    public abstract void Invite(String serverID, String roleID, String roleName, String roleLevel, String extinfo);

    public abstract void goToShop();

    public abstract boolean SDKBaseTranslatedInit();

    // ---- local game-server stand-in ----

    /**
     * Answers a protocol request the way the game server would, and hands the answer to the
     * listener on the calling thread. Only the login verification protocol is known.
     */
    public void executeProtocol(SDKProtocol protocol, ProtocolExecutionListener listener) {
        String answer;
        try {
            if (null != protocol && PROTOCOL_LOGIN_VERIFY.equals(protocol.getProtocolId())) {
                answer = verifyLogin(protocol.getParams());
            } else {
                JSONObject json = new JSONObject();
                json.put("isSuc", false);
                json.put("message", "unknown protocol");
                answer = json.toString();
            }
        } catch (JSONException e) {
            answer = "{\"isSuc\":false,\"message\":\"" + e.getMessage() + "\"}";
        }
        if (null != listener) {
            listener.onFinish(answer);
        }
    }

    private static String verifyLogin(JSONObject params) throws JSONException {
        JSONObject json = new JSONObject();
        String ssid = "";
        if (null != params && !params.isNull("ssid")) {
            ssid = params.optString("ssid", "");
        }
        if (ssid.length() == 0) {
            json.put("isSuc", false);
            return json.toString();
        }
        int dot = ssid.indexOf('.');
        String sdkUserID = dot >= 0 ? ssid.substring(0, dot) : ssid;
        json.put("isSuc", true);
        json.put("userID", ssid.hashCode() & Integer.MAX_VALUE);
        json.put("sdkUserID", sdkUserID);
        json.put("username", "player_" + sdkUserID);
        json.put("sdkUsername", sdkUserID);
        json.put("token", sha256Hex(ssid));
        return json.toString();
    }

    private static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    /**
     * Parses an answer of the login verification protocol. Missing fields get empty defaults.
     */
    public SDKToken parseSDKToken(String json) throws JSONException {
        if (null == json) {
            throw new JSONException("token answer is null");
        }
        JSONObject obj = new JSONObject(json);
        return new SDKToken(
                obj.optBoolean("isSuc", false),
                obj.optInt("userID", 0),
                obj.optString("sdkUserID", ""),
                obj.optString("username", ""),
                obj.optString("sdkUsername", ""),
                obj.optString("token", ""));
    }
}
