package com.lanmerix.baselib.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemViewDelegate;
import app.geofence.GeoFenceNetManager;

/**
 * Rows of several types: each added delegate is one view type (its index in the order added), and
 * an item takes the last added delegate whose isForViewType accepts it. An item that no delegate
 * accepts throws IllegalArgumentException.
 */
public class MBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public final List<T> mDatas;
    public final Context mContext;
    // Type 3 holds the delegate registry, a SparseArrayCompat of view type to delegate.
    protected final GeoFenceNetManager delegates = new GeoFenceNetManager(3);

    public MBaseAdapter(List<T> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    private SparseArrayCompat<ItemViewDelegate<T>> registry() {
        return (SparseArrayCompat<ItemViewDelegate<T>>) delegates.value;
    }

    public void addItemDelegate(ItemViewDelegate<T> delegate) {
        SparseArrayCompat<ItemViewDelegate<T>> registry = registry();
        registry.put(registry.size(), delegate);
    }

    @Override
    public int getItemViewType(int position) {
        if (registry().size() == 0) {
            return super.getItemViewType(position);
        }
        return delegates.findDelegateIndex(mDatas.get(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = registry().get(viewType).getLayoutId();
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        registry().get(holder.getItemViewType()).bindViewHolder(holder, mDatas.get(position), position);
        setListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Called after the delegate has bound the row; rows that react to clicks set listeners here. */
    public void setListener(BaseViewHolder holder, int position) {
    }
}
