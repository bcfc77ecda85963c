// Stand-in for the support library's Application base class (shrunk name b_2).
package a.b.e;

import android.app.Application;

public class b_2 extends Application {
}
