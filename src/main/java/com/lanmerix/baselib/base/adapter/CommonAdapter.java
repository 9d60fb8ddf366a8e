package com.lanmerix.baselib.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row layout for every item. The adapter keeps the caller's list itself (mDatas, public so a
 * row's click listener holding the adapter can read the item), so callers change that list and call
 * notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public final List<T> mDatas;
    public final Context mContext;
    protected final int mLayoutId;

    public CommonAdapter(List<T> datas, Context context, int layoutId) {
        mDatas = datas;
        mContext = context;
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        setListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Fills the row's views from the item. */
    public abstract void convert(BaseViewHolder holder, T item, int position);

    /** Called after convert on every bind; rows that react to clicks set their listeners here. */
    public void setListener(BaseViewHolder holder, int position) {
    }
}
