/*
 * Shows the pro-version purchase screen and starts the purchase flow as soon as the screen is
 * created, then again on each press of the buy button. Each start builds a new BillingManager
 * bound to this activity, the content view and a fresh PurchaseHandler. It then queues a
 * LaunchBuyFlowTask for the same product id to run once the manager is connected. The manager is
 * kept in a static field that cleanUp sets to null.
 */
package com.mitarix.music;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.obtario.Analytics;
import app.billing.BillingManager;
import app.billing.LaunchBuyFlowTask;

public class BillingActivity extends Analytics {

    public static BillingManager billingHelper;
    public Button buyButton;
    public Activity activity;
    public SharedPreferences prefs;
    public static View contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        activity = this;
        Window window = getWindow();
        View mainView = window.getDecorView();
        // Static reference to the window's content view, passed to each BillingManager that is
        // created.
        contentView = mainView.findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Pro Version");

        billingHelper = new BillingManager(this, contentView, new PurchaseHandler());
        billingHelper.runWhenConnected(new LaunchBuyFlowTask(billingHelper,"com.mitarix.music_billing"));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        buyButton = findViewById(R.id.buyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the static manager instead of reusing the one built in onCreate.
                billingHelper = new BillingManager(activity, contentView, new PurchaseHandler());
                billingHelper.runWhenConnected(new LaunchBuyFlowTask(billingHelper,"com.mitarix.music_billing"));
                Analytics.logEvent("BillingPurchaseClicked");
            }
        });

    }

    /**
     * Drops the billing manager once the purchase is handled.
     */
    public void cleanUp() {
        billingHelper = null;
    }

    public class PurchaseHandler implements BillingManager.PurchaseListener {
        /**
         * Captures the enclosing activity so the handler can call back into it.
         */
        public final BillingActivity activity = BillingActivity.this;
    }


}
