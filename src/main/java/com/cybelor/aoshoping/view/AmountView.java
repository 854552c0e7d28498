/*
 * Builds a horizontal quantity stepper in code from a minus button, a numeric field and a plus
 * button, each with a 1px border. The buttons change the amount by one only while it stays within
 * 0 and goods_storage. Every accepted change goes through setAmount, which updates the field and
 * notifies the listener. The field only displays the amount; nothing here reads text typed into
 * it.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.util.Utility;

/** 数量选择：− 数量 +，范围[0, goods_storage] */
public class AmountView extends LinearLayout {
    private int amount;
    /**
     * Inclusive upper bound for button steps; it starts at 0, so plus does nothing until
     * setGoods_storage is called.
     */
    private int goods_storage;
    private EditText etAmount;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView btnDecrease = createButton(context, "－");
        etAmount = new EditText(context);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAmount.setTextSize(13);
        etAmount.setPadding(0, 0, 0, 0);
        etAmount.setBackground(border());
        TextView btnIncrease = createButton(context, "＋");
        // The buttons are 30dp wide and the field 44dp wide, and all three fill the height.
        addView(btnDecrease, new LayoutParams(Utility.dp2px(context, 30), LayoutParams.MATCH_PARENT));
        addView(etAmount, new LayoutParams(Utility.dp2px(context, 44), LayoutParams.MATCH_PARENT));
        addView(btnIncrease, new LayoutParams(Utility.dp2px(context, 30), LayoutParams.MATCH_PARENT));
        // The lambdas read amount at click time, so each click steps from the current value.
        btnDecrease.setOnClickListener(v -> change(amount - 1));
        btnIncrease.setOnClickListener(v -> change(amount + 1));
        // No listener exists yet, so this only shows the initial 0.
        setAmount(0);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.black_color_333333));
        button.setBackground(border());
        return button;
    }

    private GradientDrawable border() {
        GradientDrawable drawable = new GradientDrawable();
        // The stroke width of 1 is in pixels, not dp.
        drawable.setStroke(1, getResources().getColor(R.color.line_color));
        return drawable;
    }

    private void change(int newAmount) {
        // With goods_storage 5 and amount 5, plus asks for 6 and is ignored; with amount 0, minus
        // asks for -1 and is ignored.
        if (newAmount < 0 || newAmount > goods_storage) {
            return;
        }
        setAmount(newAmount);
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /** 监听者总是得到显示的数量 */
    public void setAmount(int amount) {
        // The value is taken as given without clamping; only button steps are bounded.
        this.amount = amount;
        etAmount.setText(String.valueOf(amount));
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }

    /** 作用到数量输入框 */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // etAmount is null until the constructor creates it, so calls made before that only affect
        // this layout.
        if (etAmount != null) {
            etAmount.setFocusable(focusable);
            etAmount.setFocusableInTouchMode(focusable);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
        // Registering reports the current amount at once, so the new listener starts in step with
        // the view.
        listener.onAmountChange(this, amount);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
