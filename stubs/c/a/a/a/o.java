// Stand-in for the billing library's purchase record (shrunk name o); no store service exists here.
package c.a.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class o {
    private final String originalJson;
    private final String signature;
    /** The parsed purchase JSON. */
    public final JSONObject c_4;

    public o(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.c_4 = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c_4.optString("purchaseToken");
    }

    /** The SKU (product id). */
    public String b() {
        return c_4.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson + (signature == null ? "" : " (signed)");
    }

    /** Result of a purchases query: a response code and the purchases found (null on error). */
    public static class a_2 {
        /** The purchases, or null when the query failed. */
        public final List<o> a;
        /** The response code of the query. */
        public final int b;

        public a_2(int responseCode, List<o> list) {
            this.b = responseCode;
            this.a = list;
        }
    }
}
