package app.billing;

public class SetupCallback implements c.a.a.a.l {
    public final BillingManager manager;
    public final Runnable callback;

    public SetupCallback(BillingManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Called to notify that setup is complete.
     *
     * @param responseCode The BillingResponse of setup
     */
    public void a(int responseCode) {
        if (responseCode == 0) {
            manager.connected = true;
            if (callback != null) {
                callback.run();
            }
        }

        manager.setupResult = responseCode;
    }

}
