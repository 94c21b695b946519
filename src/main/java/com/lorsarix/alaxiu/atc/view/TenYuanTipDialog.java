/*
 * Shows a full-screen tip with a close icon and a confirm button. Only a tap on txt_sure calls the
 * OnDialogSureLister's onSure, and then the dialog dismisses. The close icon, a tap on
 * relative_windown and back dismiss without calling it.
 */
package com.lorsarix.alaxiu.atc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;

public class TenYuanTipDialog extends Dialog {

    private TextView txtSure;
    private ImageView iv_x;

    /**
     * May be null, in which case confirm just dismisses.
     */
    private OnDialogSureLister listener;
    public TenYuanTipDialog(Context context, OnDialogSureLister l) {
        super(context, R.style.FullHeightDialog);
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog_ten_yuan_tip2 layout has to contain iv_x, txt_sure, relative_windown and
        // linear_dialog, because each one is looked up and given a listener.
        setContentView(R.layout.dialog_ten_yuan_tip2);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        iv_x = findViewById(R.id.iv_x);
        iv_x.setOnClickListener(new DismissListener());
        txtSure = findViewById(R.id.txt_sure);
        txtSure.setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        // Setting a listener makes linear_dialog clickable. Its id has no case and falls to
        // default, so a tap on it is taken by that view and does nothing.
        findViewById(R.id.linear_dialog).setOnClickListener(new DismissListener());
        // Touching outside the window also cancels the dialog, which dismisses it without calling
        // onSure.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it dismisses without reaching the listener.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class DismissListener implements View.OnClickListener{

        public DismissListener() {

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){

                case R.id.iv_x:
                case R.id.relative_windown:
                    dismiss();
                    break;

                // onSure runs before dismiss, so the callback runs while the dialog is still on
                // screen.
                case R.id.txt_sure:
                    if(listener != null){
                        listener.onSure();
                    }
                    dismiss();
                    break;

                default:
                    break;

            }

        }
    }

}
