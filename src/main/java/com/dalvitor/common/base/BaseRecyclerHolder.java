/*
 * Caches child views by id so each row looks them up with findViewById only once.
 */
package com.dalvitor.common.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder，缓存已查找过的子View
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            // An id with no matching view stores null, so it is looked up again on the next call.
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment.
        return (T) view;
    }
}
