// Stand-in for the billing library's buy-intent task (shrunk name i); no store service exists here,
// so it answers "billing unavailable".
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class i implements Callable<Bundle> {
    private final c_2 client;
    private final String sku;
    private final String skuType;

    public i(c_2 client, String sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        c.a.a.b.a_2.f("BillingClient", "No billing service to buy " + sku + " (" + skuType + ").");
        return client.buyAnswer();
    }
}
