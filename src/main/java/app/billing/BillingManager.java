/*
 * Wraps a billing client for one activity, handles its purchase callbacks and reconnects on demand
 * before billing work runs. Callers pass tasks such as LaunchBuyFlowTask or QueryPurchasesTask to
 * runWhenConnected. That method runs the task at once when connected, or first binds the Play
 * Store billing service and hands the task to a SetupCallback, which marks the manager connected
 * and runs the task only on code 0. Purchase results arrive in c, which registers the program for
 * the first order placed through Google Play and shows a Snackbar on snackbarView. The static
 * purchased flag is shared by every instance and is written through setPurchased.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import c.a.a.a.o;
import c.a.a.a.p;

import com.mitarix.music.BillingActivity;
import com.mitarix.music.MainActivity;

import app.obtario.Analytics;

import java.util.List;

public class BillingManager implements p {
    /**
     * Static, so a single purchase state is shared across all BillingManager instances and can be
     * read without a reference to one.
     */
    public static boolean purchased = false;
    /**
     * Set to true by SetupCallback when setup reports 0; while it is true, runWhenConnected skips
     * reconnection and runs the task directly.
     */
    public boolean connected = false;
    public c.a.a.a.b_2 billingClient;
    public Activity activity;
    public PurchaseListener listener;
    /**
     * Last response code given to SetupCallback, for example 3 after a failed bind in
     * runWhenConnected.
     */
    public int setupResult;
    public View snackbarView = null;
    /**
     * Copied from Analytics.debug once, at construction; it gates the diagnostic Snackbars here
     * and in QueryPurchasesTask.
     */
    public boolean showMessages = Analytics.debug;
    public BillingManager(Activity activity, View v) {
       this.activity = activity;
       this.listener = listener;
       this.snackbarView = v;
      
       this.activity = activity;
       this.listener = listener;
       // The manager passes itself as the listener, so the client's purchase updates arrive in c.
       this.billingClient = new c.a.a.a.c_2(activity, 0, 0, this);
    	 
    }
    
    public BillingManager(Activity activity, View v, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.snackbarView = v;
       
        this.activity = activity;
        this.listener = listener;
      
        // A null activity is rejected before the billing client, which takes the activity as its
        // context, is created.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
      
        this.billingClient = new c.a.a.a.c_2(activity, 0, 0, this);
     	 
     }
    /**
     * The manager argument is not read; only the static flag changes.
     */
    public static void setPurchased(BillingManager bm,boolean b){
        purchased = b;             	
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void c(int responseCode, List<c.a.a.a.o> purchases) {
    	  // Branches on the response code: 0 processes the purchases, 7 and 1 match the
    	  // already-purchased and cancelled messages below, and any other code is logged as
    	  // unknown.
    	  if (responseCode == 0) {
              for (c.a.a.a.o purchase : purchases) {
                  if(Analytics.debug){
                	  Log.i("dev", "successful purchase...");
             	  Log.i("dev","Purchased SKU: " + purchase.b());
             	  String token = purchase.a();
  	              billingClient.a(token, null);
                  }
              }
              // The listener must be a BillingActivity.PurchaseHandler, because its activity holds
              // the preferences and screens used below; any other listener makes this cast fail.
              BillingActivity.PurchaseHandler handler = (BillingActivity.PurchaseHandler) listener;
              // Only orders placed through Google Play register the program
              for (c.a.a.a.o purchase : purchases) {
                  // Example: an orderId such as "GPA.1234" is processed, while an orderId without
                  // "GPA." is skipped and the next purchase is tried.
                  if (!purchase.c_4.optString("orderId").contains("GPA.")) {
                      continue;
                  }
                  BillingActivity billingActivity = handler.activity;
                  // commit writes the flag synchronously, so it is stored before the billing
                  // activity is finished a few steps later.
                  billingActivity.prefs.edit().putBoolean("pref_Registered", true).commit();
                  billingActivity.setPurchased(true);
                  Analytics.logEvent("BillingUserProgramPurchased");
                  String[] params = {"PackageName", purchase.c_4.optString("packageName"), "OrderId", purchase.c_4.optString("orderId"),
                          "SKU", purchase.b(), "Token", purchase.a()};
                  Activity callingActivity = billingActivity.activity;
                  // The order details are sent as name/value pairs on a separate thread, so the
                  // network post does not block this callback.
                  new HttpPostThread(params, "http://purchases.example/z_scripts/googleplay_purchase.php").start();
                  billingActivity.cleanUp();
                  billingActivity.finish();
                  Intent intent = new Intent(billingActivity, MainActivity.class);
                  intent.putExtra("FILTER", "");
                  intent.putExtra("PROGRAM_PURCHASED", "PURCHASE_OK");
                  billingActivity.startActivity(intent);
                  // Only the first qualifying purchase is processed, since the billing activity
                  // has already been finished and MainActivity started.
                  break;
              }
              if(showMessages) Snackbar.make(snackbarView, "Thank you for the purchase!", Snackbar.LENGTH_LONG).show();			
              Snackbar.make(snackbarView, "Thank you for the purchase!", Snackbar.LENGTH_LONG).show();
          }else if(responseCode==7){
        	  if(showMessages) Snackbar.make(snackbarView, "You have already made a purchase.", Snackbar.LENGTH_LONG).show();			
          	  Snackbar.make(snackbarView, "You have already made a purchase.", Snackbar.LENGTH_LONG).show();
          } else if (responseCode == 1) {
              Log.i("BillingManager", "onPurchasesUpdated() \u2013 user cancelled the purchase flow \u2013 skipping");
              if(showMessages) Snackbar.make(snackbarView, "onPurchasesUpdated() \u2013 user cancelled the purchase flow \u2013 skipping", Snackbar.LENGTH_LONG).show();				
          	
          } else {
              Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
              if(showMessages) Snackbar.make(snackbarView, " got unknown resultCode", Snackbar.LENGTH_LONG).show();				
          	
          }
    }

    /**
     * Runs the task now if connected. Otherwise it binds the billing service inline and leaves the
     * outcome to SetupCallback, which runs the task only when it receives 0.
     */
    public final void runWhenConnected(Runnable executeWhenConnected) {
        if (connected) {
        	executeWhenConnected.run();
        } else {
            // If billing service was disconnected, we try to reconnect
            c.a.a.a.b_2 client = billingClient;
            SetupCallback setupCallback = new SetupCallback(this, executeWhenConnected);
            c.a.a.a.c_2 clientImpl = (c.a.a.a.c_2) client;
            // d() being true means the client already has a working connection, so 0 goes straight
            // to the callback and the task runs at once.
            if (clientImpl.d()) {
                c.a.a.b.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupCallback.a(0);
            } else {
                // Per the log messages, state 1 is the connecting case and state 3 the closed
                // case; both report 5, so the task is not run and setupResult becomes 5.
                int clientState = clientImpl.a;
                if (clientState == 1) {
                    c.a.a.b.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                    setupCallback.a(5);
                } else if (clientState == 3) {
                    c.a.a.b.a_2.f("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    setupCallback.a(5);
                } else {
                    // Marks the client as connecting before binding, so a second call during setup
                    // takes the state-1 branch.
                    clientImpl.a = 1;
                    c.a.a.a.a_2 broadcastManager = clientImpl.c_4;
                    c.a.a.a.a_2.b_2 receiver = broadcastManager.b;
                    Context context = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // receiver.b records the registration, so the purchases-updated receiver is
                    // registered only once.
                    if (!receiver.b) {
                        context.registerReceiver(broadcastManager.b, filter);
                        receiver.b = true;
                    }
                    c.a.a.b.a_2.e("BillingClient", "Starting in-app billing setup.");
                    // The connection object h is built around setupCallback; after a successful
                    // bind this method returns without calling the callback itself.
                    clientImpl.h = clientImpl.new e_2(setupCallback, null);
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    List<ResolveInfo> services = clientImpl.d.getPackageManager().queryIntentServices(serviceIntent, 0);
                    if (services != null && !services.isEmpty()) {
                        // Only the first resolved service is considered, and it is used only when
                        // it belongs to com.android.vending and names a class.
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent explicitIntent = new Intent(serviceIntent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("libraryVersion", "1.2.2");
                                // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if
                                // it is not already running.
                                if (clientImpl.d.bindService(explicitIntent, clientImpl.h, 1)) {
                                    Log.isLoggable("BillingClient", 2);
                                    return;
                                }
                                c.a.a.b.a_2.f("BillingClient", "Connection to Billing service is blocked.");
                            } else {
                                c.a.a.b.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                            }
                        }
                    }
                    // Every failed bind path ends here. The state goes back to 0 so a later call
                    // can retry, and code 3 leaves connected false and the task unrun.
                    clientImpl.a = 0;
                    Log.isLoggable("BillingClient", 2);
                    setupCallback.a(3);
                }
            }
            
        }
    }

    //end runWhenConnected
    
    public interface PurchaseListener {
    }
}
