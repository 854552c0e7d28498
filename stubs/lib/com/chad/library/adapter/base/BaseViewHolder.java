// Stand-in for BRVAH's BaseViewHolder: cached child views, text setter and child-click ids.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    private final View.OnClickListener childClick = v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && adapter.mOnItemChildClickListener != null) {
            adapter.mOnItemChildClickListener.onItemChildClick(adapter, v, position - adapter.getHeaderCount());
        }
    };

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * Only text has a setter here; the library's holder also sets images, visibility and more.
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /** Taps on this child reach the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(@IdRes int viewId) {
        getView(viewId).setOnClickListener(childClick);
        return this;
    }
}
