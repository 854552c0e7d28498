// Stand-in for Fragmentation's SwipeBackFragment: a SupportFragment page (no swipe gesture).
package me.yokeyword.fragmentation_swipeback;

import android.graphics.Color;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    /** Returns the page view itself, made opaque so the page below never shows through. */
    protected View attachToSwipeBack(View view) {
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    public void setParallaxOffset(float offset) {
    }
}
