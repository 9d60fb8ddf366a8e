package app.adapter;

import com.lanmerix.baselib.base.adapter.BaseViewHolder;

/**
 * One row type of an MBaseAdapter: which items it shows, its layout, and how it fills a row.
 */
public interface ItemViewDelegate<T> {
    boolean isForViewType(T item);

    int getLayoutId();

    void bindViewHolder(BaseViewHolder holder, T item, int position);
}
