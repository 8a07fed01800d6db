/*
 * Draws one dot for each real page of a ViewPager and fills the dot of the current page.
 * setViewPager keeps the pager and asks for a redraw on every page change. onDraw then reads the
 * count and the position from the BasePagerAdapter.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanlaza.app.assetlibrary.ui.adapter2.BasePagerAdapter;

/**
 * A row of dots under a ViewPager, one per real page (a BasePagerAdapter may repeat its pages);
 * the current page's dot is filled.
 */
public class SimplePagerIndicator extends View {

    /**
     * One Paint reused for every dot; anti-aliasing smooths the circle edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public SimplePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraw only; onDraw reads the new position from the pager itself.
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a BasePagerAdapter gives a real count and position, so any other adapter draws
        // nothing.
        if (pager == null || !(pager.getAdapter() instanceof BasePagerAdapter)) {
            return;
        }
        BasePagerAdapter adapter = (BasePagerAdapter) pager.getAdapter();
        int count = adapter.getRealCount();
        if (count == 0) {
            return;
        }
        // Maps the pager's position, which may fall on a repeated page, back to the index of its
        // real page.
        int current = adapter.getRealPosition(pager.getCurrentItem());
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // The first centre sits where the row of dots is centred. For example, with height 40,
        // width 200 and 3 pages, radius is 10 and gap is 40, so x starts at (200 - 80) / 2 = 60
        // and the dots land at 60, 100 and 140.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += gap) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
