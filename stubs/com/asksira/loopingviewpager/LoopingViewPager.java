// Replacement of LoopingViewPager, written from its callers in this project: HomeFragment, CategoryMainActivity
// and MallActivity (highlight banners, arrows stepping by getCurrentItem() +/- 1, auto-scroll paused in onPause).
// With a looping LoopingPagerAdapter, the extra page after the last turns back into page 0.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    private static final long AUTO_SCROLL_INTERVAL = 5000;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            wrap();
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    wrap();
                }
            }
        });
    }

    private LoopingPagerAdapter looping() {
        return getAdapter() instanceof LoopingPagerAdapter && ((LoopingPagerAdapter) getAdapter()).loops()
                ? (LoopingPagerAdapter) getAdapter() : null;
    }

    /** From the copy of the first page, back to the first page itself. */
    private void wrap() {
        if (looping() != null && getCurrentItem() == looping().getListCount()) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // stepping back from the first page of a looping adapter goes to the last one
        if (item < 0 && looping() != null) {
            super.setCurrentItem(looping().getListCount() - 1, false);
        } else {
            super.setCurrentItem(item);
        }
    }

    public void resumeAutoScroll() {
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, AUTO_SCROLL_INTERVAL);
    }

    public void pauseAutoScroll() {
        removeCallbacks(autoScroll);
    }
}
