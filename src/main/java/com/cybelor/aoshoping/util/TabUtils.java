/*
 * Applies preset styles to a PagerSlidingTabStrip. The public methods differ only in whether the
 * tabs share the width equally and in the text size. All of them use one helper that sets the same
 * colours, a 2dp indicator and a 1px underline.
 */
package com.cybelor.aoshoping.util;

import android.content.Context;
import android.util.TypedValue;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;

/** PagerSlidingTabStrip的几种样式 */
public class TabUtils {

    /** 少量标签，平分宽度 */
    public static void setTabsValue(Context context, PagerSlidingTabStrip tabs) {
        setValue(context, tabs, true, 15);
    }

    /** 首页分类，数量不定，可滑动 */
    public static void setHomeTabsValue(Context context, PagerSlidingTabStrip tabs) {
        setValue(context, tabs, false, 15);
    }

    /** 订单6个标签 */
    public static void setOrderTabsValue(Context context, PagerSlidingTabStrip tabs) {
        setValue(context, tabs, true, 13);
    }

    /** 店铺6个标签 */
    public static void setShopTabsValue(Context context, PagerSlidingTabStrip tabs) {
        setValue(context, tabs, false, 14);
    }

    /**
     * With expand true each tab gets an equal share of the width; with false the tabs wrap their
     * text and the strip scrolls horizontally.
     */
    private static void setValue(Context context, PagerSlidingTabStrip tabs, boolean expand, int textSizeSp) {
        tabs.setShouldExpand(expand);
        // The strip takes its text size in pixels, so sp is converted here; for example, 15sp at a
        // scaled density of 2 gives 30px.
        tabs.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        tabs.setTextColor(context.getResources().getColor(R.color.black_color_333333));
        tabs.setSelectedTextColor(context.getResources().getColor(R.color.main_theme_color));
        tabs.setIndicatorColor(context.getResources().getColor(R.color.main_theme_color));
        tabs.setIndicatorHeight(Utility.dp2px(context, 2));
        tabs.setUnderlineColor(context.getResources().getColor(R.color.gray_color_EBEBEB));
        // The underline height is raw pixels, unlike the indicator, which is converted from dp.
        tabs.setUnderlineHeight(1);
    }
}
