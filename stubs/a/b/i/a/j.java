// Stand-in for the support library's AppCompatActivity under its shrunk name a.b.i.a.j.
package a.b.i.a;

import android.support.v7.app.AppCompatActivity;

public class j extends AppCompatActivity {
}
