// Stand-in for the billing library's owned-purchases query task (shrunk name j); no store service exists here,
// so the query finds no purchases.
package c.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class j implements Callable<o.a_2> {
    private final c_2 client;
    private final String skuType;

    public j(c_2 client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public o.a_2 call() {
        if (!client.d()) {
            return new o.a_2(-1, null);
        }
        c.a.a.b.a_2.e("BillingClient", "Querying owned items, item type: " + skuType);
        return new o.a_2(0, new ArrayList<>());
    }
}
