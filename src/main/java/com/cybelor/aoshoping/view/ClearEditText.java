/*
 * An EditText whose right compound drawable is a clear icon, shown only while the field has focus
 * and holds text. Focus and text changes recompute the icon, and a touch released over the right
 * padding area empties the field.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.util.Utility;

/** 获得焦点且有内容时右侧显示×，点击清空 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getResources().getDrawable(R.drawable.ic_clear);
        int size = Utility.dp2px(context, 18);
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set here.
        clearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing the text triggers onTextChanged, which hides the icon again; the event
            // still goes on to the superclass.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        //父类构造中也会调用，此时clearDrawable尚未创建
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // For example, a focused field holding "ab" shows the icon, while an empty or unfocused
        // field hides it.
        Drawable right = hasFocus() && length() > 0 ? clearDrawable : null;
        // Resets the drawables only when the icon state changes, and keeps the other three
        // compound drawables as they were.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
