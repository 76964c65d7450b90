/*
 * Base RecyclerView adapter: subclasses supply only convert, which receives the holder, the
 * position and the list element at that position; view creation and counting happen here.
 */
package com.jalnerex.jinchangweather.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list; every item uses the same layout.
 */
public abstract class CommonRCAdapter<T> extends RecyclerView.Adapter<CommonRCViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonRCAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public CommonRCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new CommonRCViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonRCViewHolder holder, int position) {
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing on size.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(CommonRCViewHolder holder, int position, T item);
}
