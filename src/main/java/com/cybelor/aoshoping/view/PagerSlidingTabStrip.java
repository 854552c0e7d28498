/*
 * A horizontally scrolling tab strip for a ViewPager. setViewPager builds one single-line TextView
 * per adapter page from its title and registers a page listener; clicking a tab switches the
 * pager. Scroll callbacks store the current page and offset for onDraw, which draws an underline
 * and an indicator interpolated toward the next tab. A page selection recolours the titles and
 * scrolls the chosen tab toward the centre. Style setters store their value and then either
 * restyle every tab or only redraw.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;

/** ViewPager的标签栏，每页一个标签，选中的标签高亮并带指示条 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tab TextViews; each child index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * The page the indicator starts from; during a swipe it can differ from selectedPosition.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentOffset;
    /**
     * The tab that gets selectedTextColor; it changes only when a page is selected.
     */
    private int selectedPosition;
    private boolean shouldExpand;
    private float textSize;
    private int textColor;
    private int selectedTextColor;
    private int indicatorColor;
    private int indicatorHeight;
    private int underlineColor;
    private int underlineHeight;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // For example, with a 1080px strip and a tab at left 900 and 200px wide, this
                // scrolls to 900 - 440 = 460, which centres the tab; smoothScrollTo clamps to the
                // scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width when the tabs are narrower, so expanded
        // tabs fill the strip.
        setFillViewport(true);
        // Ensures onDraw runs so the underline and indicator get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults to 14sp, stored in pixels like the value given to setTextSize.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textColor = getResources().getColor(R.color.black_color_333333);
        selectedTextColor = indicatorColor = getResources().getColor(R.color.main_theme_color);
        underlineColor = getResources().getColor(R.color.line_color);
        indicatorHeight = dp(2);
        underlineHeight = 1;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing the listener first keeps a repeated call from registering it twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Rebuilding the tabs lets a later call reflect the adapter's current pages.
        tabsContainer.removeAllViews();
        // The pager must already have an adapter when this is called.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(dp(12), 0, dp(12), 0);
            // Reads the pager field at click time, so clicks go to the most recently set pager.
            tab.setOnClickListener(v -> this.pager.setCurrentItem(position));
            tabsContainer.addView(tab);
        }
        // Matches the pager's current page at once; a zero offset puts the indicator exactly under
        // that tab.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanded tabs get equal weights; otherwise they wrap their text and the strip
            // scrolls.
            tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being converted
            // again.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab container, which can be wider than the visible strip,
        // and is drawn first so the indicator covers it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        // With no tab at currentPosition, such as before any tabs exist, only the underline is
        // drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0) {
            // Linear interpolation: tab 0 spanning 0-200 and tab 1 spanning 200-350 at offset 0.5
            // give left 100 and right 275.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private int dp(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, like Utility.dp2px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /** 单位px */
    public void setTextSize(float textSize) {
        // Text setters restyle every tab, because the size and colours are applied to the
        // TextViews.
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        // Indicator and underline values are only read in onDraw, so these setters just redraw.
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /** 单位px */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    /** 单位px */
    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }
}
