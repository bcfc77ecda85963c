// Stand-in for the design library's NavigationView: a vertical LinearLayout showing one
// clickable text row per visible item of an inflated menu.
package android.support.design.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one padded text row per visible item, with submenu items following their parent's row, and
 * shows no icons, headers or checked state as the library's NavigationView does.
 */
public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final List<View> itemViews = new ArrayList<>();
    private Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void inflateMenu(int menuRes) {
        Context context = getContext();
        MenuInflater inflater = context instanceof Activity
                ? ((Activity) context).getMenuInflater()
                : new MenuInflater(context);
        inflater.inflate(menuRes, getMenu());
        buildItems();
    }

    public Menu getMenu() {
        if (menu == null) {
            menu = new PopupMenu(getContext(), this).getMenu();
        }
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void buildItems() {
        for (View view : itemViews) {
            removeView(view);
        }
        itemViews.clear();
        addItems(menu);
    }

    private void addItems(Menu source) {
        for (int i = 0; i < source.size(); i++) {
            final MenuItem item = source.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setClickable(true);
            // Drops the listener's result, whereas the library marks a checkable item checked when
            // the listener returns true.
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNavigationItemSelected(item);
                }
            });
            addView(row);
            itemViews.add(row);
            if (item.hasSubMenu()) {
                addItems(item.getSubMenu());
            }
        }
    }
}
