/*
 * Moves a floating action button inside a CoordinatorLayout in response to nested scrolling. It
 * claims only vertical nested scrolls. It then animates the button by its height plus bottom
 * margin when content scrolls down, and back to its resting position when content scrolls up.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Hides the floating action button while scrolling down and shows it again while scrolling up.
 */
@SuppressWarnings({"ConstantConditions", "UnusedParameters"})
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    // The (Context, AttributeSet) form lets CoordinatorLayout create this behavior when a layout
    // names it; both arguments are ignored.
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll (CoordinatorLayout coordinatorLayout,
                                        FloatingActionButton button,
            View directTargetChild, View target, int nestedScrollAxes) {
                // Exact equality with the vertical axis, so horizontal scrolls are not followed.
                return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Sign of dyConsumed picks the direction; zero leaves the button where it is.
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = layoutParams.bottomMargin;
            // A button 56 px tall with a 16 px bottom margin moves down 72 px, far enough to clear
            // the screen edge.
            child.animate().translationY(child.getHeight() + fabBottomMargin)
                    .setInterpolator(new LinearInterpolator()).start();
        } else if (dyConsumed < 0) {
            // Returns to translation 0, the button's laid-out position.
            child.animate().translationY(0)
                    .setInterpolator(new LinearInterpolator()).start();
        }
    }
}
