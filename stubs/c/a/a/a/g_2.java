// Stand-in for the billing library's buy-intent task with extra params (shrunk name g_2); no store service
// exists here, so it answers "billing unavailable".
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class g_2 implements Callable<Bundle> {
    private final c_2 client;
    private final int apiVersion;
    private final String sku;
    private final String skuType;
    private final Bundle extras;

    public g_2(c_2 client, int apiVersion, String sku, String skuType, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        c.a.a.b.a_2.f("BillingClient", "No billing service (API " + apiVersion + ") to buy " + sku + " (" + skuType + ").");
        return client.buyAnswer();
    }
}
