/*
 * Stand-in for the Unity player activity with its Java bridge (not the real Unity host). It
 * creates the game's SDK class (getPackageName() + ".SDK") by reflection, passes every activity
 * and input hook on to it, and records the messages the SDK sends back to the engine (the
 * UnitySendMessage role) so the game side and tests can read them.
 */
package org.botoco.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKUnityContext extends Activity {

    private static final String TAG = "Unity";

    private SDKBase sdk;

    /** Messages sent to the engine, in order, as {name, message} pairs. */
    private final List<String[]> callbacks = new CopyOnWriteArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getPackageName() + ".SDK";
        try {
            Class<?> cls = Class.forName(className, true, getClassLoader());
            Object instance = cls.getDeclaredConstructor().newInstance();
            sdk = (SDKBase) instance;
        } catch (Exception e) {
            Log.e(TAG, "cannot create SDK class " + className, e);
            throw new RuntimeException("cannot create SDK class " + className, e);
        }
        sdk.onActivityCreate(this, savedInstanceState);
    }

    /** The game's SDK object, or null before onCreate. */
    public SDKBase getSDK() {
        return sdk;
    }

    /** Plays the role of UnitySendMessage: logs the message and keeps it in order. */
    public void sendCallback(String name, String message) {
        Log.i(TAG, "sendCallback " + name + ": " + message);
        callbacks.add(new String[]{name, message});
    }

    /** A copy of the {name, message} pairs sent so far, oldest first. */
    public List<String[]> getCallbacks() {
        List<String[]> copy = new ArrayList<String[]>();
        for (String[] pair : callbacks) {
            copy.add(new String[]{pair[0], pair[1]});
        }
        return copy;
    }

    // ---- lifecycle ----

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != sdk) {
            sdk.onActivityRestart(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != sdk) {
            sdk.onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != sdk) {
            sdk.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != sdk) {
            sdk.onActivityPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sdk) {
            sdk.onActivityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sdk) {
            sdk.onActivityDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != sdk) {
            sdk.onActivityNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != sdk) {
            sdk.onActivityConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != sdk) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (null != sdk) {
            sdk.onActivityBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != sdk) {
            sdk.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != sdk) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != sdk) {
            sdk.onActivityWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != sdk) {
            sdk.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ---- input: the SDK's answer OR'd with the activity's ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (null != sdk && sdk.dispatchTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (null != sdk && sdk.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (null != sdk && sdk.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return (null != sdk && sdk.onCreateOptionsMenu(menu)) || super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (null != sdk && sdk.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }
}
