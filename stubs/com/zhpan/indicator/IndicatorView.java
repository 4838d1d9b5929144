// Replacement of IndicatorView (page dots), written from its callers in this project: HomeFragment feeds it the
// page count and the highlight pager's scroll/select events. A page past the last one counts as the first.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int pageSize;
    private float current;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 8 * getResources().getDisplayMetrics().density;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position + positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageSize > 0 ? (2 * pageSize - 1) * dot : 0);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dot, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSize == 0) {
            return;
        }
        int selected = Math.round(current) % pageSize;
        float left = (getWidth() - (2 * pageSize - 1) * dot) / 2;
        for (int i = 0; i < pageSize; i++) {
            // This stub fixes the dot colours and the 8 dp dot size; the library's IndicatorView
            // takes them from setters such as setSliderColor.
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + 2 * i * dot + dot / 2, getHeight() / 2f, dot / 2, paint);
        }
    }
}
