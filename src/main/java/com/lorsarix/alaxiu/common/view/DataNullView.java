/*
 * Inflates the view_data_null layout into this frame and lets callers change the text of its
 * message view through setMsg. Each constructor stores the context and then calls initView, so the
 * message view exists before setMsg can run.
 */
package com.lorsarix.alaxiu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;

public class DataNullView extends WTSBaseFrameLayout {

    private TextView txtMsg;

    public DataNullView(Context mContext, ListView parent) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    public DataNullView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        // The base constructor that takes attributes does not store the context, so it is assigned
        // here before initView inflates with it.
        this.mContext = mContext;
        initView();
    }

    public void setMsg(String msg) {
        txtMsg.setText(msg);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_data_null, null, false);
        this.addView(view);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
    }

}
