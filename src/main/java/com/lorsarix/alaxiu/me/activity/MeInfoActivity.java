/*
 * Shows the signed-in user's profile (avatar, nickname, phone, sex, address) from the values
 * cached in SharedPreUtil and lets each one be changed. Each edit follows the same path: pick or
 * type a value, show the waiting dialog, send it through MeHttpTool, then on success write it to
 * the SharedPreUtil cache and refresh the view, or on failure show a toast. The avatar comes back
 * through onActivityResult from the image picker, and the phone screen's result there triggers a
 * reload from the cache. View fields are null until ButterKnife.bind runs in onCreate, and onClick
 * is wired to the rows by MeInfoActivity_ViewBinding.
 */
package com.lorsarix.alaxiu.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.tool.WTSTool;
import com.lorsarix.alaxiu.contact.model.AddressAreaModel;
import com.lorsarix.alaxiu.contact.model.AddressCityModel;
import com.lorsarix.alaxiu.contact.model.AddressProvinceModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.yinzi.activity.YinZiListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MeInfoActivity extends IMBaseActivity implements EasyPermissions.PermissionCallbacks {

    CircleImageView imageAvatar;
    EditText txtNickName;
    TextView txtPhone;
    TextView txtSex;
    TextView txtAddress;
    ScrollView sv;

    /**
     * Passed to WTSTool.selectedImage and replaced with the picker's "select_result" list when it
     * returns; only its first path is used as the new avatar.
     */
    private ArrayList<String> list_selectPath = new ArrayList<String>();

    /**
     * The file returned by ViewUtil.qualityCompressBitmap for the last picked avatar, which is the
     * file uploaded by MeHttpTool.updateMeInfoAvatar.
     */
    private File imageFile;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoActivity.class);
    }

    /**
     * The address as a numeric area id in string form, read from the cache once when the activity
     * is constructed and then kept in step by editAddressInfo.
     */
    private String addressCode = SharedPreUtil.getInstance().getAddressCode();

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("个人信息", true);
        // Camera and storage access are requested on entry. editAvatar makes the same request with
        // the same code 2 if access is still missing.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(this, "发短信权限", 2, perms);
        }


        // Handles the keyboard's Done action as the nickname submit, with the cached nickname as
        // the baseline for "unchanged".
        txtNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only Done is acted on. For example, if the cache holds "Tom" and the field says
                // "Tom", the result is a toast and false; if the field says "Tim", the update is
                // sent.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    final String nickName = txtNickName.getText().toString();
                    if (ViewUtil.isEmptyString(nickName)) {
                        showToast("不能为空");
                    } else if (nickName.equals(SharedPreUtil.getInstance().getNickName())) {
                        showToast("昵称没变化");
                    } else {
                        editNickName(nickName);
                        hideSoftKeyboard();
                        // Returning true consumes Done only when a request was sent; in the empty
                        // and unchanged cases the method falls through to false.
                        return true;
                    }

                }
                // False leaves the action to the default editor handling.
                return false;
            }
        });
        // Returning false after showing the keyboard lets the EditText still handle the touch
        // itself, for focus and cursor placement.
        txtNickName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(txtNickName, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        // Covers focus gained without a touch, such as the requestFocus call in onClick.
        txtNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtNickName, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        automHidenKeyBoard();

        setInfo();
    }

    @Override
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtNickName.getWindowToken(), 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me_info;
    }

    /**
     * Fills the views from the SharedPreUtil cache. A field whose cached value is empty keeps
     * whatever text it already has, so the layout's default text stays for values never set.
     */
    private void setInfo() {
        ImageManger.loadImage(mContext, imageAvatar, SharedPreUtil.getInstance().getAvatar(), R.mipmap.im_avatar_default);
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getNickName()))
            txtNickName.setText(SharedPreUtil.getInstance().getNickName());
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile()))
            txtPhone.setText(SharedPreUtil.getInstance().getMobile());
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getSex()))
            txtSex.setText(SharedPreUtil.getInstance().getSex());
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getAddress()))
            txtAddress.setText(SharedPreUtil.getInstance().getAddress().replace(",", " "));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the image picker started by WTSTool.selectedImage
        if (requestCode == WTSTool.REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {// 判断是否成功
                // 获得选择的图片路径
                list_selectPath = data
                        .getStringArrayListExtra("select_result");
                // Nothing is uploaded if the picker returns an empty list.
                if (list_selectPath.size() > 0) {
                    // The first selected path is decoded to a bitmap that is used both for the
                    // upload and for the on-screen avatar.
                    final Bitmap bitmap = BitmapFactory.decodeFile(list_selectPath.get(0));
                    imageFile = ViewUtil.qualityCompressBitmap(bitmap, MyApplication.AVATAR);
                    showWaittingDialog(null);
                    // The waiting dialog stays up across this upload and, on success, the
                    // follow-up user info request; each branch hides it exactly once.
                    MeHttpTool.updateMeInfoAvatar(imageFile, new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String error, T result) {
                            if (error == null) {

                                // Screen and local copy change only after the server accepts the
                                // upload; on error the old avatar stays.
                                imageAvatar.setImageBitmap(bitmap);
                                ViewUtil.saveBitmap(bitmap, MyApplication.AVATAR);
                                // The dialog is closed only when this second request returns,
                                // whatever its outcome.
                                LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
                                    @Override
                                    public <T> void onResult(String error, T result) {
                                        hidenWaittingDialog();
                                    }
                                });

                            } else {
                                hidenWaittingDialog();
                                showToast("更新失败，" + error);
                            }
                        }
                    });
                }
            }
        } else if (requestCode == 2) {
            // Result of the phone screen started with code 2; the views are reloaded from the
            // cache only when it returns an Intent. Code 1 results match neither branch, so
            // nothing happens here.
            if (data != null) {
                setInfo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields and attaches the row click handlers; any code that reads a view
        // field needs this to have run.
        ButterKnife.bind(this);
    }

    /**
     * Neither permission outcome triggers anything here; editAvatar checks the permissions again
     * on every tap.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Receives clicks from every profile row through MeInfoActivity_ViewBinding and dispatches on
     * the row's id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_avatar:
                editAvatar();
                break;
            case R.id.relative_nickName:

                // Puts the cursor after the last character and focuses the field; the focus
                // listener and the explicit call both ask for the keyboard.
                txtNickName.setSelection(txtNickName.getText().toString().length());
                txtNickName.setCursorVisible(true);
                txtNickName.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtNickName, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.relative_scode:
                startActivity(MeInfoQrCodeActivity.getIntent(mContext));
                break;
            case R.id.relative_phone:
                // Code 2 routes the phone screen's result to the setInfo reload in
                // onActivityResult.
                startActivityForResult(MeInfoPhoneActivity.getIntent(mContext), 2);
                break;
            case R.id.relative_address:
                editAddressInfo();
                break;
            case R.id.relative_sex:
                editSex();
                break;
            case R.id.relative_yin_zi:
                startActivity(YinZiListActivity.getIntent(mContext));
                break;
            case R.id.relative_ming_pian:
                startActivityForResult(MeInfoMingPainActivity.getIntent(mContext), 1);
                break;
            case R.id.relative_black_list:
                startActivityForResult(MeInfoMyBlackListActivity.getIntent(mContext), 1);
                break;

        }
    }

    /**
     * Opens the picker only when camera and storage access are both held; otherwise it requests
     * them and the user has to tap again after granting.
     */
    private void editAvatar() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(this, "拍照权限", 2, perms);
        } else {
            WTSTool.selectedImage(this, false, list_selectPath);
        }
    }

    /**
     * Sends the nickname and, on success, caches it; the field already shows the typed text, so
     * only the cache changes.
     */
    private void editNickName(final String nickName) {
        showWaittingDialog(null);
        MeHttpTool.updateMeInfoNickName(nickName, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T result) {
                hidenWaittingDialog();
                if (error == null) {
                    SharedPreUtil.getInstance().setNickName(nickName);
                } else {
                    showToast("更新失败，" + error);
                }
            }
        });
    }

    /**
     * Opens the sex picker with the cached value; the chosen value is sent, and the cache and
     * label change only if the server accepts it.
     */
    private void editSex() {
        AddressTool.showSexSelectedDialog(mContext, SharedPreUtil.getInstance().getSex(), new AddressTool.OnSexSelectedListener() {
            @Override
            public void onSelectedSex(final String sex) {
                showWaittingDialog(null);
                MeHttpTool.updateMeInfoSex(sex, new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String error, T result) {
                        hidenWaittingDialog();
                        if (error == null) {
                            SharedPreUtil.getInstance().setSex(sex);
                            txtSex.setText(sex);
                        } else {
                            showToast("更新失败，" + error);
                        }
                    }
                });
            }
        });

    }

    /**
     * Opens the address picker at the current area id, or -1 when none is set, and sends the
     * chosen area's id.
     */
    private void editAddressInfo() {
        int initId = -1;
        if (!ViewUtil.isEmptyString(addressCode)) {
            // The code is stored as digits, so an area id like "110101" becomes 110101; a
            // non-numeric cached value would throw NumberFormatException here.
            initId = Integer.parseInt(addressCode);
        }
        AddressTool.showAddressSelectedDialog(mContext, initId, new AddressTool.OnAddressSelectedListener() {
            @Override
            public void onSelected(final AddressProvinceModel province, final AddressCityModel city, final AddressAreaModel area) {
                // A choice that stops before the area level sends nothing and leaves addressCode
                // unchanged.
                if (area != null) {
                    // The field is set before the request; a failed update puts the cached id
                    // back, so the picker starts from the address that is shown.
                    addressCode = area.getId() + "";
                    showWaittingDialog(null);
                    MeHttpTool.updateMeInfoAddress(addressCode, new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String error, T result) {
                            hidenWaittingDialog();
                            if (error == null) {
                                SharedPreUtil.getInstance().setAddressCode(addressCode);
                                // Stored with commas so that setInfo can turn them into spaces for
                                // display.
                                SharedPreUtil.getInstance().setAddress(
                                        province.getName() + "," + city.getName() + "," + area.getName()
                                );
                                setInfo();
                            } else {
                                addressCode = SharedPreUtil.getInstance().getAddressCode();
                                showToast("更新失败，" + error);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(txtNickName.getText().toString())) {
            editNickName(txtNickName.getText().toString());
            hideSoftKeyboard();
        }
    }
}
