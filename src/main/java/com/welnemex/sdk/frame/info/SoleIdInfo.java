/*
 * The last fallback for the device UUID: one made from the Android ID, or a random one when the
 * device has none. GameControl caches whatever this returns.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.data.DeviceUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SoleIdInfo {

    public static String getUuId(Context ctx) {
        String aid = DeviceUtils.getAndroidId(ctx);
        if (TextUtils.isEmpty(aid) || aid.equalsIgnoreCase("null")) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(aid.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
