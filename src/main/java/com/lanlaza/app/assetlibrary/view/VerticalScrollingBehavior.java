/*
 * CoordinatorLayout behavior for vertical nested scrolls that keeps running totals of scroll
 * distance and resets a total to zero whenever the motion reverses sign. It reports the direction
 * to subclasses through three abstract callbacks. Unconsumed scroll after the target has scrolled
 * and pre-scroll deltas before it are tracked separately, and flings take their direction from
 * velocity. The remaining overrides only defer to the base behavior.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior that tracks vertical nested scrolling of the specific view.
 * It calls callbacks when the view is scrolled down or up.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * dyOffset sums unconsumed scroll and nestedDyOffset sums pre-scroll dy, each since the last
     * reversal. Both directions start at 0 and stay 0 until the first reversal, because they
     * change only when a delta's sign opposes a non-zero running total.
     */
    private int dyOffset = 0, nestedDyOffset = 0;
    // Direction values: 1 for positive dy, -1 for negative dy
    private int scrollDirection = 0, nestedScrollDirection = 0;

    public VerticalScrollingBehavior() {
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts only scrolls that include the vertical axis, so purely horizontal scrolls never
        // reach the tracking below.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Example: after scrolling up to a dyOffset of -30, an unconsumed dy of +10 resets the
        // total to 0 and sets the direction to 1, so dyOffset becomes 10.
        if (dyUnconsumed > 0 && dyOffset < 0) {
            dyOffset = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && dyOffset > 0) {
            dyOffset = 0;
            scrollDirection = -1;
        }

        dyOffset += dyUnconsumed;

        // Subclasses receive the consumed dy of this pass alongside the running total of
        // unconsumed scroll.
        onVerticalScrolled(coordinatorLayout, child, scrollDirection, dyConsumed, dyOffset);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reversal rule as onNestedScroll, applied to the pre-scroll total; the callback
        // receives only the direction, with dy passed unchanged.
        if (dy > 0 && nestedDyOffset < 0) {
            nestedDyOffset = 0;
            nestedScrollDirection = 1;
        } else if (dy < 0 && nestedDyOffset > 0) {
            nestedDyOffset = 0;
            nestedScrollDirection = -1;
        }

        nestedDyOffset += dy;

        onVerticalNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, nestedScrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A vertical velocity of zero counts as -1, and nestedDyOffset is left as it was.
        nestedScrollDirection = velocityY > 0 ? 1 : -1;
        // The subclass's answer is returned as whether the fling was consumed.
        return onVerticalNestedFling(coordinatorLayout, child, target, velocityX, velocityY, nestedScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    public abstract void onVerticalScrolled(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int dyOffset);

    public abstract void onVerticalNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int nestedScrollDirection);

    protected abstract boolean onVerticalNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int nestedScrollDirection);
}
