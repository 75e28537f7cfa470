/*
 * Drives WySDK.pay and WySDK.checkGoogleOrder the way a game does, with the in-process Backend
 * answering the SDK's requests and PlayStore playing the Billing side. Each test first sets the
 * Backend's pay methods and any PlayStore purchase, then logs in through GameTest and calls pay.
 * The helpers below walk the open PayDialogFrame by view id name, clicking rows and buttons and
 * idling the main looper so posted work runs. Backend names orders "WY" plus the number of orders
 * it holds plus one, so the ids checked below follow from how many pay calls a test has made.
 */
package com.lorlenix.sdk.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.android.billingclient.api.PlayStore;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** WySDK.pay and WySDK.checkGoogleOrder as a game calls them, against the backend and Billing stand-ins. */
public class PayTest extends GameTest {
    /**
     * Used both as the order's item id and as the PlayStore product; Backend's order/google pays
     * an order only when the purchase's productId equals the order's item_id.
     */
    private static final String ITEM = "gem_pack";

    /**
     * Runs after each test, so a purchase sold or left unfinished in PlayStore cannot satisfy a
     * later test's Google check.
     */
    @After
    public void closeStore() {
        PlayStore.reset();
    }

    private static String text(String name) {
        return ResourceUtils.getString(ResourceUtils.getId(name, "string"));
    }

    /**
     * The uid comes from SdkConfig, which login fills, and "0.99" passes Backend's positive-amount
     * check; an empty billNo is how the tests get the fill-in-completely refusal.
     */
    private static WyPayInfo payInfo(String billNo) {
        WyPayInfo info = new WyPayInfo();
        info.setUid(SdkConfig.uid);
        info.setCpBillNo(billNo);
        info.setOrderAmount("0.99");
        info.setItemId(ITEM);
        info.setItem("Gems");
        info.setServerId("1");
        info.setServerName("S1");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("1");
        return info;
    }

    /** WySDK.pay as the game calls it, a second after any earlier call (quicker ones are dropped as fast clicks). */
    private void pay(String billNo) {
        // Moves the main looper's clock on by a second first, because ResourceUtils.isFastClick
        // reports a second call inside that window as a fast click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WySDK.pay(game, payInfo(billNo), record("pay"));
    }

    /** A view of the open pay dialog, by its id name. */
    private static View view(String id) {
        // Null both when no dialog is open and before its view exists, so await conditions can
        // poll this without failing.
        PayDialogFrame frame = PayDialogFrame.instance;
        return frame == null || frame.getView() == null ? null : frame.getView().findViewById(ResourceUtils.getId(id, "id"));
    }

    private void click(String id) throws InterruptedException {
        // Waits because the dialog's pages appear only after network answers; the idle afterwards
        // runs the work the click posts to the main looper.
        await(() -> view(id) != null && view(id).isShown());
        view(id).performClick();
        idle();
    }

    private static boolean hintShown() {
        return ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The pay dialog's list up to the page of the web method in the given row. */
    private WebView openWebPage(int row) throws Exception {
        pay("bill-" + row);
        // The list is filled from the order/create answer; with the default methods row 0 is
        // Google Play and row 1 is web pay.
        await(() -> view("wy_pay_list_view") != null && ((ListView) view("wy_pay_list_view")).getChildCount() > row);
        ((ListView) view("wy_pay_list_view")).getChildAt(row).findViewById(ResourceUtils.getId("wy_pay_main_ry", "id")).performClick();
        click("wy_continue_pay_btn");
        return (WebView) view("wy_pay_wv");
    }

    /** The pay dialog's list up to the status page of the web method in the given row. */
    private String openStatusPage(int row) throws Exception {
        // The URL is read while the web page is still open; wy_close_btn then leaves it for the
        // page offering complete and cancel.
        String url = shadowOf(openWebPage(row)).getLastLoadedUrl();
        click("wy_close_btn");
        return url;
    }

    @Test
    public void webMethodPaidOnTheStandInReportsSuccess() throws Exception {
        initAndLogin();
        String url = openStatusPage(1);
        assertEquals("http://127.0.0.1:" + Backend.PORT + "/pay/page?order_id=WY1", url);
        // Posts as the page's Pay form would, so Backend marks WY1 paid before the SDK asks about
        // it.
        HttpURLConnection pay = (HttpURLConnection) new URL(url).openConnection();
        pay.setRequestMethod("POST");
        assertEquals(200, pay.getResponseCode());
        // Claiming completion makes the SDK ask order/check, which now answers pay_status "1", so
        // pay reports success and the dialog is gone.
        click("wy_already_complete_pay_tv");
        assertEquals("pay ok: " + text("wy_pay_success"), awaitResult("pay"));
        assertNull(PayDialogFrame.instance);
        assertFalse(WyMiddle.isReturnGame);
    }

    @Test
    public void webPageStaysOnAMissingImageAndOpensAnAppLinkByItsFilter() throws Exception {
        initAndLogin();
        WebView page = openWebPage(1);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A 404 for an image outside the main frame must not move the dialog off the web page,
        // which the null wy_already_complete_pay_tv confirms.
        client.onReceivedHttpError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:" + Backend.PORT + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        idle();
        assertNull(view("wy_already_complete_pay_tv"));

        // A wallet app's link that names its activity opens the app through its intent filter.
        ComponentName wallet = new ComponentName("com.wallet", "com.wallet.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("wallet");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(wallet, filter);
        shadowOf(game).clearNextStartedActivities();
        // Returning true means the web view does not load the intent: link itself; the client
        // starts an Activity for it instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent://pay#Intent;scheme=wallet;component=com.wallet/.PayActivity;end"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("wallet://pay", started.getDataString());
        assertNull(started.getComponent());
    }

    @Test
    public void statusPageCancelTellsCancelAndUnpaidCheckFailsWithHint() throws Exception {
        Backend.setPayMethods("h5");
        initAndLogin();
        openStatusPage(0);
        click("wy_already_cancel_pay_tv");
        assertEquals("pay fail: " + text("wy_already_cancel_pay"), awaitResult("pay"));
        assertFalse(hintShown());

        results.clear();
        // This is the test's second order, so Backend names it WY2.
        openStatusPage(0);
        click("wy_already_complete_pay_tv");
        assertEquals("pay fail: " + text("wy_pay_fail"), awaitResult("pay"));
        assertTrue(hintShown());
        // Nothing posted to WY2's pay page, so order/check answers unpaid and the SDK fails with a
        // hint dialog.
        assertFalse(Backend.isPaid("WY2"));
    }

    @Test
    public void closingTheListTellsCancelWithoutHint() throws Exception {
        initAndLogin();
        pay("bill-1");
        // Closing the method list before any page opens counts as a cancel and shows no hint.
        click("wy_close_pay_iv");
        assertEquals("pay fail: " + text("wy_already_cancel_pay"), awaitResult("pay"));
        assertFalse(hintShown());
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void payIsRefusedBeforeLoginAndWithMissingFields() throws Exception {
        init();
        pay("bill-1");
        idle();
        assertEquals(text("wy_please_login_first"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());

        WySDK.login(game, "1", "", "", "", record("login"));
        awaitResult("login");
        pay("");
        assertEquals("pay fail: " + text("wy_fill_in_completely"), awaitResult("pay"));
        assertTrue(hintShown());

        // The four-argument pay with isShowLoading false asks for no hint dialog.
        ShadowDialog.getLatestDialog().dismiss();
        results.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WySDK.pay(game, payInfo(""), false, record("pay"));
        assertEquals("pay fail: " + text("wy_fill_in_completely"), awaitResult("pay"));
        assertFalse(hintShown());
    }

    @Test
    public void googleUnpaidFailsWithHintAlsoFromTheDialogRow() throws Exception {
        Backend.setPayMethods("google");
        initAndLogin();
        // With Google Play the only method the result arrives without any click; PlayStore has
        // sold nothing, so it fails and WY1 stays unpaid.
        pay("bill-1");
        assertTrue(awaitResult("pay").startsWith("pay fail: " + text("wy_pay_fail")));
        assertTrue(hintShown());
        assertFalse(Backend.isPaid("WY1"));

        ShadowDialog.getLatestDialog().dismiss();
        results.clear();
        Backend.setPayMethods("google", "h5");
        pay("bill-2");
        // Continue is clicked with no row tapped, and the answer is the same Google failure.
        click("wy_continue_pay_btn");
        assertTrue(awaitResult("pay").startsWith("pay fail: " + text("wy_pay_fail")));
        assertTrue(hintShown());
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void googlePurchaseIsCheckedByTheServerAndConsumed() throws Exception {
        Backend.setPayMethods("google");
        // PlayStore will complete a purchase of ITEM, so order/google receives a token for WY1 and
        // pays it.
        PlayStore.sellPaid(ITEM);
        initAndLogin();
        pay("bill-1");
        assertEquals("pay ok: " + text("wy_pay_success"), awaitResult("pay"));
        // Polled because the purchase is recorded and consumed after the pay answer; owned()
        // dropping to 0 shows the consume.
        await(() -> Backend.isPaid("WY1") && PlayStore.owned() == 0);
    }

    @Test
    public void checkGoogleOrderRestoresAnUnfinishedPurchase() throws Exception {
        Backend.setPayMethods("google");
        WySDK.checkGoogleOrder(record("check"));
        assertEquals("check fail: " + text("wy_please_login_first"), awaitResult("check"));

        initAndLogin();
        pay("bill-1");
        awaitResult("pay");
        results.clear();
        WySDK.checkGoogleOrder(record("check"));
        // The earlier pay bought nothing, so there is no purchase to restore and the check fails.
        assertEquals("check fail: check google order fail", awaitResult("check"));

        results.clear();
        // Leaves a purchase of ITEM tied to WY1 unconsumed, which the check finds and sends to
        // order/google.
        PlayStore.leaveUnfinished(game.getPackageName(), ITEM, "WY1");
        WySDK.checkGoogleOrder(record("check"));
        assertEquals("check ok: check google order success", awaitResult("check"));
        await(() -> Backend.isPaid("WY1") && PlayStore.owned() == 0);
    }
}
