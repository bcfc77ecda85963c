// Stand-in for the mobile ads SDK's interstitial ad manager (shrunk name fs0); no ad network exists here,
// so it never gets a remote ad manager.
package c.f.b.a.o;

import android.os.RemoteException;

public class fs0 {
    /** The remote ad manager; stays null since no ad service exists. */
    public a_2 e;

    /** Remote ad manager. */
    public interface a_2 {
        /** True when an ad is loaded and ready to show. */
        boolean d() throws RemoteException;
    }
}
