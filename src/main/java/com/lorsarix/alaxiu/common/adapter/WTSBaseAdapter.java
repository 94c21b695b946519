/*
 * Binds a list of items to reusable row views for a list widget. getView asks the subclass for a
 * new holder only when no recycled view is given, and keeps that holder in the view's tag. On
 * every call it sets the holder's position before asking it to fill the row. Row clicks are
 * reported by position through the optional listener.
 */
package com.lorsarix.alaxiu.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;

import java.util.List;

/**
 * List adapter whose rows are WTSBaseHolder objects. The data list is kept by reference, so callers
 * change it and then call notifyDataSetChanged.
 */
public abstract class WTSBaseAdapter<T> extends BaseAdapter {

    public interface OnWTSItemClickListener {
        void onItemClick(int position);
    }

    private List<T> dataSource;
    private OnWTSItemClickListener listener;

    public WTSBaseAdapter(List<T> dataSource, OnWTSItemClickListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    protected abstract WTSBaseHolder<T> getHolder();

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        WTSBaseHolder<T> holder;
        View view;
        // A null convertView means there is no row to recycle, so a new holder builds the view and
        // is stored as its tag for later reuse.
        if (convertView == null) {
            holder = getHolder();
            view = holder.initItemView();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (WTSBaseHolder<T>) convertView.getTag();
        }
        // The position must be set before initData so the holder fills the row knowing its current
        // index.
        holder.setPosition(position);
        holder.initData(dataSource.get(position));
        if (listener != null) {
            // The click listener is replaced on every bind, so a recycled row reports its new
            // position and not the one it was built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
        return view;
    }
}
