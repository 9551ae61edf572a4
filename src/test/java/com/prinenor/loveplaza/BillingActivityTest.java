/*
 * Drives the billing screen end to end through the running app and the test server. Each test
 * clears the billing lifecycle singleton, logs in, and walks from the main screen through settings
 * to the billing screen. It then feeds a purchase straight into the lifecycle's onPurchasesUpdated
 * with an OK result. The outcome is checked three ways: the dialog text, the balance headline on
 * screen, and the points field the server reports for the stored key. One test hands in a
 * creditable purchase twice, and the other a purchase whose account hash points at a different
 * member.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.prinenor.loveplaza.billing.BillingClientLifecycle;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BillingActivityTest extends AppTestBase {

    @Test
    public void showsBalanceAndSettlesAHandedInPurchase() throws Exception {
        BillingActivity billing = openBilling();
        TextView balance = billing.findViewById(R.id.pointText);
        assertEquals(app.getString(R.string.headline34, "1000"), balance.getText().toString());
        ListView items = billing.findViewById(R.id.itemList);
        // The list always shows five products. The first row has an empty title, and performClick
        // returns false, which Android does only when the button has no click listener, so no
        // purchase can start from the row here.
        assertEquals(5, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertFalse(row.findViewById(R.id.btnBuy).performClick());

        // This uid is accepted as the logged-in member's account, unlike the one in the failure
        // test. The dialog reports 120 points, and the headline moves from 1000 to 1120 while that
        // dialog is still open.
        handIn("1200_v1.0.0.0", "token-1", "seedmember0000000001");
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage34, "120"), message(done));
        assertEquals(app.getString(R.string.headline34, "1120"), balance.getText().toString());
        clickButton(done, DialogInterface.BUTTON_POSITIVE);

        // The disconnected client cannot consume it, so Play would hand it in again: credited once, no second thanks.
        handIn("1200_v1.0.0.0", "token-1", "seedmember0000000001");
        // Settled instead of waiting for an alert, because none should appear. The first dialog,
        // already dismissed, must stay closed, and both the screen and the server must still read
        // 1120, not 1240.
        settle();
        assertFalse(done.isShowing());
        assertEquals(app.getString(R.string.headline34, "1120"), balance.getText().toString());
        assertEquals("1120", points());
    }

    @Test
    public void failedSettlementShowsItsMessageAndCreditsNothing() throws Exception {
        BillingActivity billing = openBilling();
        // A different uid gives a different md5 account id. The refusal text becomes the dialog
        // message as it stands, and nothing is credited on screen or on the server.
        handIn("3600_v1.0.0.0", "token-2", "seedmember0000000004");
        assertEquals("This purchase belongs to another account.", message(waitForAlert()));
        assertEquals(app.getString(R.string.headline34, "1000"), ((TextView) billing.findViewById(R.id.pointText)).getText().toString());
        assertEquals("1000", points());
    }

    private BillingActivity openBilling() throws Exception {
        // Robolectric keeps statics between tests; a new process starts without the last test's lifecycle and its screens.
        Field instance = BillingClientLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity main = startMain("taro@example.com", "pass1");
        main.findViewById(R.id.btnSetting).performClick();
        SettingActivity settings = started(main, SettingActivity.class);
        ListView list = settings.findViewById(R.id.listView);
        // The first settings row is the one that launches BillingActivity. started() picks up the
        // activity that each tap launched, in order from main to settings to billing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BillingActivity billing = started(settings, BillingActivity.class);
        settle();
        return billing;
    }

    private String points() throws IOException {
        // Field 17 of the tab-separated login-data reply is the balance these tests compare with
        // the headline, fetched with the key kept under ONETIME_KEY.
        return call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY") + "&open_flag=1").split("\t")[17];
    }

    /** What Play would hand the app after a purchase by that account: this test's own call, as billing is unavailable here. */
    private void handIn(String sku, String token, String uid) throws JSONException {
        // The purchase JSON is built by hand with purchaseState 0 and acknowledged false, and with
        // the account id set to the md5 of the uid. Only that hash ties the purchase to a member,
        // so changing the uid changes the owner.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + AppUtils.md5(uid) + "\",\"acknowledged\":false}", "signature");
        ((AppController) app).getBillingLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
    }
}
