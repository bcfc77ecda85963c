// Stand-in for the billing library's abstract client (shrunk name b_2); no store service exists here.
package c.a.a.a;

public abstract class b_2 {

    /** Consumes the purchase with the given token; the listener is told the outcome. */
    public abstract void a(String purchaseToken, Object listener);
}
