/*
 * Checks the Pro screen, the app after an accepted order, orders that leave it unregistered, and
 * the ads and analytics of an unpaid start. Evidence comes from ShadowLog messages by tag, toasts,
 * started Intents and the default shared preferences. The purchase test sends the app's HTTP post
 * to a local HttpServer through a ProxySelector, and restores the previous selector in finally.
 * Static fields on Analytics, BillingManager and Mp3Activity carry state across steps, so the
 * tests reset the ones they rely on.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.billing.BillingManager;
import app.billing.LaunchBuyFlowTask;
import app.billing.QueryPurchasesTask;
import app.obtario.Analytics;

import c.a.a.a.o;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Pro screen and its purchase listener, ads and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ProTest extends AppTestBase {

    /**
     * Joins the messages logged under the tag, one per line. With nothing logged the result is an
     * empty string, which the paid start's final assert expects.
     */
    static String log(String tag) {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag(tag).forEach(l -> all.append(l.msg).append('\n'));
        return all.toString();
    }

    /**
     * Builds a one-element list of o from a JSON order with the given orderId and fixed package,
     * product and token fields, plus a null second argument.
     */
    static List<o> order(String orderId) throws Exception {
        return List.of(new o("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.mitarix.music\","
                + "\"productId\":\"com.mitarix.music_billing\",\"purchaseToken\":\"tok\"}", null));
    }

    /**
     * False when pref_Registered was never written.
     */
    boolean registered() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_Registered", false);
    }

    /** Opens the editor on the first song, saves with an ad roll of 0, and gives the Ads log. */
    static String saveInEditor(MainActivity main) {
        main.onItemClick(MainActivity.listView, null, 0, 0);
        Mp3Activity editor = Robolectric.buildActivity(Mp3Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // nextInt() fixed at 0 makes the save's ad roll predictable, so the Ads log alone shows
        // whether an interstitial was requested.
        editor.random = new Random() {
            @Override
            public int nextInt() {
                return 0;
            }
        };
        editor.onClickSaveTag(null);
        // Waits for the static isWorking flag to drop before reading the log.
        waitFor(() -> !Mp3Activity.isWorking);
        return log("Ads");
    }

    @Test
    public void purchaseRegistersPostsAndReopensMainWithoutAds() throws Exception {
        BillingActivity pro = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals("Pro Version", pro.getActionBar().getTitle().toString());
        pro.buyButton.performClick();
        // After the buy click the helper's setupResult is 3 and it is not connected, and the click
        // is logged as an analytics event.
        assertEquals(3, BillingActivity.billingHelper.setupResult);
        assertFalse(BillingActivity.billingHelper.connected);
        assertTrue(log("FirebaseAnalytics").contains("BillingPurchaseClicked"));

        // Port 0 lets the system choose a free port. The queue of capacity 1 holds the first
        // request's URI and body, and sendResponseHeaders with -1 answers 200 with no body.
        HttpServer post = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> seen = new ArrayBlockingQueue<>(1);
        post.createContext("/", ex -> {
            seen.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        post.start();
        ProxySelector direct = ProxySelector.getDefault();
        // Only the one purchase host goes through the local server as an HTTP proxy, and every
        // other URI connects directly. Through a proxy the request line carries the absolute URI,
        // which is why the assert checks its full start.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of("purchases.example".equals(uri.getHost()) ? new Proxy(Proxy.Type.HTTP, post.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            BillingActivity.billingHelper.c(0, order("GPA.3301-2207-5511-42"));
            // poll gives null if no request arrives within ten seconds.
            String form = seen.poll(10, TimeUnit.SECONDS);
            assertTrue(form, form.startsWith("http://purchases.example/z_scripts/googleplay_purchase.php "));
            assertTrue(form, form.contains("OrderId=GPA.3301-2207-5511-42") && form.contains("SKU=com.mitarix.music_billing"));
        } finally {
            ProxySelector.setDefault(direct);
            post.stop(0);
        }
        // Accepting the order stores the registration, marks Analytics as purchased, finishes the
        // Pro screen and starts MainActivity with PROGRAM_PURCHASED set to PURCHASE_OK.
        assertTrue(registered() && Analytics.purchased);
        assertTrue(pro.isFinishing());
        Intent main = shadowOf(pro).getNextStartedActivity();
        assertEquals("PURCHASE_OK", main.getStringExtra("PROGRAM_PURCHASED"));

        // next start: the stored registration makes the app paid again, so the trial count and ads no longer apply
        Analytics.purchased = false;
        Analytics.adsAllowed = true;
        // Clearing the log means the empty Ads log at the end can only come from this paid start.
        ShadowLog.clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_count", 40).commit();
        MainActivity paid = startMain(main);
        assertTrue(Analytics.purchased);
        // Runs the batch lyrics action on one file through BatchTest's helper with the count
        // preference raised, and the toast confirms one file was processed.
        BatchTest.batch(paid, R.id.action_batch_lyrics, "moth_radio.mp3");
        assertTrue(ShadowToast.showedToast("1 files processed"));
        assertEquals("", saveInEditor(paid));
    }

    @Test
    public void purchaseListenerRegistersOnlyGooglePlayOrders() throws Exception {
        BillingActivity pro = Robolectric.buildActivity(BillingActivity.class).setup().get();
        BillingManager manager = BillingActivity.billingHelper;
        // the stand-in never connects: a buy request reaches the listener as an error, a query finds no purchase
        new LaunchBuyFlowTask(manager, "com.mitarix.music_billing").run();
        new QueryPurchasesTask(manager, "com.mitarix.music_billing").run();
        // Neither task marked BillingManager as purchased.
        assertFalse(BillingManager.purchased);
        manager.c(1, null);
        manager.c(7, null);
        manager.c(6, null);
        manager.c(0, order("12999763169054705758.1371079406387615"));
        // Idling the main looper runs anything the calls above posted, so the toast exists before
        // it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("You have already made a purchase."));
        // None of the four calls registers the app, sets Analytics.purchased or finishes the Pro
        // screen.
        assertFalse(registered() || Analytics.purchased || pro.isFinishing());
        assertTrue(log("BillingManager").contains("user cancelled") && log("BillingManager").contains("unknown resultCode: 6")
                && log("BillingManager").contains("unknown resultCode: -1"));
    }

    @Test
    public void unpaidAppRequestsBannerAndInterstitialAndLogsEvents() {
        MainActivity main = startMain(null);
        // An unpaid start logs a banner request and a select_content event, and a save with an ad
        // roll of 0 requests an interstitial.
        assertTrue(log("Ads").contains("banner"));
        assertTrue(log("FirebaseAnalytics").contains("Logging event: select_content"));
        assertTrue(saveInEditor(main).contains("interstitial"));
    }
}
