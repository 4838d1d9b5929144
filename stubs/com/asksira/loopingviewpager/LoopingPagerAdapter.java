// Replacement of LoopingPagerAdapter, written from its callers in this project: the HighlightAdapter of
// HomeFragment, CategoryMainActivity and MallActivity. When infinite and holding more than one item, one more
// page follows the last, showing the first item again; LoopingViewPager turns it back into page 0.
// listPosition always indexes the real list.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter extends PagerAdapter {

    private final ArrayList itemList;
    private final boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList itemList, boolean isInfinite) {
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    /** Whether the page after the last item is a copy of the first. */
    boolean loops() {
        return isInfinite && itemList.size() > 1;
    }

    int getListCount() {
        return itemList.size();
    }

    @Override
    public int getCount() {
        return loops() ? itemList.size() + 1 : itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = position % itemList.size();
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }
}
