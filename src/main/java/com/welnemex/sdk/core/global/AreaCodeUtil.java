/*
 * Telephone area codes of the countries in GlobalData.countryCodes.
 */
package com.welnemex.sdk.core.global;

import java.util.HashMap;
import java.util.Map;

public class AreaCodeUtil {
    private static final Map<String, Integer> PHONE_CODES = new HashMap<>();

    static {
        PHONE_CODES.put("US", 1);
        PHONE_CODES.put("PH", 63);
        PHONE_CODES.put("VN", 84);
        PHONE_CODES.put("TH", 66);
        PHONE_CODES.put("ID", 62);
        PHONE_CODES.put("MY", 60);
        PHONE_CODES.put("SG", 65);
        PHONE_CODES.put("GB", 44);
        PHONE_CODES.put("CN", 86);
    }

    /**
     * 0 for a country that has no code here.
     */
    public static int getPhoneCode(String countryCode) {
        Integer code = PHONE_CODES.get(countryCode);
        return null != code ? code : 0;
    }
}
