package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1 onboarding and J2 song list, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunPagesThroughSlidesThenOpensMainScreen() {
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class).setup().get();
        assertEquals(3, slider.dotsLayout.getChildCount());
        slider.btnNextClick(null);
        slider.btnNextClick(null);
        assertEquals(2, slider.viewPager.getCurrentItem());
        assertEquals(slider.getString(R.string.slider_start), slider.nextButton.getText().toString());
        assertEquals(View.GONE, slider.skipButton.getVisibility());
        slider.btnNextClick(null);
        assertTrue(slider.isFinishing());
        Intent next = shadowOf(slider).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SliderActivity again = Robolectric.buildActivity(SliderActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenListsTheLibrarySorted() {
        MainActivity main = startMain(null);
        assertEquals(main.getString(R.string.count_song) + " 4", main.getActionBar().getSubtitle().toString());
        View row = main.listAdapter.getView(0, null, MainActivity.listView);
        assertEquals("Dessa Marrowlight", ((TextView) row.findViewById(R.id.artist)).getText().toString());
        String sizeDuration = ((TextView) row.findViewById(R.id.size_duration)).getText().toString();
        assertTrue(sizeDuration, sizeDuration.matches("0:0\\d - \\d+\\.\\d KB"));
    }
}
