// Stand-in for the PagerSlidingTabStrip library view: a horizontal scroller with one clickable
// text tab per page title of a ViewPager, keeping the current tab highlighted.
package com.astuetz;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tabs.TabScrollPositionListener;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** The pager the tabs belong to. */
    public ViewPager pager;
    /** The current page position. */
    public int currentPosition;

    private final LinearLayout tabsContainer;
    private ViewPager.OnPageChangeListener delegate;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Unlike the library, page scroll offsets and scroll-state changes are neither tracked
            // nor passed to the delegate; only selections reach it.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                highlight();
                scrollToChild(PagerSlidingTabStrip.this, position, 0);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buildTabs();
        getViewTreeObserver().addOnGlobalLayoutListener(new TabScrollPositionListener(this));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Scrolls the strip so the tab at position, moved by offset pixels, is in view. */
    public static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
        View tab = strip.tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // The library also subtracts a fixed scroll offset; here the tab's left edge lands exactly
        // at the strip's left.
        strip.scrollTo(Math.max(0, tab.getLeft() + offset), 0);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int index = 0; index < count; index++) {
            final int position = index;
            TextView tab = new TextView(getContext());
            // Only text tabs are built, even for an adapter providing icons, which the library
            // shows as image tabs.
            tab.setText(pager.getAdapter().getPageTitle(index));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setFocusable(true);
            tab.setClickable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        highlight();
    }

    private void highlight() {
        for (int index = 0; index < tabsContainer.getChildCount(); index++) {
            TextView tab = (TextView) tabsContainer.getChildAt(index);
            boolean selected = index == currentPosition;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
