/*
 * A full-screen dialog for one mood record. Tapping linear_dialog sends the record id to
 * LoginHttpTool.scanXinQingThumbMoney. A successful result goes to the listener, and a failure
 * shows a toast with the error. Tapping relative_windown dismisses the dialog. The back key is
 * consumed, so those two views are the way to act on or close it.
 */
package com.lorsarix.alaxiu.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.XinQingThumbMoneyModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;

/**
 * 自定义 Dialog
 */

public class ThumbMoneyDialog extends Dialog{
    public interface OnThumbMoneyDialogListener{
        void thumbSuccess(XinQingThumbMoneyModel model);
    }
    private OnThumbMoneyDialogListener listener;
    private String moodRecordId;

    public ThumbMoneyDialog(Context context, String moodRecordId, OnThumbMoneyDialogListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.moodRecordId = moodRecordId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_thumb_money);

        // Sets the type, full-screen flag and layout size so the dialog covers the whole screen,
        // then colours the status bar to match the top bar.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(this.getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());

        findViewById(R.id.linear_dialog).setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());

        // Back presses never reach the default cancel, because onKeyDown consumes them.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog does not cancel on back even though
        // it is cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class DismissListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.linear_dialog){
                LoginHttpTool.scanXinQingThumbMoney(moodRecordId, new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String error, T model) {
                        // Success needs both a null error and a non-null model. If both are null,
                        // the toast text ends with "null" from string concatenation.
                        if (error == null && model != null){
                            // The dialog stays open after success; closing it is left to the
                            // listener.
                            if (listener != null) listener.thumbSuccess((XinQingThumbMoneyModel) model);
                        }else{
                            ViewUtil.showToast(getContext(), "获取红包失败，" + error);
                        }
                    }
                });
            } else if (id == R.id.relative_windown){
                // Only this view closes the dialog; a tap on linear_dialog starts the request
                // without dismissing.
                dismiss();
            }
        }
    }
}
