/*
 * Base for custom frame layouts that holds the context and a set of shared status strings.
 * Subclasses implement initView, for example by calling initViewByLayout, which inflates a layout
 * into this view and binds ButterKnife fields to it.
 */
package com.lorsarix.alaxiu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public abstract class WTSBaseFrameLayout extends FrameLayout {
    protected Context mContext;
    protected String UNKNOW = "未知";
    protected String LOADING = "数据加载中..";
    protected String DOING = "处理中..";
    protected String MATCH_NO_DATA_MSG = "没有数据？\n赶紧催催吧!";
    protected abstract void initView();

    public WTSBaseFrameLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Unlike the one-argument constructor, this leaves mContext unset, so subclasses must assign
     * it before initViewByLayout uses it.
     */
    public WTSBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initViewByLayout(int layoutid) {
        View view = LayoutInflater.from(mContext).inflate(layoutid, null, false);
        this.addView(view);
        ButterKnife.bind(this, view);
    }

    protected void onLoadMore() {

    }
}
