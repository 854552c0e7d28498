// Stand-in for BRVAH's MultiTypeDelegate: maps each item to a row type and each type to a layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public MultiTypeDelegate<T> registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public final int getDefItemViewType(T t) {
        return getItemType(t);
    }

    public final int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
