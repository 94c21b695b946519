/*
 * Shows a full-screen result dialog with a message and either a success or a warning image. The
 * caller constructs it, shows it so that onCreate finds the two views, and then calls setInfo. A
 * tap on the relative_windown view dismisses the dialog and then calls the listener's onSure if
 * one was given. The back key only dismisses.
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

public class BuyAtcResultDialog extends Dialog {

    /**
     * Set once by the constructor and may be null, in which case a tap only dismisses.
     */
    OnDialogSureLister lister;

    private TextView txtStatus;
    private ImageView imageStatus;
    public BuyAtcResultDialog(Context context, OnDialogSureLister lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }
    /**
     * Needs onCreate to have run first, since txtStatus and imageStatus stay null until then. A
     * true isSuccess picks the atc_buy_success image; any other value picks me_warn.
     */
    public void setInfo(boolean isSuccess, String msg){

        txtStatus.setText(msg);
        imageStatus.setImageResource(isSuccess ? R.mipmap.atc_buy_success : R.mipmap.me_warn);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_atc_result);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without this flag the status bar color set on the next line is not drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        txtStatus = findViewById(R.id.txt_status);
        imageStatus = findViewById(R.id.image_status);
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it dismisses without ever reaching lister.onSure, unlike a tap
        // on relative_windown.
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

                case R.id.relative_windown:
                    dismiss();
                    if(lister != null){
                        lister.onSure();
                    }
                    break;

                default:
                    break;

            }

        }
    }

}
