/*
 * A horizontal row of BottomBarTab views with equal widths, in which position 0 starts selected.
 * Tab clicks and setCurrentItem both go through select. select swaps the selected state and tells
 * the listener about the new and the previous tab, or reports a reselect when the position is
 * already current. Positions index the tab list directly, so tabs must be added before they are
 * selected.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** 底部标签栏，第一个标签初始选中 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    /**
     * Starts at 0, so addItem marks the first added tab as selected.
     */
    private int currentPosition;
    private OnTabSelectedListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(BottomBarTab tab) {
        // The position is captured when the tab is added and equals its index in the list.
        final int position = tabs.size();
        tab.setOnClickListener(v -> select(position));
        tab.setSelected(position == currentPosition);
        tabs.add(tab);
        // A width of 0 with weight 1 splits the bar equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public BottomBarTab getItem(int position) {
        return tabs.get(position);
    }

    /** 与点击标签相同 */
    public void setCurrentItem(int position) {
        select(position);
    }

    private void select(int position) {
        // Selecting the current tab changes no state and only fires onTabReselected.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int prePosition = currentPosition;
        currentPosition = position;
        // For example, moving from 0 to 2 deselects tab 0, selects tab 2, then calls
        // onTabSelected(2, 0) followed by onTabUnselected(0).
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
