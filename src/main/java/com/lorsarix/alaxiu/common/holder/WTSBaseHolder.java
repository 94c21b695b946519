package com.lorsarix.alaxiu.common.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a WTSBaseAdapter list. initItemView builds the row once; initData fills it for each
 * item. position is set by the adapter before initData.
 */
public abstract class WTSBaseHolder<T> {
    protected Context mContext;
    protected int position;

    public WTSBaseHolder(Context context) {
        this.mContext = context;
    }

    public abstract View initItemView();

    public abstract void initData(T data);

    /**
     * Called by the adapter before initData, so position matches the row being filled.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    protected View initItemView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null, false);
    }
}
