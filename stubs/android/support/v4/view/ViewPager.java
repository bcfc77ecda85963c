// Stand-in for the support library's ViewPager: a FrameLayout that keeps the current page and
// one page on each side instantiated (the library's default offscreen limit), destroys pages
// further away, and shows only the current one. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** The page change listeners; null until a listener is added. */
    public List<OnPageChangeListener> onPageChangeListeners;

    /** The object of each page, null while the page is not instantiated. */
    private final List<Object> items = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        items.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            items.add(null);
        }
        showCurrent();
    }

    public PagerAdapter getAdapter() {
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
        if (onPageChangeListeners != null) {
            for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageChangeListeners == null) {
            onPageChangeListeners = new ArrayList<>();
        }
        onPageChangeListeners.add(listener);
    }

    /** Destroys the pages more than one away, instantiates the others, then shows the current. */
    private void showCurrent() {
        for (int i = 0; i < items.size(); i++) {
            if (Math.abs(i - current) > 1 && items.get(i) != null) {
                adapter.destroyItem(this, i, items.get(i));
                items.set(i, null);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (Math.abs(i - current) <= 1 && items.get(i) == null) {
                items.set(i, adapter.instantiateItem(this, i));
            }
        }
        if (current < items.size()) {
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.setVisibility(adapter.isViewFromObject(page, items.get(current)) ? View.VISIBLE : View.GONE);
            }
            adapter.setPrimaryItem(this, current, items.get(current));
        }
    }
}
