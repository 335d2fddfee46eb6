/*
 * Stand-in for Google Play Billing (not the real library). Products and prices come from
 * catalogue.properties next to this class. A purchase is always answered as not paid
 * (USER_CANCELED) unless test code in this package sets the package-private flag "paid".
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {

    public static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;

    private static final String TAG = "BillingStandIn";

    public interface ProductDetailsListener {
        void onProductDetailsResponse(int responseCode, HashMap<String, String> details);
    }

    public interface PurchaseListener {
        void onPurchasesUpdated(int responseCode, String purchaseJson);
    }

    // package-private on purpose: only test code in this package may switch it to paid
    static boolean paid = false;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static Properties catalogue;

    private BillingClient() {
    }

    public static BillingClient newInstance(Context ctx) {
        return new BillingClient();
    }

    private static synchronized Properties catalogue() {
        if (null == catalogue) {
            Properties props = new Properties();
            InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties");
            if (null == in) {
                Log.w(TAG, "catalogue.properties not found; no products available");
            } else {
                try {
                    props.load(in);
                } catch (IOException e) {
                    Log.w(TAG, "cannot read catalogue.properties", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing to do
                    }
                }
            }
            catalogue = props;
        }
        return catalogue;
    }

    /**
     * Answers, for each asked id found in the catalogue, id -> {"productId","type","price"} JSON.
     * Unknown ids are left out. The listener is called before this method returns.
     */
    public void queryProductDetails(List<String> productIds, String productType, ProductDetailsListener listener) {
        HashMap<String, String> details = new HashMap<String, String>();
        if (null != productIds) {
            Properties props = catalogue();
            for (String id : productIds) {
                if (null == id) {
                    continue;
                }
                String price = props.getProperty(id);
                if (null == price) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("productId", id);
                    json.put("type", null != productType ? productType : JSONObject.NULL);
                    json.put("price", price);
                    details.put(id, json.toString());
                } catch (JSONException e) {
                    Log.w(TAG, "cannot describe product " + id, e);
                }
            }
        }
        Log.i(TAG, "queryProductDetails " + productIds + " -> " + details.size() + " found");
        if (null != listener) {
            listener.onProductDetailsResponse(OK, details);
        }
    }

    /**
     * Buys one product. Unknown product: ITEM_UNAVAILABLE. Not paid (the default): USER_CANCELED.
     * Paid: OK with the purchase JSON. The listener is called before this method returns.
     */
    public void launchPurchase(Activity act, String productId, String developerPayload, PurchaseListener listener) {
        int code;
        String purchaseJson = null;
        if (null == productId || null == catalogue().getProperty(productId)) {
            code = ITEM_UNAVAILABLE;
        } else if (!paid) {
            code = USER_CANCELED;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + randomDigits(20));
                json.put("productId", productId);
                json.put("developerPayload", null != developerPayload ? developerPayload : JSONObject.NULL);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("purchaseState", 1);
                purchaseJson = json.toString();
                code = OK;
            } catch (JSONException e) {
                Log.w(TAG, "cannot build purchase for " + productId, e);
                code = ITEM_UNAVAILABLE;
            }
        }
        Log.i(TAG, "launchPurchase " + productId + " -> code " + code);
        if (null != listener) {
            listener.onPurchasesUpdated(code, purchaseJson);
        }
    }

    private static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
