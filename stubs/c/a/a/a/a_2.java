// Stand-in for the billing library's purchases-updated broadcast manager (shrunk name a_2); no store service exists here.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 {
    /** Context the receiver is registered on. */
    public final Context a;
    /** The purchases-updated receiver. */
    public final b_2 b;

    private final p purchasesListener;

    public a_2(Context context, p listener) {
        this.a = context;
        this.purchasesListener = listener;
        this.b = new b_2();
    }

    /** Receives purchases-updated broadcasts and passes their response code on. */
    public class b_2 extends BroadcastReceiver {
        /** True while registered. */
        public boolean b;

        @Override
        public void onReceive(Context context, Intent intent) {
            int code = c.a.a.b.a_2.c(intent.getExtras(), "BillingBroadcastManager");
            if (code == 0) {
                // No store exists to vouch for purchases, so none are built from the broadcast.
                c.a.a.b.a_2.f("BillingBroadcastManager", "Purchases update without a billing service; treating it as an error.");
                code = 6;
            }
            if (purchasesListener != null) {
                purchasesListener.c(code, null);
            }
        }
    }
}
