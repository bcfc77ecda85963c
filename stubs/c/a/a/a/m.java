// Stand-in for the billing library's buy-flow parameters (shrunk name m); no store service exists here.
package c.a.a.a;

public class m {
    /** SKU to buy. */
    public String a;
    /** SKU type, "inapp" or "subs". */
    public String b;
    /** Old SKU being replaced, or null. */
    public String c;
    /** Account id, or null. */
    public String d;
    /** True for a VR purchase flow. */
    public boolean e;
    /** Proration mode, 0 when unset. */
    public int f;
}
