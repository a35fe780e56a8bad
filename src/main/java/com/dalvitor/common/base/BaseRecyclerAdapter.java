/*
 * Shows a list of T in a RecyclerView with one item layout for every row; subclasses fill each row
 * in onBindView through a BaseRecyclerHolder. updateData swaps in a list and refreshes the whole
 * view.
 */
package com.dalvitor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用列表适配器：updateData 保存传入的同一个列表，子类在 onBindView 中绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private final int mItemLayoutId;
    private List<T> mDatas;

    public BaseRecyclerAdapter(Context context, int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    public void updateData(List<T> datas) {
        // The caller's list object is kept, not copied, so later changes to it must be followed by
        // another update or notify call.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first updateData, counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses mItemLayoutId.
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        onBindView(holder, position);
    }

    public abstract void onBindView(BaseRecyclerHolder holder, int position);
}
