/*
 * Shows a full-screen notice with a title, a message and one confirm button, whose texts
 * setDialogMsgBtn sets once the dialog exists. Pressing the button calls the optional
 * OnDialogSureLister.onSure and then dismisses. Cancel-on-outside-touch is off, so the ways to
 * close it are the button, a tap on relative_windown and the Back key handled in onKeyDown.
 */
package com.lorsarix.alaxiu.me.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;

public class SingleTitleMsgButtonDialog extends Dialog {

    private TextView txtTitle;

    private TextView txtMsg;

    private TextView txtSure;

    OnDialogSureLister lister;

    public SingleTitleMsgButtonDialog(Context context, OnDialogSureLister lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }

    /**
     * Call only after show() or create(), since all three views are bound in onCreate.
     */
    public void setDialogMsgBtn(String title, String msg, String btn) {
        txtMsg.setText(msg);
        txtSure.setText(btn);
        txtTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_title_msg_btn);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        // Needed for the setStatusBarColor call below to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
        txtMsg = (TextView) findViewById(R.id.txt_dialog_msg);
        txtSure = (TextView) findViewById(R.id.txt_sure);
        txtSure.setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        // setCancelable(false) turns off Dialog's own Back cancelling, but onKeyDown below still
        // dismisses on Back.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses without calling onSure and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    class DismissListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // onSure runs first, while the dialog is still showing.
                case R.id.txt_sure: {
                    if(lister != null) {
                        lister.onSure();
                    }
                    dismiss();
                    break;
                }

                // A tap on relative_windown closes without notifying the listener.
                case R.id.relative_windown: {
                    dismiss();
                    break;
                }

            }
        }
    }
}
