/*
 * Stand-in for the Unity host's SDKProtocol (not the real library): a protocol id with its
 * request parameters, sent to the game server through SDKBase.executeProtocol.
 */
package org.botoco.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKProtocol {

    private final String protocolId;
    private final JSONObject params = new JSONObject();

    public SDKProtocol(String protocolId) {
        this.protocolId = protocolId;
    }

    /** Adds one request parameter; returns this for chaining. */
    public SDKProtocol put(String key, Object value) throws JSONException {
        params.put(key, value);
        return this;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "SDKProtocol{" + protocolId + ", " + params + "}";
    }
}
