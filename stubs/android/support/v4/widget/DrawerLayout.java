// Stand-in for the support library's DrawerLayout: a FrameLayout whose start-gravity child (or
// else its last child) is a drawer that stays hidden until opened. No sliding.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private boolean open;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * Gravity is ignored and a missing drawer does nothing, whereas the support library picks the
     * drawer by gravity and throws if none matches; no slide or state-change callbacks fire.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer();
        if (drawer == null || open) {
            return;
        }
        open = true;
        drawer.setVisibility(View.VISIBLE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer();
        if (drawer == null || !open) {
            return;
        }
        open = false;
        drawer.setVisibility(View.GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        return open;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideClosedDrawer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideClosedDrawer();
    }

    private void hideClosedDrawer() {
        View drawer = findDrawer();
        if (drawer != null && !open) {
            drawer.setVisibility(View.GONE);
        }
    }

    private View findDrawer() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                int gravity = ((FrameLayout.LayoutParams) params).gravity;
                if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
                    if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                        return child;
                    }
                }
            }
        }
        // Unlike the support library, which needs a drawer gravity, this falls back to the last
        // child.
        return count > 0 ? getChildAt(count - 1) : null;
    }
}
