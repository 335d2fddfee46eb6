/*
 * Addresses of the publisher's server. Request URLs append their method query straight after the
 * host, so the host ends with "/".
 */
package com.welnemex.sdk.frame;

public interface IConfig {
    String GAM_HOST = "https://api.publisher.example/";

    static String getGamHost() {
        return GAM_HOST;
    }
}
