/*
 * Shows a full-screen chooser between two payment methods and reports the pick as PAY_WE_CHAT or
 * PAY_ALI through OnPayMethodDialogListener before closing. One DismissListener class handles
 * every clickable area: the two method rows notify the listener and then dismiss, while cancel and
 * the background only dismiss. linear_dialog matches no case. Back also dismisses through
 * onKeyDown.
 */
package com.lorsarix.alaxiu.me.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;

public class PayMethodDialog extends Dialog {

    /**
     * These are the values passed to onSelectedPayMethod, and listeners must compare against them.
     */
    public static final int PAY_WE_CHAT = 0;
    public static final int PAY_ALI = 1;

    OnPayMethodDialogListener lister;

    public PayMethodDialog(Context context, OnPayMethodDialogListener lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, where Android requires window features to be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_charge_type);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        // Needed for the setStatusBarColor call below to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        findViewById(R.id.linear_cancel).setOnClickListener(new DismissListener());
        findViewById(R.id.linear_charge_wechat).setOnClickListener(new DismissListener());
        findViewById(R.id.linear_charge_ali).setOnClickListener(new DismissListener());
        // Registered on linear_dialog even though no case matches it, so tapping there leaves the
        // dialog open.
        findViewById(R.id.linear_dialog).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Receives only one of the two constants above, since those are the only values
     * DismissListener passes.
     */
    public interface OnPayMethodDialogListener {
        public void onSelectedPayMethod(int method);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and returns true, so the key is consumed.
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
            // The WeChat row yields onSelectedPayMethod(0) and the Ali row onSelectedPayMethod(1);
            // with a null listener either row just dismisses.
            switch (view.getId()) {
                case R.id.linear_charge_wechat: {
                    if(lister != null) {
                        lister.onSelectedPayMethod(PAY_WE_CHAT);
                    }
                    dismiss();
                    break;
                }

                case R.id.linear_charge_ali: {
                    if(lister != null) {
                        lister.onSelectedPayMethod(PAY_ALI);
                    }
                    dismiss();
                    break;
                }


                case R.id.linear_cancel:
                case R.id.relative_windown: {
                    dismiss();
                    break;
                }

            }
        }
    }
}
