/*
 * Stacks child views vertically and, while collapsed, hides every child past the first two. toggle
 * flips the state, shows or hides those extra children and tells the state listener. Item clicks
 * are wired by position in two places: in addItem when a listener is already set, and for all
 * children when the listener is set. Either order of calls therefore works.
 */
package com.cybelor.aoshoping.view.expandlinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 收起时只显示前几项，toggle()展开全部或收起 */
public class ExpandableLinearLayout extends LinearLayout {
    /**
     * Children at index 0 and 1 are never touched by toggle.
     */
    private static final int DEFAULT_ITEM_COUNT = 2;
    private boolean expanded;
    private OnStateChangeListener onStateChangeListener;
    private OnItemClickListener onItemClickListener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(View view) {
        int position = getChildCount();
        // Position is the index the view is about to take. For example, while collapsed the third
        // added view, at position 2, becomes GONE.
        view.setVisibility(expanded || position < DEFAULT_ITEM_COUNT ? VISIBLE : GONE);
        addView(view);
        bindClick(position);
    }

    /** 设置了点击监听时子项才可点击，否则点击交给外层 */
    private void bindClick(final int position) {
        if (onItemClickListener != null) {
            // The listener reports this fixed position, and binding the same child again replaces
            // it.
            getChildAt(position).setOnClickListener(v -> onItemClickListener.onItemClick(v, position));
        }
    }

    /** 清空并回到收起状态 */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Reset so items added afterwards start hidden past the first two.
        expanded = false;
    }

    public void toggle() {
        expanded = !expanded;
        // With two or fewer children this loop does nothing, but the listener is still told the
        // new state.
        for (int i = DEFAULT_ITEM_COUNT; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(expanded);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Binds every existing child, so items added before the listener was set become clickable
        // too.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(i);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
