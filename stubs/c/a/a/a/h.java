// Stand-in for the billing library's replace-SKU buy-intent task (shrunk name h); no store service exists here,
// so it answers "billing unavailable".
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class h implements Callable<Bundle> {
    private final c_2 client;
    private final m params;
    private final String sku;

    public h(c_2 client, m params, String sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        c.a.a.b.a_2.f("BillingClient", "No billing service to replace " + params.c + " with " + sku + ".");
        return client.buyAnswer();
    }
}
