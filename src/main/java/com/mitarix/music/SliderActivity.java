package com.mitarix.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SliderActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public SliderPagerAdapter pagerAdapter;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    public Button skipButton;
    public Button nextButton;
    // layouts of all pages
    public int[] layouts = {R.layout.slide1, R.layout.slide2, R.layout.slide3};

    //
    // ui initialization
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if it's a first run
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing key reads as true, so a fresh install counts as the first run. The flag is
        // cleared at once, so the slider shows only once even if the user leaves early.
        if (preferenceManager.getBoolean("pref_FirstRun", true)) {
            // first run. do nothing and save settings
            preferenceManager.edit().putBoolean("pref_FirstRun", false).apply();
        } else {
            // not first run. open main activity
            finish();
            // finish() does not return from onCreate. On this path the window and layout setup
            // below still runs before the activity closes.
            startActivity(new Intent(SliderActivity.this, MainActivity.class));
        }


        // Make activity fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This must come after requestWindowFeature. Android rejects window feature requests once
        // content has been set.
        setContentView(R.layout.activity_slider);

        // init layout
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // show dots
        drawDots(0);

        // set adapter
        pagerAdapter = new SliderPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // register the page change listener
        if (viewPager.onPageChangeListeners == null) {
            // The list can still be null at this point. It is created before the listener is
            // added, so add() has a target.
            viewPager.onPageChangeListeners = new ArrayList<>();
        }
        viewPager.onPageChangeListeners.add(pageChangeListener);
    }


    // function triggered on next button click
    public void btnNextClick(View v) {
        // next slide: open main activity or go to next slide
        int current = viewPager.getCurrentItem() + 1;
        // With three layouts, pressing next on page 2 gives current = 3. That fails the test and
        // opens the main activity instead of paging.
        if (current < layouts.length) {
            // move to next slide
            viewPager.setCurrentItem(current);
        } else {
            // last slide: open main activity
            startActivity(new Intent(SliderActivity.this, MainActivity.class));
            finish();
        }
    }

    // function triggered on skip button click
    public void btnSkipClick(View v) {
        // skip: open main activity
        startActivity(new Intent(SliderActivity.this, MainActivity.class));
        finish();
    }


    //
    // dots management
    //
    // draw dots for slider
    public final void drawDots(int position) {
        // All dots are rebuilt on every call. The position must lie in 0..layouts.length-1, or the
        // highlight line throws.
        dots = new TextView[layouts.length];

        // Clearing first keeps the dot count equal to layouts.length across repeated calls.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dot_inactive));
            dotsLayout.addView(dots[i]);
        }

        // This guard keeps an empty layouts array from indexing dots[position].
        if (dots.length > 0)
            dots[position].setTextColor(getResources().getColor(R.color.dot_active));
    }

    // Page change listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing, function is needed by class
        }

        // The last index decides the button state. Every other page restores the next label and
        // the skip button, so paging back undoes the last-page changes.
        @Override
        public void onPageSelected(int position) {
            // draw dots for selected slide
            drawDots(position);

            // check if last slide
            if (position == layouts.length - 1) {
                // last slide: rewrite next button
                nextButton.setText(getString(R.string.slider_start));

                // last slide: remove skip button
                skipButton.setVisibility(View.GONE);
            } else {
                // not last slide: standard actions
                nextButton.setText(getString(R.string.slider_next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing, function is needed by class
        }
    };


    //
    // Slider adapter
    //
    public class SliderPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added by hand on the next line. The
            // returned view is also the key object for this page.
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // An identity check is enough here because instantiateItem returns the page view
            // itself.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // This mirrors the addView in instantiateItem, so each page view is attached at most
            // once.
            container.removeView(view);
        }
    }
}
