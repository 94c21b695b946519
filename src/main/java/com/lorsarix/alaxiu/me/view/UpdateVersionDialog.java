/*
 * Shows a full-screen progress dialog for a downloading app update, with a percent label, a size
 * label and a progress bar. The views are looked up in onCreate, so updateProgress only works once
 * the dialog has been created, for example after show(); before that the view fields are still
 * null. Both buttons report through the OnDialogLister given to the constructor. The back key and
 * outside touches cannot close the dialog, so only the cancel button or a dismiss call from other
 * code does.
 */
package com.lorsarix.alaxiu.me.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.view.OnDialogLister;

import java.math.BigDecimal;

public class UpdateVersionDialog extends Dialog {
    private ProgressBar bar_progress;
    protected TextView mTxt_progress;
    protected TextView mTxt_size;
    protected Button mBtn_sure;
    protected Button mBtn_cancel;
    protected OnDialogLister listener;


    public UpdateVersionDialog(Context context, OnDialogLister listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title.
        setContentView(R.layout.dialog_down_apk_new_version);

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sizes the window to fill its parent in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Without this flag the window does not draw the status bar background, so the
        // setStatusBarColor call below would have no effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        mTxt_progress = (TextView) findViewById(R.id.txt_dialog_progress);
        mTxt_size = (TextView) findViewById(R.id.txt_dialog_size);
        mBtn_sure = (Button) findViewById(R.id.btn_dialog_sure);
        // Both buttons share the same listener type, which tells them apart by view id.
        mBtn_sure.setOnClickListener(new SureListener());
        mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mBtn_cancel.setOnClickListener(new SureListener());
        bar_progress = (ProgressBar) findViewById(R.id.progesss);

        setCanceledOnTouchOutside(false);
    }

    /**
     * Picks bytes, KB or MB, whichever is the first below 1024, and GB past that. Dividing by 1024
     * always gives a terminating decimal, so divide without a scale cannot throw. For example, 1536
     * gives "1.50KB" and 512 gives "512.0Byte".
     */
    private String getSize(double size) {
        double kiloByte = BigDecimal.valueOf(size).divide(new BigDecimal(1024)).doubleValue();
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = BigDecimal.valueOf(kiloByte).divide(new BigDecimal(1024)).doubleValue();
        if (megaByte < 1) {
            BigDecimal result2 = BigDecimal.valueOf(kiloByte);
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = BigDecimal.valueOf(megaByte).divide(new BigDecimal(1024)).doubleValue();
        if (gigaByte < 1) {
            BigDecimal result2 = BigDecimal.valueOf(megaByte);
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        BigDecimal result3 = BigDecimal.valueOf(gigaByte);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * Takes raw byte counts and widens them to double for getSize; for example, downSize 1536 and
     * size 2097152 show as "1.50KB/2.00MB".
     */
    public void updateProgress(int progress, int downSize, int size) {
        mTxt_progress.setText(progress + "%");
        mTxt_size.setText(getSize(downSize) + "/" + getSize(size));
        bar_progress.setProgress(progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so it neither closes the dialog nor reaches
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class SureListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancel notifies the listener and then closes the dialog; sure only notifies it and
            // leaves the dialog open, so progress updates can keep showing.
            switch (v.getId()) {
                case R.id.btn_dialog_cancel:
                    if (null != listener)
                        listener.onCancel();
                    dismiss();
                    break;
                case R.id.btn_dialog_sure:
                    if (null != listener)
                        listener.onSure();
                    break;
            }
        }
    }
}
