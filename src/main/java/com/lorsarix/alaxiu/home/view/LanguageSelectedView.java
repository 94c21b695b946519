/*
 * Inflates a single-line layout and shows the text passed to setData in its text view.
 */
package com.lorsarix.alaxiu.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;

public class LanguageSelectedView extends WTSBaseFrameLayout {
    TextView txtTitle;

    public void setData(String title){
        txtTitle.setText(title);
    }

    public LanguageSelectedView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_language_selected, null, false);
        this.addView(rootView);
        // The title goes into the view with id txt_msg, and setData writes to it.
        txtTitle = rootView.findViewById(R.id.txt_msg);
    }

    public LanguageSelectedView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }
}
