package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayBillingStandIn;
import com.sun.net.httpserver.HttpServer;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.platform.GooglePayDao;
import com.sysaria.sdk.external.platform.GooglePayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends GameTestBase {
    /**
     * Fields are separated by '#'; the assertions rely on product id gem60, price 6.99 and the
     * game's order id cp-1001, which the callbacks echo back.
     */
    private static final String INFO = "gem60#60 Gems#A pack of 60 gems#6.99##CNY#101#S1#r1#Hero#12#3#ext-1####cp-1001";

    @Test
    public void unpaidPurchaseFails() {
        GameSdkActivity activity = loggedIn();
        activity.pay(INFO);
        settle(() -> gameLog().stream().anyMatch(m -> m.startsWith("onPayFailed")));
        assertTrue(gameLog().contains("onCreateOrderSuccess:cp-1001"));
        assertTrue(gameLog().contains("onPayFailed:cp-1001errorMsg:1 cancel"));
        // Nothing was paid, so the server must never be told of a purchase.
        assertTrue(server.notifies().isEmpty());
    }

    @Test
    public void paidPurchaseIsNotifiedConsumedAndTracked() throws Exception {
        GameSdkActivity activity = loggedIn();
        PlayBillingStandIn.setAnswerPaid(true);
        activity.pay(INFO);
        settle(() -> gameLog().contains("onPaySuccess:cp-1001"));
        assertTrue(gameLog().contains("onPaySuccess:cp-1001"));

        JSONObject notify = server.notifies().get(0);
        assertEquals("gem60", notify.getString("productId"));
        assertEquals(SZSDK.getInstance().getUserInfo().getUid(), notify.getString("login_account"));
        // The saved row ties that Play order id to the SDK order id sent in the same notify.
        GooglePayInfo row = GooglePayDao.get(activity).getOrderByGooglePayOrderId(notify.getString("ggorderId"));
        assertEquals(notify.getString("orderId"), row.getOrderId());
        // An empty owned list shows that the purchase was consumed after the server accepted it.
        assertTrue(PlayBillingStandIn.ownedPurchases().isEmpty());
        assertTrue(logs("GooglePay").contains("vfungame n af_purchase gem60 6.99"));
    }

    @Test
    public void refusedPurchaseStaysOwnedAndIsReportedAgainAtNextConnection() throws Exception {
        GameSdkActivity activity = loggedIn();
        PlayBillingStandIn.setAnswerPaid(true);
        List<Integer> codes = new ArrayList<>();
        // The server did not create this order, so it refuses the notify and the plugin reports
        // 10001.
        vfunPay(activity, "NO-SUCH-ORDER", server.base() + "/pay/notify", codes);
        settle(() -> !codes.isEmpty());
        assertEquals("[10001]", codes.toString());
        // A refused purchase is not consumed, which is what lets it be reported again below.
        assertEquals(1, PlayBillingStandIn.ownedPurchases().size());
        String googleOrderId = server.notifies().get(0).getString("ggorderId");

        // next start: the row gives the order id and URL
        activity.finish();
        launch().sdkInit();
        settle(() -> server.notifies().size() == 2);
        assertEquals(googleOrderId, server.notifies().get(1).getString("ggorderId"));
        assertEquals("NO-SUCH-ORDER", server.notifies().get(1).getString("orderId"));

        // without a row, the last pay URL is used and the order id is empty
        GooglePayDao.get(activity).deleteOrderByGooglePayOrderId(googleOrderId);
        launch().sdkInit();
        settle(() -> server.notifies().size() == 3);
        assertEquals(googleOrderId, server.notifies().get(2).getString("ggorderId"));
        assertEquals("", server.notifies().get(2).getString("orderId"));
        // The server refuses the empty order id too, so the purchase is still owned.
        assertEquals(1, PlayBillingStandIn.ownedPurchases().size());
    }

    @Test
    public void networkErrorIsTriedThreeTimes() throws Exception {
        GameSdkActivity activity = loggedIn();
        PlayBillingStandIn.setAnswerPaid(true);
        // The one-element array lets failingServer hand back the server it started, so the finally
        // block can stop it.
        HttpServer[] failing = new HttpServer[1];
        Map<String, AtomicInteger> hits = failingServer(failing);
        try {
            List<Integer> codes = new ArrayList<>();
            vfunPay(activity, "SZ1", "http://127.0.0.1:" + failing[0].getAddress().getPort() + "/notify", codes);
            settle(() -> !codes.isEmpty());
            assertEquals("[10001]", codes.toString());
            // Three hits on /notify show the notify was tried three times before the plugin gave
            // up with 10001.
            assertEquals(3, hits.get("/notify").get());
            assertEquals(1, PlayBillingStandIn.ownedPurchases().size());
        } finally {
            failing[0].stop(0);
        }
    }

    @Test
    public void daoSavesFindsAndDeletesButIgnoresEmptyIds() {
        GooglePayDao dao = GooglePayDao.get(launch());
        GooglePayInfo info = new GooglePayInfo();
        info.setOrderId("SZ9");
        info.setGoogleOrderId("GPA.9");
        info.setUrl("http://127.0.0.1/notify");
        // save returns the new row id, which is positive; a null info returns -1 and writes
        // nothing.
        assertTrue(dao.save(info) > 0);
        assertEquals(-1L, dao.save(null));
        assertEquals("SZ9", dao.getOrderByGooglePayOrderId("GPA.9").getOrderId());
        assertNull(dao.getOrderByGooglePayOrderId(""));

        // An empty id matches and deletes nothing, so the saved row survives.
        dao.deleteOrderByGooglePayOrderId("");
        assertEquals(1, dao.getGooglePayOrders().size());
        dao.deleteOrderByGooglePayOrderId("GPA.9");
        assertNull(dao.getOrderByGooglePayOrderId("GPA.9"));
        // Once the last row is gone the list query gives null, not an empty list.
        assertNull(dao.getGooglePayOrders());
    }

    /** The package plugin's pay, as PayPlugin calls it, with an order the server did not make. */
    private static void vfunPay(GameSdkActivity activity, String orderId, String notifyUrl, List<Integer> codes) throws Exception {
        // Only the fields the plugin reads are set: the server order id, amount, coins, and the
        // product id and notify URL inside sign_resource.
        SZOrderInfo order = new SZOrderInfo();
        order.setItemJson(new JSONObject().put("order_id", orderId).put("amount", "6.99").put("game_coin", 69.9)
                .put("sign_resource", new JSONObject().put("product_id", "gem60").put("notify_url", notifyUrl)).toString());
        // The first configured plugin is taken as the pay plugin; a different plugin order would
        // break this cast.
        IPayPlugin plugin = (IPayPlugin) SZSDK.getInstance().getSdkConfig().getPluginList().get(0);
        plugin.pay(activity, (code, data) -> codes.add(code), order);
    }
}
