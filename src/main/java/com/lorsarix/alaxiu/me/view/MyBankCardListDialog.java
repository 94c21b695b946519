/*
 * Shows a full-screen list of bank cards, one inflated row per BankCardModel plus a footer row for
 * adding a card, and reports choices through OnMyBankCardListDialogListener. updateDataSource
 * rebuilds linearContent from scratch each time, so it can be called again with new data, but only
 * after onCreate has bound that view. Tapping a row reports its index and dismisses; tapping the
 * footer calls addBankCard and leaves the dialog open. Back, the cancel area and the background
 * close it.
 */
package com.lorsarix.alaxiu.me.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.me.model.BankCardModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyBankCardListDialog extends Dialog {

    private LinearLayout linearContent;

    OnMyBankCardListDialogListener lister;

    public MyBankCardListDialog(Context context, OnMyBankCardListDialogListener lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }

    public void updateDataSource(List<BankCardModel> datas) {
        // Clearing first stops repeated calls from stacking duplicate rows and footers.
        linearContent.removeAllViews();
        // datas must not be null; an empty list produces only the footer.
        int len = datas.size();
        for(int i = 0; i < len; ++i) {
            final BankCardModel bankCardModel = datas.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.me_row_my_bank_list, null, false);
            TextView txtBankName = (TextView) view.findViewById(R.id.txt_name);
            CircleImageView imgBank = (CircleImageView) view.findViewById(R.id.image_icon);
            // A code that is empty or at most four characters shows the bare bank name; otherwise
            // its last four characters are appended, e.g. bank "X" with code "6222021234" becomes
            // "X(尾号1234储蓄卡)".
            if(ViewUtil.isEmptyString(bankCardModel.getCode()) || bankCardModel.getCode().length() <= 4) {
                txtBankName.setText(bankCardModel.getBankName());
            } else {
                String str = bankCardModel.getCode();
                str = str.substring(str.length() - 4);
                txtBankName.setText(bankCardModel.getBankName() + "(尾号" + str + "储蓄卡)");
            }
            ImageManger.loadImage(getContext(),imgBank,bankCardModel.getBankImage(),R.mipmap.me_avatar_default);
            linearContent.addView(view);
            // Copied to a final local so each row's listener keeps its own index rather than the
            // loop variable.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lister != null) {
                        lister.onSelectedBankCard(position);
                    }
                    dismiss();
                }
            });
        }

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_bank_card_list_footer, null, false);
        footerView.findViewById(R.id.linear_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, so the list stays open while the caller handles adding a card.
                if(lister != null) {
                    lister.addBankCard();
                }
            }
        });
        linearContent.addView(footerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, where Android requires window features to be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_bank_card_list);
        linearContent = (LinearLayout) findViewById(R.id.linear_content);
        // Neither linearContent nor linear_dialog has a case in DismissListener, so taps on them
        // close nothing.
        linearContent.setOnClickListener(new DismissListener());
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        findViewById(R.id.linear_cancel).setOnClickListener(new DismissListener());
        findViewById(R.id.linear_dialog).setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The index is the row's position in the list last passed to updateDataSource, so callers must
     * look it up in that same list.
     */
    public interface OnMyBankCardListDialogListener {
        public void onSelectedBankCard(int index);
        public void addBankCard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and consumes the key.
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
                case R.id.linear_cancel:
                case R.id.relative_windown: {
                    dismiss();
                    break;
                }

            }
        }
    }
}
