/*
 * Checks that when the static BillingClient.paid flag is set, a pay request ends in exactly one
 * OnPaySuc callback whose purchase JSON carries the requested product id and the order id as
 * developerPayload.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;

import com.garvetia.legacy.mmo.game.TestGame;

import org.botoco.sdk.model.PayParams;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {
    @Rule
    public final TestGame game = new TestGame();

    @After
    public void unpaid() {
        // paid is static and outlives the test, so without this reset later tests in the same run
        // would see every purchase succeed.
        BillingClient.paid = false;
    }

    @Test
    public void paidPurchaseSendsOnPaySucWithThePurchase() throws Exception {
        BillingClient.paid = true;
        game.sdk.pay(new PayParams("enlod2_3", "300 Diamonds", "300 diamonds", 9.99, "300",
                "1001", "S1 Dawn", "r-7", "Hero", 12, "order-42"));
        // waitFor gives up after ten seconds without failing, so the size check below is what
        // reports a missing callback.
        game.waitFor(() -> !game.callbacks("OnPaySuc").isEmpty());
        assertEquals(1, game.callbacks("OnPaySuc").size());
        JSONObject purchase = new JSONObject(game.callbacks("OnPaySuc").get(0));
        assertEquals("enlod2_3", purchase.getString("productId"));
        assertEquals("order-42", purchase.getString("developerPayload"));
    }
}
