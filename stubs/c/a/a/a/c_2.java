// Stand-in for the billing library's client implementation (shrunk name c_2); no store service exists here,
// so setup never reaches the connected state and nothing is ever bought.
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class c_2 extends b_2 {
    private static final String TAG = "BillingClient";

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Receiver of purchases-updated broadcasts. */
    public final a_2 c_4;
    /** Application context used to reach the store service. */
    public final Context d;
    /** Connection to the store service while binding. */
    public ServiceConnection h;
    /** Subscriptions supported. */
    public boolean i;
    /** Subscription updates supported. */
    public boolean j;
    /** Extra buy-intent params supported. */
    public boolean k;
    /** Receives the result of a buy flow from the proxy activity. */
    public final ResultReceiver n;

    private final p purchasesListener;
    private final Handler mainHandler;
    private ExecutorService executor;
    private ScheduledExecutorService timer;

    public c_2(Context context, int childDirected, int underAgeOfConsent, p listener) {
        Context app = context.getApplicationContext();
        this.d = app != null ? app : context;
        this.purchasesListener = listener;
        this.c_4 = new a_2(this.d, listener);
        Looper main = Looper.getMainLooper();
        this.mainHandler = main != null ? new Handler(main) : null;
        this.n = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    // No store exists to vouch for a success, so it is not passed on as one.
                    c.a.a.b.a_2.f(TAG, "Buy flow reported success without a billing service; treating it as an error.");
                    b(6);
                } else {
                    b(resultCode);
                }
            }
        };
    }

    /** True when connected to the store service. */
    public boolean d() {
        return a == 2;
    }

    /** Reports a response code, with no purchases, to the purchases-updated listener. */
    public void b(int responseCode) {
        purchasesListener.c(responseCode, null);
    }

    /**
     * Runs the task on a background thread. If it has not finished after timeoutMs it is cancelled
     * and onTimeout (if any) runs on the main thread.
     */
    public <T> Future<T> c(Callable<T> task, long timeoutMs, Runnable onTimeout) {
        final Future<T> future;
        final ScheduledExecutorService watch;
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newCachedThreadPool(r -> daemon(r, "BillingClient-task"));
                timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "BillingClient-timeout"));
            }
            future = executor.submit(task);
            watch = timer;
        }
        watch.schedule(() -> {
            if (!future.isDone() && future.cancel(true)) {
                c.a.a.b.a_2.f(TAG, "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    if (mainHandler != null) {
                        mainHandler.post(onTimeout);
                    } else {
                        onTimeout.run();
                    }
                }
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);
        return future;
    }

    @Override
    public void a(String purchaseToken, Object listener) {
        if (!d()) {
            c.a.a.b.a_2.f(TAG, "Service disconnected; purchase was not consumed.");
        } else if (purchaseToken == null || purchaseToken.isEmpty()) {
            c.a.a.b.a_2.f(TAG, "Please provide a valid purchase token.");
        } else {
            c.a.a.b.a_2.f(TAG, "No billing service is available; purchase was not consumed: " + purchaseToken);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Connection to the store service; with no store protocol here, a connection is reported as unavailable. */
    public class e_2 implements ServiceConnection {
        private final l setupListener;

        public e_2(l setupListener, Object unused) {
            this.setupListener = setupListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            c.a.a.b.a_2.f(TAG, "Billing service connected, but no billing protocol exists here.");
            a = 0;
            h = null;
            try {
                d.unbindService(this);
            } catch (IllegalArgumentException e) {
                c.a.a.b.a_2.f(TAG, "Billing service was not bound.");
            }
            if (setupListener != null) {
                setupListener.a(3);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c.a.a.b.a_2.f(TAG, "Billing service disconnected.");
            a = 0;
        }
    }

    /** The answer of every buy task, as no store exists: 3 (billing unavailable), or -1 once disconnected. */
    Bundle buyAnswer() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", d() ? 3 : -1);
        return result;
    }
}
