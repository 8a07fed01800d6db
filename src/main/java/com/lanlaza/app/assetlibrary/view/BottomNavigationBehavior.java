/*
 * CoordinatorLayout behavior that slides its view down by its own height when nested scrolls or
 * flings report direction 1, and back to zero on -1. It tracks the hidden state so each direction
 * starts one animation. layoutDependsOn runs an API-specific OffsetListener for every candidate
 * view and declares a dependency on snackbars. Snackbar changes and removal then go through
 * updateForSnackbar, which resets or raises the view and sets snapEnabled, the switch that gates
 * scroll sliding. An optional android:id attribute names a container whose first child fades in
 * step with the slide, and one translation animator is built lazily and reused.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * By using this behaviour, your bottom navigation menu will be translated away (to bottom) when user is scrolling down the page
 * and will be shown again when scrolling up.
 */
public final class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    /**
     * Shared by all instances.
     */
    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * Whether the last slide moved the child off its resting position; it stops repeated
     * animations in the same direction.
     */
    private boolean hidden = false;
    private boolean disabled;
    private ViewPropertyAnimatorCompat translationAnimator;
    /**
     * Picked once per instance from the SDK level at construction: API 21 and above get
     * ModernOffsetListener.
     */
    private final OffsetListener snackbarListener = Build.VERSION.SDK_INT >= 21 ? new ModernOffsetListener()
            : new LegacyOffsetListener();
    /**
     * -1 means not yet measured; the first snackbar seen sets the cached height.
     */
    private int snackbarHeight = -1;
    private boolean snapEnabled = true;
    /**
     * While true, layoutDependsOn answers true for snackbar layouts.
     */
    private boolean snackbarHandled = true;
    /**
     * Set once the child's translation has been reset for a snackbar; later snackbar updates then
     * raise the child instead.
     */
    private boolean offsetApplied = false;

    // layout hierarchy
    private int headerId;
    /**
     * Single attribute, so the value is read at index 0 in the constructor.
     */
    int[] attrs = new int[]{
            android.R.attr.id
    };
    private ViewGroup childContainer;
    private View firstChild;

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, this.attrs);
        headerId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // Runs for every view the parent checks, not only snackbars; each listener filters for
        // snackbars itself.
        snackbarListener.updateOffset(parent, dependency, child);
        return dependency instanceof Snackbar.SnackbarLayout && snackbarHandled;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        // Passes snap true, so scroll sliding works again once the snackbar is gone.
        updateForSnackbar(dependency, child, true);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    private void updateForSnackbar(View dependency, V child, boolean snap) {
        if (!disabled && dependency instanceof Snackbar.SnackbarLayout) {
            snapEnabled = snap;
            // The first snackbar event with a translated child puts it back at 0. Later events
            // raise it by its height, for example to -56 for a 56px child.
            if (!offsetApplied && ViewCompat.getTranslationY(child) != 0.0F) {
                ViewCompat.setTranslationY(child, 0.0F);
                hidden = false;
                offsetApplied = true;
            } else if (offsetApplied) {
                hidden = true;
                animateTo(child, -child.getHeight());
            }
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // Passes snap false, so scroll-driven sliding pauses while a snackbar is changing.
        updateForSnackbar(dependency, child, false);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays out the child first so findViewById can see it; the container is
        // resolved once, and only when an id was given.
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        if (childContainer == null && headerId != -1) {
            childContainer = findContainer(child);
            resolveChild();
        }
        return result;
    }

    private ViewGroup findContainer(View child) {
        // An id of 0 yields no container; -1 never reaches here because onLayoutChild checks for
        // it.
        return headerId == 0 ? null : (ViewGroup) child.findViewById(headerId);
    }

    @Override
    public void onVerticalScrolled(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int dyOffset) {
    }

    @Override
    public void onVerticalNestedPreScroll(CoordinatorLayout coordinatorLayout, V child,
                                          View target, int dx, int dy, int[] consumed, int scrollDirection) {
        slideOnScroll(child, scrollDirection);
    }

    /**
     * Start animation on scroll state
     *
     * @param child           view to translate on scroll
     * @param scrollDirection direction which user scrolling
     */
    private void slideOnScroll(V child, int scrollDirection) {
        // onDependentViewChanged passes snap false and onDependentViewRemoved passes snap true, so scrolling moves the child only after d
        // has run.
        if (snapEnabled) {
            // Example: with a 56px child, direction 1 while shown animates to 56 and sets hidden,
            // and direction -1 while hidden animates back to 0.
            if (scrollDirection == -1 && hidden) {
                hidden = false;
                animateTo(child, 0);
            } else if (scrollDirection == 1 && !hidden) {
                hidden = true;
                animateTo(child, child.getHeight());
            }
        }
    }

    @Override
    protected boolean onVerticalNestedFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                            float velocityX, float velocityY, int scrollDirection) {
        slideOnScroll(child, scrollDirection);
        // Always reports the fling as handled after sliding.
        return true;
    }

    private void animateTo(V child, int targetY) {
        // The first call builds the animator with its interpolator. Later calls reuse it, calling
        // cancel() on it first.
        ensureAnimator(child);
        translationAnimator.translationY(targetY).start();
        animateChildTo(targetY);
    }

    private void animateChildTo(int targetY) {
        if (firstChild != null) {
            // Any positive target fades the first child to alpha 0; 0 or a negative snackbar
            // offset fades it back to 1.
            final int target = targetY > 0 ? 0 : 1;
            ViewCompat.animate(firstChild).alpha(target).setDuration(200).start();
        }
    }

    private void ensureAnimator(V child) {
        if (translationAnimator == null) {
            translationAnimator = ViewCompat.animate(child);
            translationAnimator.setDuration(100);
            translationAnimator.setInterpolator(interpolator);
        } else {
            translationAnimator.cancel();
        }
    }

    private void resolveChild() {
        if (childContainer != null) {
            // Only the first child is captured, at first layout; children added later are not
            // followed.
            firstChild = childContainer.getChildAt(0);
        }
    }

    private interface OffsetListener {
        void updateOffset(CoordinatorLayout parent, View dependency, View child);
    }

    private class ModernOffsetListener implements OffsetListener {
        @Override
        public void updateOffset(CoordinatorLayout parent, View dependency, View child) {
            // On API 21 and above, only the snackbar height is cached here.
            if (!disabled && dependency instanceof Snackbar.SnackbarLayout) {
                if (snackbarHeight == -1) {
                    snackbarHeight = dependency.getHeight();
                }
                final int scroll = snackbarHeight + child.getMeasuredHeight();
            }
        }
    }

    private class LegacyOffsetListener implements OffsetListener {
        @Override
        public void updateOffset(CoordinatorLayout parent, View dependency, View child) {
            if (!disabled && dependency instanceof Snackbar.SnackbarLayout) {
                if (snackbarHeight == -1) {
                    snackbarHeight = dependency.getHeight();
                }
                int collapsedHeight = child.getMeasuredHeight();
                int translationY = (int) ViewCompat.getElevation(child);
                // The snackbar's bottom margin becomes the child's measured height minus its
                // elevation as an int; for example, 56 minus 8 gives 48.
                int diff = collapsedHeight - translationY;
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
                marginParams.bottomMargin = diff;
                // Keeps the child drawn above the snackbar it overlaps.
                child.bringToFront();
                // Below API 19, relayout and redraw the parent explicitly
                if (Build.VERSION.SDK_INT < 19) {
                    child.getParent().requestLayout();
                    ((View) child.getParent()).invalidate();
                }
            }
        }
    }
}
