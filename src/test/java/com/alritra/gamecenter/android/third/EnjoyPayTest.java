/*
 * Checks the EnjoyPay pay screen under Robolectric, using the activity and the helpers inherited
 * from GameTest (initSdk, idle, logged, last). One test runs a purchase through
 * SDKManager.UnityKnowNew and reads the intent the game started for a result. It then closes the
 * HwEnjoyPayActivity built from that intent and hands the screen's result back to the game
 * activity, expecting an unpaid PayResult. The other tests build the screen straight from a
 * pay_url extra. They drive the WebView clients that EnjoyPayViewConfiguration installs, checking
 * which link starts which intent and which one falls back to loading in the page.
 */
package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.GameTest;
import com.unity3d.player.R;
import com.unity3d.player.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class EnjoyPayTest extends GameTest {
    /**
     * Pay page given to screen(); payScreenResultCodes expects it to be the first URL the screen's
     * WebView loads.
     */
    private static final String URL = "https://pay.example/p";

    @Test
    public void closedPayScreenAnswersUnpaid() throws Exception {
        initSdk();
        // The last argument picks the EnjoyPay web channel; the test expects the purchase to start
        // HwEnjoyPayActivity for a result rather than finish at once.
        SDKManager.UnityKnowNew("gem", "0.99", "Gem", "1", "g-1", "x", "enjoypay.global.h5.web");
        // Runs posted work first, so the start request is recorded before
        // getNextStartedActivityForResult reads it.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HwEnjoyPayActivity.class.getName(), intent.getComponent().getClassName());
        // The order id and the channel app id travel as query parameters of pay_url; the same
        // order id must show up in the analytics line, which ties the page to the order.
        Uri url = Uri.parse(intent.getStringExtra("pay_url"));
        String order = url.getQueryParameter("order_id");
        assertEquals("enjoy_app_id", url.getQueryParameter("ch_app_id"));
        // The trailing comma pins the whole value: "sdk_product_id=gem," would not match a line
        // holding "sdk_product_id=gems,".
        assertTrue(logged("GASDK", "sdk_order_id=" + order + ","));
        assertTrue(logged("GASDK", "sdk_product_id=gem,"));

        // The player closes the pay screen; its result comes back through the game activity.
        HwEnjoyPayActivity screen = Robolectric.buildActivity(HwEnjoyPayActivity.class, intent).setup().get();
        // The close button finishes the screen with RESULT_CANCELED, as payScreenResultCodes
        // checks.
        screen.findViewById(R.id.btn_close).performClick();
        // Robolectric does not route the result back by itself; receiveResult calls the game
        // activity's onActivityResult, which TYUnityActivity passes on to SDKAPI once the SDK is
        // inited.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        JSONObject result = last("PayResult");
        // Code 2 is the unpaid answer, and respObj names the order that was opened.
        assertEquals(2, result.getInt("code"));
        assertEquals("order " + order + " not paid", result.getString("respObj"));
    }

    @Test
    public void payScreenResultCodes() {
        // With a null pay_url the screen finishes during setup with result code 1 and never shows
        // a page.
        ActivityController<HwEnjoyPayActivity> empty = screen(null);
        assertTrue(empty.get().isFinishing());
        assertEquals(1, shadowOf(empty.get()).getResultCode());

        ActivityController<HwEnjoyPayActivity> closed = screen(URL);
        // The container holds the WebView, the close button and the progress bar in that order;
        // the test reads them by index, so reordering the children breaks it.
        ViewGroup box = closed.get().findViewById(R.id.webview_container);
        assertEquals(URL, shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
        assertEquals(R.id.btn_close, box.getChildAt(1).getId());
        assertEquals(R.id.progress_bar, box.getChildAt(2).getId());
        box.getChildAt(1).performClick();
        assertTrue(closed.get().isFinishing());
        // Destroying after a close keeps the cancel result; compare the torn case below, which
        // gets code 4.
        closed.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed.get()).getResultCode());
        // The result intent also carries a pay_result_message extra with the cancel message.
        assertEquals("用户取消支付", shadowOf(closed.get()).getResultIntent().getStringExtra("pay_result_message"));

        HwEnjoyPayActivity back = screen(URL).get();
        // Back ends the screen the same way as the close button.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        ActivityController<HwEnjoyPayActivity> torn = screen(URL);
        // Teardown with neither close nor Back leaves result code 4.
        torn.pause().stop().destroy();
        assertEquals(4, shadowOf(torn.get()).getResultCode());
    }

    @Test
    public void linksOpenStoresAndApps() {
        HwEnjoyPayActivity screen = screen(URL).get();
        WebView view = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A plain https link is not taken over: false lets the WebView load it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, request("https://pay.example/next")));
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());

        // onCreateWindow receives the transport in a message; returning true means it created a
        // pop-up WebView, shown in a dialog, and placed it in the transport.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        assertTrue(chrome.onCreateWindow(view, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView popup = transport.getWebView();
        // A market link in the pop-up with no store app falls back to the store's page in Chrome.
        Intent inChrome = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.x")).setPackage("com.android.chrome");
        // With checkActivities(true) Robolectric throws ActivityNotFoundException for any intent
        // nothing resolves, so only the browser intent given a ResolveInfo here can start and the
        // store-app intent fails.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(inChrome, new ResolveInfo());
        shadowOf(screen.getApplication()).checkActivities(true);
        // The market link fails to start and is rewritten to the store's https page, opened in the
        // browser package.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request("market://details?id=com.x")));
        assertStarted(shadowOf(screen).getNextStartedActivity(), inChrome.getDataString(), "com.android.chrome");
        // Turned off again so the later starts succeed without ResolveInfo entries.
        shadowOf(screen.getApplication()).checkActivities(false);
        // Closing the pop-up window also dismisses the dialog that held it.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertFalse(dialog.isShowing());

        // The store's web link becomes the market scheme with the store package, keeping its query
        // ("&hl=en").
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://play.google.com/store/apps/details?id=com.x&hl=en")));
        assertStarted(shadowOf(screen).getNextStartedActivity(), "market://details?id=com.x&hl=en", "com.android.vending");
        // Another store's web link is rewritten to that store's own scheme and package.
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://www.rustore.ru/catalog/app/com.x")));
        assertStarted(shadowOf(screen).getNextStartedActivity(), "rustore://apps.rustore.ru/app/com.x", "ru.vk.store");
        assertTrue(client.shouldOverrideUrlLoading(view, request("intent://pay/#Intent;scheme=upi;package=com.bank;end")));
        Intent app = shadowOf(screen).getNextStartedActivity();
        assertStarted(app, "upi://pay/", "com.bank");
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Any other non-web scheme gets a plain ACTION_VIEW intent with no package set.
        assertTrue(client.shouldOverrideUrlLoading(view, request("weixin://pay?a=1")));
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertStarted(other, "weixin://pay?a=1", null);
    }

    @Test
    public void refusedLinksFallBack() throws Exception {
        List<Intent> started = new ArrayList<>();
        WebView view = new WebView(activity);
        EnjoyPayViewConfiguration.init(view, intent -> {
            if ("upi".equals(intent.getScheme()) || "com.android.vending".equals(intent.getPackage())) {
                throw new ActivityNotFoundException();
            }
            started.add(intent);
        });
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The upi app cannot start and there is no package, so the decoded browser_fallback_url
        // loads in the page.
        client.shouldOverrideUrlLoading(view, request("intent://pay/#Intent;scheme=upi;S.browser_fallback_url=https%3A%2F%2Ffb.example%2Fa;end"));
        assertEquals("https://fb.example/a", shadowOf(view).getLastLoadedUrl());
        // With a package the refused app start leads to that package's store details; the first
        // store package is refused too, so the next store package gets it, and the fallback URL is
        // not loaded.
        client.shouldOverrideUrlLoading(view, request("intent://pay/#Intent;scheme=upi;package=com.bank;S.browser_fallback_url=http%3A%2F%2Ffb.example%2Fb;end"));
        assertStarted(started.remove(0), "market://details?id=com.bank", "ru.vk.store");
        // packageId and url parameters open the decoded url in that package.
        client.shouldOverrideUrlLoading(view, request("upi://pay?packageId=com.bank&url=https%3A%2F%2Fb.example%2Fc"));
        assertStarted(started.remove(0), "https://b.example/c", "com.bank");
        // navigate_url is decoded and loaded in the page itself.
        client.shouldOverrideUrlLoading(view, request("upi://pay?navigate_url=https%3A%2F%2Fb.example%2Fd"));
        assertEquals("https://b.example/d", shadowOf(view).getLastLoadedUrl());
        // A file URL in the url parameter is not loaded: the last loaded URL stays the one from
        // navigate_url.
        client.shouldOverrideUrlLoading(view, request("upi://pay?url=file%3A%2F%2F%2Fsdcard%2Fa.html"));
        assertEquals("https://b.example/d", shadowOf(view).getLastLoadedUrl());
        assertTrue(started.isEmpty());

        // Data URLs are written to the app's Downloads folder in decoded form, both the base64 and
        // the percent-encoded kind; the saved list is the failure message so a mismatch shows what
        // was written.
        DownloadListener download = shadowOf(view).getDownloadListener();
        download.onDownloadStart("data:text/plain;base64,aGk=", "", "", "text/plain", 2);
        download.onDownloadStart("data:text/plain,1%2B1%25", "", "", "text/plain", 3);
        List<String> saved = new ArrayList<>();
        for (File file : activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles()) {
            saved.add(new String(Files.readAllBytes(file.toPath())));
        }
        assertTrue(saved.toString(), saved.contains("hi") && saved.contains("1+1%"));
        // A download that is no data URL is handed to the browser package instead.
        download.onDownloadStart("https://dl.example/f.apk", "", "", "", 1);
        assertStarted(started.remove(0), "https://dl.example/f.apk", "com.android.chrome");

    }

    /**
     * A null url still puts the pay_url extra, which the screen reads as missing.
     */
    private static ActivityController<HwEnjoyPayActivity> screen(String url) {
        return Robolectric.buildActivity(HwEnjoyPayActivity.class, new Intent().putExtra("pay_url", url)).setup();
    }

    /** A page request; only its URL is read. */
    private static WebResourceRequest request(String url) {
        // The handler answers every method with the parsed Uri, so callers may only use getUrl; a
        // method with another return type would fail.
        return (WebResourceRequest) Proxy.newProxyInstance(EnjoyPayTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * A null pkg expects the intent to have no package set.
     */
    private static void assertStarted(Intent intent, String data, String pkg) {
        assertEquals(data, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }
}
