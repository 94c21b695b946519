/*
 * Edits the user's business card: it loads the stored card from the server into five text fields
 * and saves a new card built from those fields. The save button is a green or gray background plus
 * the isClickAbleSaveBtn flag, recomputed by setSaveBtnStatus after every text change, and enabled
 * only when some field has text and, if a card was loaded, something differs from it. A save
 * checks the phone number format, sends the fields through MeHttpTool.editMyMingPian, and closes
 * the screen on success. ButterKnife.bind in onCreate has to fill the view fields before any of
 * this touches them.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.MingPianModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class MeInfoMingPainActivity extends IMBaseActivity {

    TextView txtSave;
    RelativeLayout relativeComeback;
    EditText editPhone;
    EditText editEmail;
    EditText editFax;
    EditText editCompanyName;
    EditText editAddress;

    /**
     * The card as loaded from the server; null until the query succeeds with a result, and then
     * the baseline for "changed". Saving builds a separate model and leaves this one as loaded.
     */
    private MingPianModel info;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoMingPainActivity.class);
    }

    /**
     * The button stays clickable for Android; this flag is what makes its handler return early,
     * and the background shows the state.
     */
    private boolean isClickAbleSaveBtn = false;

    private void setSaveBtnClickAble(boolean clickable) {
        isClickAbleSaveBtn = clickable;
        txtSave.setBackgroundResource(clickable ? R.drawable.btn_half_cirle_green_style : R.drawable.btn_half_cirle_gray_style);
    }

    /**
     * Example: all five fields empty gives disabled. Phone "x" with no loaded card gives enabled.
     * A loaded card with every field equal to the text in its view gives disabled, and editing any
     * one field gives enabled.
     */
    private void setSaveBtnStatus() {
        String phone = editPhone.getText().toString();
        String email = editEmail.getText().toString();
        String fax = editFax.getText().toString();
        String companyName = editCompanyName.getText().toString();
        String address = editAddress.getText().toString();

        if (ViewUtil.isEmptyString(phone) && ViewUtil.isEmptyString(fax)
                && ViewUtil.isEmptyString(email) && ViewUtil.isEmptyString(companyName)
                && ViewUtil.isEmptyString(address)
                ) {
            setSaveBtnClickAble(false);
        } else {
            if (info == null) {
                setSaveBtnClickAble(true);
            } else {
                if (ViewUtil.isEquals(info.getMobileNumber(), phone) &&
                        ViewUtil.isEquals(info.getEmail(), email) &&
                        ViewUtil.isEquals(info.getFax(), fax) &&
                        ViewUtil.isEquals(info.getCompanyName(), companyName) &&
                        ViewUtil.isEquals(info.getAddress(), address)
                ) {
                    setSaveBtnClickAble(false);
                } else {
                    setSaveBtnClickAble(true);
                }
            }

        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The query is asynchronous, so setListeners and the first setSaveBtnStatus run before it
        // returns and the button starts gray.
        showWaittingDialog(null);
        MeHttpTool.queryMyMingPian(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T result) {
                hidenWaittingDialog();
                if (error == null) {
                    if (result != null) {
                        // info has to be set before setInfo: each setText fires a watcher, and
                        // comparing against a null card would enable the button for unchanged
                        // loaded values.
                        info = (MingPianModel) result;
                        setInfo();
                    }
                } else
                    showToast("获取名片信息失败," + error);
            }
        });
        setListeners();
        setSaveBtnStatus();

        automHidenKeyBoard();
    }

    private void setListeners() {
        relativeComeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gray button does nothing when tapped.
                if (!isClickAbleSaveBtn) return;
                String mobile = editPhone.getText().toString();
                // The phone number is optional; only a non-empty value is checked with
                // isChinaPhone.
                if (!ViewUtil.isEmptyString(mobile) && !ViewUtil.isChinaPhone(mobile)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                String email = editEmail.getText().toString();
                String fax = editFax.getText().toString();
                String companyName = editCompanyName.getText().toString();
                String address = editAddress.getText().toString();
                // Blank fields go into the new card as empty strings.
                MingPianModel info = new MingPianModel();
                info.setAddress(address);
                info.setCompanyName(companyName);
                info.setEmail(email);
                info.setMobileNumber(mobile);
                info.setFax(fax);

                showWaittingDialog(null);
                MeHttpTool.editMyMingPian(info, new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String error, T result) {
                        hidenWaittingDialog();
                        if (error == null) {
                            showToast("成功");
                            // The screen closes only on success; on failure the typed values stay
                            // for another try.
                            finish();
                        } else
                            showToast("失败，" + error);
                    }
                });
            }
        });
        setEditTextChangeListener(editAddress);
        setEditTextChangeListener(editPhone);
        setEditTextChangeListener(editEmail);
        setEditTextChangeListener(editFax);
        setEditTextChangeListener(editCompanyName);


    }

    /**
     * Every change to one of the five fields re-runs setSaveBtnStatus, which keeps the button
     * state current with the text.
     */
    private void setEditTextChangeListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSaveBtnStatus();
            }
        });
    }

    @Override
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editFax.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editCompanyName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editAddress.getWindowToken(), 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me_info_ming_pian;
    }

    /**
     * Empty values in the card leave their fields as they are; each setText that does run triggers
     * the watcher and so a button update.
     */
    private void setInfo() {
        if (info == null) return;
        if (!ViewUtil.isEmptyString(info.getMobileNumber())) editPhone.setText(info.getMobileNumber());
        if (!ViewUtil.isEmptyString(info.getEmail())) editEmail.setText(info.getEmail());
        if (!ViewUtil.isEmptyString(info.getFax())) editFax.setText(info.getFax());
        if (!ViewUtil.isEmptyString(info.getCompanyName()))
            editCompanyName.setText(info.getCompanyName());
        if (!ViewUtil.isEmptyString(info.getAddress())) editAddress.setText(info.getAddress());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are null until this runs.
        ButterKnife.bind(this);
    }
}
