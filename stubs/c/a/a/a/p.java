// Stand-in for the billing library's purchases-updated listener (shrunk name p); no store service exists here.
package c.a.a.a;

import java.util.List;

public interface p {

    /** Called with the response code of a purchase flow and the purchases it produced (may be null). */
    void c(int responseCode, List<o> purchases);
}
