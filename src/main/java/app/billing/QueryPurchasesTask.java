/*
 * Checks whether the client's in-app purchases include sku and stores the answer in
 * BillingManager.purchased. run fetches the purchase list through a background request bounded at
 * 5000 ms. A disconnected client, a timeout or any other failure becomes a result with no list and
 * code -1, -3 or 6. The static flag is then updated, with diagnostic Snackbars shown when
 * manager.showMessages is set. Like LaunchBuyFlowTask, it is handed to
 * BillingManager.runWhenConnected so that the client connects first.
 */
package app.billing;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import c.a.a.a.o;

import app.obtario.Analytics;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class QueryPurchasesTask implements Runnable {

    public final BillingManager manager;
    public final String sku;

    public QueryPurchasesTask(BillingManager manager, String sku) {
        this.manager = manager;
        this.sku = sku;
    }

    @Override
    public void run() {
        c.a.a.a.c_2 client = (c.a.a.a.c_2) manager.billingClient;
        c.a.a.a.o.a_2 purchasesResult;
        if (!client.d()) {
            purchasesResult = new c.a.a.a.o.a_2(-1, null);
        } else if (TextUtils.isEmpty("inapp")) {
            purchasesResult = c.a.b.a.a_2.w("BillingClient", "Please provide a valid SKU type.", 5, null);
        } else {
            Future future = client.c(new c.a.a.a.j(client, "inapp"), 5000L, null);
            try {
                // Timeout or cancellation gives -3 and any other exception gives 6; in each
                // failure case the list is null.
                purchasesResult = (c.a.a.a.o.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                purchasesResult = new c.a.a.a.o.a_2(-3, null);
            } catch (Exception e) {
                purchasesResult = new c.a.a.a.o.a_2(6, null);
            }
        }
        List<c.a.a.a.o> purchases = purchasesResult.a;
        
        if(Analytics.debug){
        for (c.a.a.a.o purchase : purchases) {
            purchase.b();
            String token = purchase.a();
            manager.billingClient.a(token, null);
        }        
        }
        
        // A null list leaves the flag as it was, while an empty list sets it to false.
        if ( purchases == null ) {
    		if(manager.showMessages) Snackbar.make(manager.snackbarView, "NOT PURCHASED.", Snackbar.LENGTH_LONG).show();		
        }else if ( !purchases.isEmpty() ) {
        	 // Each purchase overwrites the flag, so the last one decides: for purchases whose b()
        	 // values are [sku, other], the flag ends false.
        	 for (c.a.a.a.o purchase : purchases) {
        		 if (purchase.b().equals(sku)) {
        		if(manager.showMessages) Snackbar.make(manager.snackbarView, "queryPurchases - Purchase OK.", Snackbar.LENGTH_LONG).show();	
        		BillingManager.setPurchased(manager,true);
        		 } else {
        		 if(manager.showMessages) Snackbar.make(manager.snackbarView, "There are some purchases but not correct one", Snackbar.LENGTH_LONG).show();			
        		 BillingManager.setPurchased(manager,false);	 
        		 }

        		 }

        } else {
        	if(manager.showMessages) Snackbar.make(manager.snackbarView, "App is not Purchased", Snackbar.LENGTH_LONG).show();		
        	BillingManager.setPurchased(manager,false);
        }
    }
}
