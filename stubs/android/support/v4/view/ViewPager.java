// Stand-in for the support library's ViewPager: a FrameLayout that instantiates every page of
// its adapter at once and shows only the current one. No swiping.
package android.support.v4.view;

import a.b.h.j.l;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Shrunk form of the support library's page change listener. */
    public interface h {
        void a(int position, float offset, int offsetPixels);

        void b(int state);

        void c(int position);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Shrunk-name listeners; null until a caller creates the list. */
    public List<h> S;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private l adapter;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(l adapter) {
        this.adapter = adapter;
        items.clear();
        pages.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        for (Object item : items) {
            pages.add(findPageView(item));
        }
        showCurrent();
    }

    public l getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= items.size() || item == current) {
            return;
        }
        current = item;
        showCurrent();
        if (S != null) {
            for (h listener : new ArrayList<>(S)) {
                listener.c(item);
            }
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private View findPageView(Object item) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, item)) {
                return child;
            }
        }
        return null;
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            if (page != null) {
                page.setVisibility(i == current ? View.VISIBLE : View.GONE);
            }
        }
        if (current < items.size()) {
            adapter.setPrimaryItem(this, current, items.get(current));
        }
    }
}
