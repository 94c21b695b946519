/*
 * A full-screen dialog with no title bar, showing a title, a message and confirm and cancel
 * buttons. Each button reports to an optional OnDialogLister and then dismisses the dialog.
 * onCreate inflates the layout and looks up the views, so the setters here work only after the
 * dialog has been created, typically by show(); before that the view fields are null. Touches
 * outside the dialog do not cancel it.
 */
package com.lorsarix.alaxiu.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

public class TwoBtnDialog extends Dialog {
    protected OnDialogLister listener;
    protected Button mBtn_sure;
    protected Button mBtn_cancel;
    protected TextView mTxt_title, mTxt_msg;

    public TwoBtnDialog(Context context, OnDialogLister listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
    }

    /**
     * An empty msg hides the message view. Nothing here makes it visible again, so a later
     * non-empty message would stay hidden.
     */
    public void setDialogTitleMsg(String title, String msg, int gravity) {
        mTxt_title.setText(title);
        mTxt_title.setGravity(Gravity.CENTER);

        mTxt_msg.setText(msg);
        mTxt_msg.setGravity(gravity);

        if (ViewUtil.isEmptyString(msg)) {
            mTxt_msg.setVisibility(View.GONE);
        }
    }

    public void setDialogTitle(Spanned title) {
        mTxt_title.setText(title);
        mTxt_title.setGravity(Gravity.LEFT);
    }

    public void setDialogButtonMsg(String sure, String cancel) {
        if (sure != null)
            mBtn_sure.setText(sure);
        if (cancel != null)
            mBtn_cancel.setText(cancel);
    }

    /**
     * Hides cancel, leaving only the sure button, which still calls onSure and then dismisses.
     */
    public void setSingleBtnDialog(String msg) {
        mBtn_sure.setText(msg);
        mBtn_cancel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; requesting them
        // afterwards raises an error.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_tow_btn);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Stretches the window over the whole screen instead of the dialog's default wrapped size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());

        mBtn_sure = (Button) findViewById(R.id.btn_dialog_sure);
        // Both buttons use the same listener class, which picks the callback by the clicked view's
        // id.
        mBtn_sure.setOnClickListener(new DismissListener());

        mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mBtn_cancel.setOnClickListener(new DismissListener());

        mTxt_title = (TextView) findViewById(R.id.txt_dialog_title);
        mTxt_msg = (TextView) findViewById(R.id.txt_dialog_msg);
        this.setCanceledOnTouchOutside(false);
    }

    // The back key is swallowed so the dialog can only be closed through its buttons
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    class DismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_sure:
                    // With no listener, the click only dismisses the dialog.
                    if (listener != null) {
                        listener.onSure();
                    }
                    dismiss();
                    break;
                case R.id.btn_dialog_cancel:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                    break;
            }
        }
    }
}
