package app.tabs;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.astuetz.PagerSlidingTabStrip;

/**
 * One-shot callback on the given strip's layout.
 */
public class TabScrollPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    public final PagerSlidingTabStrip strip;
    
    public TabScrollPositionListener(PagerSlidingTabStrip strip){
        this.strip = strip;
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onGlobalLayout() {
    	// Removed first so this fires once; otherwise every later layout pass would repeat it. The
    	// call needs API 16, hence the lint suppression.
    	strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    	
    	// sync the current position with the pager and scroll the tab strip to it
    	strip.currentPosition = strip.pager.getCurrentItem();	
    	PagerSlidingTabStrip.scrollToChild(strip, strip.currentPosition, 0);
    }
}
