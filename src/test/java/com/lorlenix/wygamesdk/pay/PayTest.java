/*
 * Tests WyGame.pay end to end against the StubServer. It covers the pay-method list, the web pay
 * page, paying outside the app, the order popup shown before paying, refusals made before any
 * order exists, and the fusion channel. pay wraps one call with its own Result. payWith logs in a
 * visitor, picks a row of the method list and continues. lastOrderId reads the newest order the
 * StubServer recorded. WyGameHandler's isPaying and payExtra hold the payment in progress, and a
 * second pay is refused while one is open.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTest {

    private Result<String> pay(String uid, String billNo, String amount) {
        Result<String> result = new Result<>();
        WyGame.pay(activity, new PaymentInfo(uid, billNo, amount, "Gems"), result);
        return result;
    }

    /** Pays with the row at index on the pay-method list. */
    private Result<String> payWith(StubServer.App app, int index) {
        // Every payWith uses the same bill and amount; in these tests row 0 leads to the web pay
        // page and row 1 to an outside pay that opens an alipay link.
        Result<String> result = pay(visitorLogin(app).getUid(), "bill-1", "6");
        waitUntil(() -> view("wy_pay_list_view") != null);
        ListView list = (ListView) view("wy_pay_list_view");
        // The click goes to the item layout inside the row, not the row view, to select the
        // method.
        list.getChildAt(index).findViewById(ResourceUtils.getResId("wy_pay_item_rl", "id")).performClick();
        click("wy_continue_pay_btn");
        return result;
    }

    private static String lastOrderId() {
        List<StubServer.Order> orders = server.orders();
        return orders.get(orders.size() - 1).id;
    }

    @Test
    public void payOnTheWebPageAndCheckTheOrder() {
        StubServer.App app = newApp();
        Result<String> result = pay(visitorLogin(app).getUid(), "bill-1", "6");
        waitUntil(() -> view("wy_pay_list_view") != null);
        ListView list = (ListView) view("wy_pay_list_view");
        // Two methods are listed, and the first row's discount label is split across three views:
        // "pay ", "5%" and " off".
        assertEquals(2, list.getChildCount());
        assertEquals("Web Pay", rowText(list, "wy_pay_info_type_title"));
        assertEquals("pay ", rowText(list, "wy_pay_info_type_extend1"));
        assertEquals("5%", rowText(list, "wy_pay_info_type_extend2"));
        assertEquals(" off", rowText(list, "wy_pay_info_type_extend3"));

        // Continuing without picking a row opens the web pay page for the first method.
        click("wy_continue_pay_btn");
        waitUntil(() -> view("wy_pay_web_view") != null);
        assertTrue(((WebView) view("wy_pay_web_view")).getUrl().contains("order=" + lastOrderId()));
        Result<String> refused = new Result<>();
        // A second pay while this one is open is refused with a toast, and its callback is never
        // called, as checked at the end.
        WyGame.pay(activity, new PaymentInfo("1", "bill-2", "6", "Gems"), refused);
        assertEquals(string("wy_paying_please_retry"), lastToast());

        click("wy_close_pay_iv");
        // Closing the web page leads to the status screen, which reports unpaid until the order is
        // marked paid.
        waitUntil(() -> string("wy_order_unpaid").equals(text("wy_pay_status_tv")));
        server.orders().get(server.orders().size() - 1).paid = true; // the billing stand-in never does
        click("wy_check_pay_status_btn");
        waitUntil(result::done);
        // On success the result value is the order id, and all pay screens are closed.
        assertEquals(lastOrderId(), result.value);
        assertFalse(refused.done());
        assertNull(view("wy_content_fl"));
    }

    @Test
    public void closingBeforePayingCancels() {
        Result<String> result = pay(visitorLogin(newApp()).getUid(), "bill-1", "6");
        waitUntil(() -> view("wy_pay_list_view") != null);
        click("wy_close_pay_iv");
        // Closing the list before continuing reports the cancel message as the error.
        assertEquals(string("wy_already_cancel_pay"), result.error);
        assertNull(view("wy_content_fl"));
    }

    private static void addPopup(StubServer.App app) {
        // The popup settings as the StubServer returns them under the "h5" key, all values as
        // strings: 300 by 200 dp, a transparent background, no close button, and no closing on an
        // outside tap.
        Map<String, Object> style = new HashMap<>();
        style.put("width", "300");
        style.put("height", "200");
        style.put("landscape", "0");
        Map<String, Object> popup = new HashMap<>();
        popup.put("url", server.baseUrl() + "offer");
        popup.put("is_alpha", "1");
        popup.put("close_button", "0");
        popup.put("shade_close", "0");
        popup.put("style", style);
        app.orderPopups.put("h5", popup);
    }

    @Test
    public void theOrderPopupContinuesThePayment() {
        StubServer.App app = newApp();
        addPopup(app);
        Result<String> result = payWith(app, 0);
        waitUntil(() -> view("wy_mqtt_web_wv") != null);
        WebView web = (WebView) view("wy_mqtt_web_wv");
        // Width and height are converted from dp, the background alpha is 0, no close button
        // exists, and the outside area has no click listener.
        assertEquals(AppInfo.dpToPx(300), view("wy_mqtt_web_ly").getLayoutParams().width);
        assertEquals(AppInfo.dpToPx(200), view("wy_mqtt_web_ly").getLayoutParams().height);
        assertNull(view("wy_mqtt_web_close"));
        assertEquals(0, web.getBackground().getAlpha());
        assertFalse(view("wy_mqtt_web_outside_view").hasOnClickListeners());

        // The client handles the continue link itself (returns true) and replaces the popup with
        // the web pay page, leaving the payment pending.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, string("wy_click_pay_continue")));
        waitUntil(() -> view("wy_pay_web_view") != null && view("wy_mqtt_web_wv") == null);
        assertFalse(result.done());
    }

    @Test
    public void cancellingTheOrderPopupFailsThePayment() {
        StubServer.App app = newApp();
        addPopup(app);
        app.orderPopups.get("h5").remove("style"); // a popup may come without its size
        Result<String> result = payWith(app, 0);
        waitUntil(() -> view("wy_mqtt_web_wv") != null);
        WebView web = (WebView) view("wy_mqtt_web_wv");
        // The cancel link fails the payment with the pay-fail message and closes both the popup
        // and the pay screens.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, string("wy_click_pay_cancel"));
        waitUntil(result::done);
        assertEquals(string("wy_pay_fail"), result.error);
        assertNull(view("wy_mqtt_web_wv"));
        assertNull(view("wy_content_fl"));
    }

    @Test
    public void anOutsidePayIsCheckedWhenTheGameResumes() {
        Result<String> result = payWith(newApp(), 1);
        // Row 1 leaves the app: the pay screen closes, the order id is kept in payExtra, and an
        // intent opens the order link with type=alipay.
        waitUntil(() -> view("wy_content_fl") == null);
        String orderId = lastOrderId();
        assertEquals(orderId, WyGameHandler.payExtra);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString().contains("order=" + orderId + "&type=alipay"));

        // Setting up another activity stands in for the game returning to the front; idling 700 ms
        // lets posted main-looper work run before the status screen is expected.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitUntil(() -> view("wy_pay_status_tv") != null && string("wy_order_unpaid").equals(text("wy_pay_status_tv")));
        // closing the unpaid order's check fails the payment (the same screen as after a web pay)
        click("wy_close_pay_btn");
        assertEquals(string("wy_pay_fail"), result.error);
        // Afterwards payExtra is cleared to "" and isPaying is false, so a new pay may start.
        assertEquals("", WyGameHandler.payExtra);
        assertFalse(WyGameHandler.isPaying);
    }

    @Test
    public void refusals() {
        StubServer.App app = newApp();
        init(app);
        // The amount "six" is refused with the fill-in error before login is checked; the second
        // call, with a valid amount, then hits the login check.
        Result<String> result = pay("1", "bill-1", "six");
        assertEquals(string("wy_fill_in_completely"), result.error);
        result = pay("1", "bill-1", "6");
        assertEquals(string("wy_please_login_first"), lastToast());
        // The not-logged-in refusal is a toast only, and the callback is not called.
        assertFalse(result.done());
    }

    @Test
    public void aMissingBillNumberShowsTheErrorAndClosesWithoutAnOrder() {
        String uid = visitorLogin(newApp()).getUid();
        // An empty bill number fails the pay with the pay-fail error, a fill-in toast and a
        // message dialog.
        Result<String> result = pay(uid, "", "6");
        waitUntil(result::done);
        assertEquals(string("wy_pay_fail"), result.error);
        assertTrue(ShadowToast.showedToast(string("wy_fill_in_completely")));
        assertTrue(view("wy_dialog_message_tv") != null);
        assertNull(view("wy_content_fl"));
        // no order was asked for, so no refusal reaches this pay or the next one
        Result<String> next = pay(uid, "bill-1", "6");
        waitUntil(() -> view("wy_pay_list_view") != null);
        // The earlier callback is still counted once after the next pay has opened its list.
        assertEquals(1, result.calls);
        assertFalse(next.done());
    }

    @Test
    public void theFusionChannelCreatesTheOrder() {
        StubServer.App app = newApp();
        // Channel "3" takes the fusion path, where the order is created without the method list,
        // the order id comes back as the value, and the bill number is posted as cp_bill_no.
        app.config.put("channel", "3");
        String uid = visitorLogin(app).getUid();
        Result<String> result = pay(uid, "bill-1", "6");
        waitUntil(result::done);
        assertEquals(lastOrderId(), result.value);
        assertEquals("bill-1", server.orders().get(server.orders().size() - 1).form.get("cp_bill_no"));

        Result<String> refused = pay(uid, "", "6");
        waitUntil(refused::done);
        // Here the refusal arrives as plain message text rather than a resource string.
        assertEquals("bill number or amount is not valid", refused.error);
    }

    /** A text of the first row: the list's rows share their ids. */
    private static String rowText(ListView list, String idName) {
        // Reads row 0 only, because findViewById on the list would not tell the rows apart.
        return ((android.widget.TextView) list.getChildAt(0).findViewById(ResourceUtils.getResId(idName, "id"))).getText().toString();
    }
}
