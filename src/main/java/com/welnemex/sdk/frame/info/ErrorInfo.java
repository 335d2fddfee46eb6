/*
 * An error handed to ISDK.Callback.onError: a state code (negative for local failures such as
 * -1001, no response) and a message.
 */
package com.welnemex.sdk.frame.info;

public class ErrorInfo {
    private final int state;
    private final String msg;

    public ErrorInfo(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return msg + " (" + state + ")";
    }
}
