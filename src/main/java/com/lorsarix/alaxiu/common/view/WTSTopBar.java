/*
 * A top bar built from the wts_top_bar layout, with a back area, a title and a right-hand slot.
 * The slot shows either a text button or an image button. initView inflates and finds the views,
 * then hides the whole right slot. addRightBtn or addRightImageBtn reveals the slot in one mode
 * and hides the other mode's widget. Right-slot listeners go on both the button and its container,
 * so either mode gets the same handler.
 */
package com.lorsarix.alaxiu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

public class WTSTopBar extends WTSBaseFrameLayout {
    private ImageButton mBtnComeback;
    private ImageView mImageRight;
    private FrameLayout mLinearRight;
    private Button mBtnRight;
    private TextView mTxtTitle;
    private RelativeLayout relativeComeback;
    private Button btnPosition;

    public WTSTopBar(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        // The base constructor with attributes leaves mContext unset, so it must be assigned
        // before initView inflates the layout.
        this.mContext = mContext;
        initView();
    }

    public Button getBtnPosition() {
        return btnPosition;
    }

    public void setBtnPosition(Button btnPosition) {
        this.btnPosition = btnPosition;
    }

    @Override
    protected void initView() {
        initViewByLayout(R.layout.wts_top_bar);
        mBtnComeback = (ImageButton) findViewById(R.id.btn_comeback);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        relativeComeback = (RelativeLayout) findViewById(R.id.relative_comeback);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mImageRight = (ImageView) findViewById(R.id.image_right);
        mLinearRight = (FrameLayout) findViewById(R.id.linear_right);
        btnPosition = (Button) findViewById(R.id.txt_postion);
        imageMarginRight = (ImageView) findViewById(R.id.image_margin_right);
        setBtnGone();
    }

    private void setBtnGone() {
        mLinearRight.setVisibility(GONE);
        mImageRight.setVisibility(GONE);
        mBtnRight.setVisibility(GONE);
    }

    /**
     * A title that ViewUtil.isEmptyString treats as empty is ignored, so the previous text stays.
     */
    public void setTitle(String strMsg) {
        if (!ViewUtil.isEmptyString(strMsg)) {
            mTxtTitle.setText(strMsg);
        }
    }

    public TextView getmTxtTitle() {
        return mTxtTitle;
    }

    public Button getmBtnRight() {
        return mBtnRight;
    }

    private ImageView imageMarginRight;

    public void addRightBtn(String msg, boolean isMarginRightHide) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(msg);
        mLinearRight.setVisibility(View.VISIBLE);
        mImageRight.setVisibility(GONE);
        // When true, the spacer image to the right of the button is hidden; when false, it is
        // shown.
        if (isMarginRightHide) {
            imageMarginRight.setVisibility(View.GONE);
        } else {
            imageMarginRight.setVisibility(View.VISIBLE);
        }
    }

    public void addRightImageBtn(int src) {
        mLinearRight.setVisibility(View.VISIBLE);
        mImageRight.setVisibility(View.VISIBLE);
        mImageRight.setImageResource(src);
        mBtnRight.setVisibility(GONE);
    }

    public void setComebackBtnVisible(boolean visible) {
        mBtnComeback.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener goes on the surrounding relative layout, not on the back ImageButton itself. A
     * null listener is ignored rather than clearing an earlier one.
     */
    public void setComebackBtnLister(OnClickListener lister) {
        if (lister != null)
            relativeComeback.setOnClickListener(lister);
    }

    /**
     * A null listener leaves any earlier listener in place.
     */
    public void setRightBtnLister(OnClickListener lister) {
        if (lister != null) {
            mBtnRight.setOnClickListener(lister);
            mLinearRight.setOnClickListener(lister);
        }
    }

}
