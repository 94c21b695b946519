/*
 * Shows a full-screen prompt with one message and one confirm button, whose texts the caller sets
 * through setDialogMsgBtn after the dialog is created. Pressing the button calls the optional
 * OnDialogSureLister.onSure and then dismisses. Tapping relative_windown, touching outside or
 * pressing Back only dismisses.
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

public class SettingPayPasswordDialog extends Dialog {

    private TextView txtMsg;

    private TextView txtSure;

    OnDialogSureLister lister;

    public SettingPayPasswordDialog(Context context, OnDialogSureLister lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }

    /**
     * txtMsg and txtSure are bound in onCreate, so call this only after show() or create().
     */
    public void setDialogMsgBtn(String msg, String btn) {
        txtMsg.setText(msg);
        txtSure.setText(btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting_pay_password);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        // Lets setStatusBarColor on the next line take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        // The message text goes into the view with id txt_dialog_title.
        txtMsg = (TextView) findViewById(R.id.txt_dialog_title);
        txtSure = (TextView) findViewById(R.id.txt_sure);
        txtSure.setOnClickListener(new DismissListener());

        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        // Outside touches close the dialog without calling onSure, just as Back and
        // relative_windown do.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog without calling onSure and consumes the key.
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
                // onSure runs before dismiss, so the listener sees the dialog still showing.
                case R.id.txt_sure: {
                    if(lister != null) {
                        lister.onSure();
                    }
                    dismiss();
                    break;
                }

                case R.id.relative_windown: {
                    dismiss();
                    break;
                }

            }
        }
    }
}
