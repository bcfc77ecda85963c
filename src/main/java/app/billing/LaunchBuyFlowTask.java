/*
 * Opens the purchase screen for one in-app product on the manager's activity. run builds purchase
 * parameters for sku and checks them against the client's capabilities. It then requests a buy
 * intent through a background call, waits up to 5000 ms and starts ProxyBillingActivity with the
 * returned pending intent. Each failure is reported through client.b with a code instead of being
 * thrown. The task needs a connected client: given to BillingManager.runWhenConnected it runs only
 * after setup reports 0, and on a disconnected client it reports -1 and does nothing else.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import c.a.a.a.m;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LaunchBuyFlowTask implements Runnable {
    public final BillingManager manager;
    public final String sku;

    public LaunchBuyFlowTask(BillingManager manager, String sku) {
        this.manager = manager;
        this.sku = sku;
    }

    @Override
    public void run() {

        // Prepare flow
        String skuId = sku;
        // All parameters are fixed apart from the SKU: type "inapp", fields c and d null, e false
        // and f 0. So of the parameter checks below, only a null sku can fail.
        m flowParams = new m();
        flowParams.a = skuId;
        flowParams.b = "inapp";
        flowParams.c = null;
        flowParams.d = null;
        flowParams.e = false;
        flowParams.f = 0;

        // Start purchase on client
        c.a.a.a.b_2 billingClient = manager.billingClient;
        Activity activity = manager.activity;
        c.a.a.a.c_2 client = (c.a.a.a.c_2) billingClient;
        if (!client.d()) {
            client.b(-1);
        } else {
            String skuType = flowParams.b;
            String flowSku = flowParams.a;
            if (flowSku == null) {
                c.a.a.b.a_2.f("BillingClient", "Please fix the input params. SKU can't be null.");
                client.b(5);
            } else if (skuType == null) {
                c.a.a.b.a_2.f("BillingClient", "Please fix the input params. SkuType can't be null.");
                client.b(5);
            } else if (skuType.equals("subs") && !client.i) {
                c.a.a.b.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                client.b(-2);
            } else {
                // A non-null c is sent below as skusToReplace and requires client.j.
                boolean hasOldSku = flowParams.c != null;
                if (hasOldSku && !client.j) {
                    c.a.a.b.a_2.f("BillingClient", "Current client doesn't support subscriptions update.");
                    client.b(-2);
                } else if ((flowParams.e || flowParams.d != null || flowParams.f != 0) && !client.k) {
                    c.a.a.b.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                    client.b(-2);
                } else {
                    c.a.a.b.a_2.e("BillingClient", "Constructing buy intent for " + flowSku + ", item type: " + skuType);
                    Future future;
                    String requestedSku;
                    // With the fixed parameters, this path sends a bundle holding only
                    // libraryVersion and uses API version 6; version 7 is chosen only when e is
                    // true.
                    if (client.k) {
                        Bundle extraParams = new Bundle();
                        int prorationMode = flowParams.f;
                        if (prorationMode != 0) {
                            extraParams.putInt("prorationMode", prorationMode);
                        }
                        String accountId = flowParams.d;
                        if (accountId != null) {
                            extraParams.putString("accountId", accountId);
                        }
                        if (flowParams.e) {
                            extraParams.putBoolean("vr", true);
                        }
                        if (flowParams.c != null) {
                            extraParams.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                        }
                        extraParams.putString("libraryVersion", "1.2.2");
                        int apiVersion = flowParams.e ? 7 : 6;
                        future = client.c(new c.a.a.a.g_2(client, apiVersion, flowSku, skuType, extraParams), 5000L, null);
                        requestedSku = flowSku;
                    } else if (hasOldSku) {
                        requestedSku = flowSku;
                        future = client.c(new c.a.a.a.h(client, flowParams, requestedSku), 5000L, null);
                    } else {
                        requestedSku = flowSku;
                        future = client.c(new c.a.a.a.i(client, requestedSku, skuType), 5000L, null);
                    }
                    try {
                        // Blocks the calling thread for up to 5000 ms, the same limit that was
                        // passed to client.c.
                        Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        // A code of 0 means the bundle carries the BUY_INTENT pending intent; any
                        // other code is passed on to client.b.
                        int responseCode = c.a.a.b.a_2.c(buyIntentBundle, "BillingClient");
                        if (responseCode != 0) {
                            c.a.a.b.a_2.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            client.b(responseCode);
                        } else {
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.n);
                            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        }
                    } catch (TimeoutException | CancellationException e) {
                        c.a.a.b.a_2.f("BillingClient",
                                "Time out while launching billing flow: ; for sku: " + requestedSku + "; try to reconnect");
                        client.b(-3);
                    } catch (Exception e) {
                        c.a.a.b.a_2.f("BillingClient",
                                "Exception while launching billing flow: ; for sku: " + requestedSku + "; try to reconnect");
                        client.b(-1);
                    }
                }
            }
        }
    }
}
