/*
 * A bottom-bar tab built as a FrameLayout: a centred column with a 22dp icon above an 11sp title,
 * plus an unread badge laid over the top. setSelected tints both the icon and the title with the
 * theme colour or grey. setUnreadCount shows the badge with its text capped at "99+". The tab
 * starts unselected with the badge hidden.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.util.Utility;

/** 底部栏的一个标签：图标、标题和未读数 */
public class BottomBarTab extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView unread;

    public BottomBarTab(Context context, int iconRes, CharSequence titleText) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = Utility.dp2px(context, 22);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        // The content fills the frame, and the badge is added after it so it draws on top.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        unread = new TextView(context);
        unread.setTextColor(getResources().getColor(R.color.white));
        unread.setTextSize(9);
        unread.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        // An 8dp corner radius on a 16dp-high badge fully rounds its ends, and the 16dp minimum
        // width keeps a single digit circular.
        badge.setCornerRadius(Utility.dp2px(context, 8));
        badge.setColor(getResources().getColor(R.color.main_theme_color));
        unread.setBackground(badge);
        unread.setMinWidth(Utility.dp2px(context, 16));
        unread.setVisibility(View.GONE);
        // The badge is centred horizontally and then shifted right by the 20dp left margin, so it
        // sits beside the upper right of the icon.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, Utility.dp2px(context, 16), Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = Utility.dp2px(context, 20);
        lp.topMargin = Utility.dp2px(context, 2);
        addView(unread, lp);
        // Applies the grey tint from the start; the icon and title already exist at this point.
        setSelected(false);
    }

    /** 选中时图标和标题为主题色，否则为灰色 */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = getResources().getColor(selected ? R.color.main_theme_color : R.color.gray_color_999999);
        icon.setColorFilter(color);
        title.setTextColor(color);
    }

    /** 0时隐藏 */
    public void setUnreadCount(int count) {
        // For example, 5 shows "5" and 150 shows "99+"; 0 or a negative count hides the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
