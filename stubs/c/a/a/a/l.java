// Stand-in for the billing library's setup listener (shrunk name l); no store service exists here.
package c.a.a.a;

public interface l {

    /** Called once billing setup has finished with the given response code. */
    void a(int responseCode);
}
