/*
 * Shows one contact's profile in one of two modes, chosen by whether an hxId extra is present.
 * Without an hxId it shows a local contact from the "data" extra, whose name, avatar, hometown,
 * address and languages can be edited. With an hxId it shows another user's profile, fetched by
 * queryData into userInfoModel and shown read-only. Every local edit changes the shared data field
 * and then calls editLocalContactInfo, which uploads data plus any pending imageFile and redraws
 * through initData. The call, message and more-menu actions put a number in the shared sendPhone
 * field, then run at once or ask for a runtime permission whose grant onPermissionsGranted routes
 * by request code.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.view.TenYuanTipDialog;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.tool.WTSTool;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.contact.model.AddressAreaModel;
import com.lorsarix.alaxiu.contact.model.AddressCityModel;
import com.lorsarix.alaxiu.contact.model.AddressProvinceModel;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.contact.tool.UserAxBHttpTool;
import com.lorsarix.alaxiu.contact.view.MenuMorePopupWindow;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.tool.IMTool;
import com.lorsarix.alaxiu.me.activity.ChargeMoneyActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.kongzue.dialog.v3.CustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that onRequestPermissionsResult can forward system
 * results to onPermissionsGranted and onPermissionsDenied.
 */
public class ContactInfoDetailActivity extends IMBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * initData shows the pencil-style icons beside the editable rows only in local mode; imageSex
     * and imageRealName are only shown for a fetched remote profile.
     */
    ImageView imageName, imageSex, imageAddress, imageHome, imageLan, imageRealName;

    /**
     * Stays null when the activity is opened without the extra; the local-mode handlers
     * dereference it, so local mode needs it to be set.
     */
    private ContactInfoModel data;
    CircleImageView avatar;
    EditText editName;
    TextView txtHome;
    TextView txtAddress;
    TextView textLan;
    Button txtPostion;

    LinearLayout linearNull;

    FrameLayout linearUpload;

    /**
     * Set in initView to true when data.getRemote() is 0, which also hides the upload text.
     */
    private boolean isRemoteContact;

    private static final int REQUEST_REPORT = 5;
    /**
     * REQUEST_LANGUAGE and SEND_SMS_INVITE share the value 3; they never clash, because one
     * arrives through onActivityResult and the other through the permission callbacks.
     */
    private static final int REQUEST_LANGUAGE = 3;
    private static final int SEND_SMS = 2;
    private static final int SEND_CALL = 4;
    private static final int SEND_SMS_INVITE = 3;
    /** Camera and storage: asked at start and for the upload; the avatar tap's grant opens the picker. */
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_CAMERA_AVATAR = 7;

    /**
     * An empty hxId selects local-contact mode everywhere in this class; sendPhone is filled just
     * before sendSms, sendCall or sendInviteSms reads it.
     */
    private String hxId, sendPhone;

    /**
     * Null until queryData succeeds, so remote-mode actions that need it (the more menu, the call
     * gate) must check it first.
     */
    private UserInfoModel userInfoModel;

    /**
     * Builds the launch intent; pass an empty or null hxId to open a local contact in editable
     * mode.
     */
    public static Intent getIntent(Context context, ContactInfoModel data, String hxId) {
        Intent intent = new Intent(context, ContactInfoDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("hxId", hxId);
        return intent;
    }

    /**
     * Adds middleNumber, which ensureSendPhoneReady dials in preference to every other number.
     */
    public static Intent getIntent(Context context, ContactInfoModel data, String hxId, String middleNumber) {
        Intent intent = new Intent(context, ContactInfoDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("hxId", hxId);
        intent.putExtra("middleNumber", middleNumber);
        return intent;
    }

    /**
     * The order matters: the extras are read first, the name field is locked, and initData draws
     * the local contact at once. In remote mode initData returns early because userInfoModel is
     * still null, and the redraw happens when queryData's response arrives.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        data = (ContactInfoModel) intent.getSerializableExtra("data");
        hxId = intent.getStringExtra("hxId");
        middleNumber = intent.getStringExtra("middleNumber");

        setEditStatus(false);
        initData();
        automHidenKeyBoard();
        if (data != null) {
            isRemoteContact = data.getRemote() == 0;
            if (isRemoteContact) {
                findViewById(R.id.txt_upload).setVisibility(View.GONE);
            }
        }
        setSmartRefreshLayout();
        // Only remote mode has a profile to fetch; local mode is already drawn from the intent's
        // data.
        if (!ViewUtil.isEmptyString(hxId)) {
            queryData();
        }
        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action is the save path for the name. Returning false on an
                // empty name keeps the editor open after the toast.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (ViewUtil.isEmptyString(editName.getText().toString())) {
                        showToast("姓名不能为空");
                        return false;
                    }
                    hideSoftKeyboard();
                    // Relies on data being non-null, which holds in local mode, the only mode
                    // where the name field can be made editable.
                    data.setName(editName.getText().toString());
                    editLocalContactInfo();
                    return true;
                }
                return false;
            }
        });

        // Asked once at start-up under REQUEST_CAMERA; onPermissionsGranted has no case for that
        // code, so a grant here starts nothing further.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(this, "发短信权限", REQUEST_CAMERA, perms);
        }
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        queryData();
    }

    /**
     * ButterKnife wires these view ids to this method after ButterKnife.bind in onCreate. Most
     * edit branches return early when hxId is set, which keeps remote profiles read-only.
     */
    @OnClick({R.id.relative_comeback, R.id.ll_call, R.id.btn_send, R.id.avatar, R.id.linear_name, R.id.linear_home, R.id.linear_lan, R.id.linear_address, R.id.linear_right, R.id.linear_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_upload:
                // Upload resubmits the current data to the server; the save starts whether or not
                // a permission dialog was shown.
                if (!ViewUtil.isEmptyString(hxId)) return;
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    EasyPermissions.requestPermissions(this, "发短信权限", REQUEST_CAMERA, perms);
                }
                editLocalContactInfo();
                break;
            case R.id.linear_right:
                onMoreClick();
                break;
            case R.id.linear_lan:
                if (!ViewUtil.isEmptyString(hxId)) return;
                // Passes the stored comma-separated language codes to the picker. The chosen list
                // comes back in onActivityResult under REQUEST_LANGUAGE.
                startActivityForResult(LanguageListActivity.getIntent(mContext, data.getLanguageCodes()), REQUEST_LANGUAGE);
                break;
            case R.id.linear_home:
                editHomeOrAddressInfo(false);
                break;
            case R.id.linear_address:
                editHomeOrAddressInfo(true);
                break;
            case R.id.avatar:
                // If the permissions are missing, the picker is not opened now; a grant under
                // REQUEST_CAMERA_AVATAR calls editAvatar from onPermissionsGranted.
                String[] perms2 = {Manifest.permission.CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(mContext, perms2)) {
                    EasyPermissions.requestPermissions(this, "发短信权限", REQUEST_CAMERA_AVATAR, perms2);
                } else editAvatar();
                break;
            case R.id.linear_name:
                editName();
                break;
            case R.id.relative_comeback:
                finish();
                break;
            case R.id.ll_call:
                onCallBtnClick();
                break;
            case R.id.btn_send:
                onSendBtnClick();
                break;
        }
    }

    private void editAvatar() {
        // The picked image comes back in onActivityResult under WTSTool.REQUEST_IMAGE;
        // list_selectPath passes the previous selection to the picker.
        if (!ViewUtil.isEmptyString(hxId)) return;
        WTSTool.selectedImage(this, false, list_selectPath);
    }

    private void editName() {
        // Unlocks the name field, moves the cursor to the end and forces the keyboard open; the
        // save itself happens on the Done action set up in initView.
        if (!ViewUtil.isEmptyString(hxId)) return;
        if (!ViewUtil.isEmptyString(editName.getText().toString())) {
            editName.setSelection(editName.getText().toString().length());//将光标移至文字末尾
        }
        setEditStatus(true);
        editName.requestFocus();
        editName.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editName, InputMethodManager.SHOW_FORCED);
    }

    private void editHomeOrAddressInfo(final boolean isAddress) {
        if (!ViewUtil.isEmptyString(hxId)) return;
        // The stored code becomes the dialog's starting selection. Example: an addressCode of
        // "abc" fails isNumbers, so the dialog gets -1.
        int defaultCode = -1;
        if (isAddress) {
            if (ViewUtil.isNumbers(data.getAddressCode()))
                defaultCode = Integer.parseInt(data.getAddressCode());
        } else {
            if (ViewUtil.isNumbers(data.getHometownCode()))
                defaultCode = Integer.parseInt(data.getHometownCode());
        }
        AddressTool.showAddressSelectedDialog(mContext, defaultCode, new AddressTool.OnAddressSelectedListener() {
            @Override
            public void onSelected(AddressProvinceModel province, AddressCityModel city, AddressAreaModel area) {
                // Only a full pick down to an area is saved. The area id becomes the code, and the
                // names are joined as "province,city,area". initData later shows hometown "A,B,C"
                // as "A B C" and address "A,B,C" as "ABC".
                if (area != null) {
                    if (isAddress) {
                        data.setAddressCode("" + area.getId());
                        data.setAddress(province.getName() + "," + city.getName() + "," + area.getName());
                    } else {
                        data.setHometownCode("" + area.getId());
                        data.setHometown(province.getName() + "," + city.getName() + "," + area.getName());
                    }
                    editLocalContactInfo();
                }
            }
        });
    }

    /**
     * Central save for every local edit. On success it clears imageFile so the next save does not
     * resend the avatar, replaces data with the model the server returns, redraws, relocks the
     * name and sets RESULT_OK for the caller. On failure data keeps the unsaved local changes and
     * imageFile stays pending.
     */
    private void editLocalContactInfo() {
        hideSoftKeyboard();
        showWaittingDialog("请稍后");
        ContactHttpTool.doEditContactInfo(data, imageFile, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMessage, T object) {
                hidenWaittingDialog();
                if (errorMessage == null) {
                    imageFile = null;
                    data = (ContactInfoModel) object;
                    initData();
                    showToast("成功");
                    setEditStatus(false);
                    setResult(Activity.RESULT_OK, new Intent());
                } else {
                    showToast("失败，" + errorMessage);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    @Override
    protected void hideSoftKeyboard() {
        // Uses editName's window token, so the keyboard is closed for this screen whichever view
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
    }

    private void onMoreClick() {
        // In local mode the menu offers only an invitation SMS to the contact's mobile.
        if (ViewUtil.isEmptyString(hxId)) {
            showMenuMorePopuWindow(true, Arrays.asList(R.id.menu_user_invite), txtPostion, new MenuMorePopupWindow.MenuMorePopupWindowPupListener() {
                @Override
                public void onSelected(int id) {
                    if (data != null) {
                        // If data is null, sendPhone keeps whatever value it already had.
                        sendPhone = data.getMobile();
                    }

                    String[] perms = {Manifest.permission.SEND_SMS};
                    if (EasyPermissions.hasPermissions(mContext, perms)) {
                        sendInviteSms();
                    } else {
                        EasyPermissions.requestPermissions(ContactInfoDetailActivity.this, "发短信权限", SEND_SMS_INVITE, perms);
                    }
                }

                @Override
                public void dismiss() {

                }
            });
        } else {
            // The remote menu depends on the friendship flag, so it cannot be built until the
            // profile has loaded.
            if (userInfoModel == null) {
                showToast("用户信息获取失败，无法操作");
                return;
            }
            List<Integer> menuItems;
            List<Integer> listDefault = Arrays.asList(R.id.menu_user_add, R.id.menu_user_report, R.id.menu_user_blacklist);
            // Friends get report and blacklist only; non-friends also get the add-friend entry.
            if (userInfoModel.isFriend()) {
                menuItems = Arrays.asList(R.id.menu_user_report, R.id.menu_user_blacklist);
            } else {
                menuItems = listDefault;
            }
            showMenuMorePopuWindow(true, menuItems, txtPostion, new MenuMorePopupWindow.MenuMorePopupWindowPupListener() {
                @Override
                public void onSelected(int id) {
                    switch (id) {
                        case R.id.menu_user_add:
                            // Sending a friend request requires the current user to have passed
                            // real-name authentication; otherwise the auth prompt is shown
                            // instead.
                            if (!SharedPreUtil.getInstance().isAuth()) {
                                ViewUtil.showAuthRealNameDialog(mContext);
                            } else {
                                startActivityForResult(AddFriendRequestActivity.getIntent(mContext, hxId), 1);
                            }
                            break;
                        case R.id.menu_user_report:
                            startActivityForResult(ReportReasonListActivity.getIntent(mContext, hxId), REQUEST_REPORT);
                            break;
                        case R.id.menu_user_blacklist:
                            addToBlackList();
                            break;
                    }
                }

                @Override
                public void dismiss() {

                }
            });
        }
    }

    private void addToBlackList() {
        showWaittingDialog("请扫后");
        // Only shows a toast with the result; the menu and userInfoModel are left unchanged
        // afterwards.
        ContactHttpTool.doFriendBlackList(hxId, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errorMsg) {
                hidenWaittingDialog();
                if (errorMsg == null) {
                    showToast("已成功把对方拉黑");
                } else {
                    showToast("拉黑失败，" + errorMsg);
                }
            }
        });
    }

    /**
     * Read from the optional intent extra; when non-null, ensureSendPhoneReady dials it instead of
     * the contact's own number.
     */
    private String middleNumber;

    /**
     * 发消息按钮点击
     */
    private void onSendBtnClick() {
        // Remote mode opens the IM chat with hxId. Local mode sends an SMS to the contact's mobile
        // instead.
        if (!ViewUtil.isEmptyString(hxId)) {
            IMTool.goToChat(mContext, "" + hxId, false);
            return;
        }

        if (data != null) {
            sendPhone = data.getMobile();
        } else if (userInfoModel != null) {
            sendPhone = userInfoModel.getHxId();
        }
        if (!ViewUtil.isEmptyString(sendPhone)) {
            // Strips spaces before validation. Example: "138 0013 8000" becomes "13800138000",
            // which is then checked by isChinaPhone.
            sendPhone = sendPhone.replace(" ", "").trim();
        }
        if (!ViewUtil.isChinaPhone(sendPhone)) {
            showToast("手机号码无效");
            return;
        }
        String[] perms = {Manifest.permission.SEND_SMS};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            sendSms();
        } else {
            EasyPermissions.requestPermissions(this, "发短信权限", SEND_SMS, perms);
        }
    }

    private void showRechargeTip() {
        // The close icon only dismisses the dialog; the confirm text dismisses it and then opens
        // ChargeMoneyActivity.
        CustomDialog.build(this, R.layout.dialog_ten_yuan_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ((ImageView) v.findViewById(R.id.iv_x)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
                TextView textView = ((TextView) v.findViewById(R.id.txt_sure));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        startActivity(ChargeMoneyActivity.getIntent(ContactInfoDetailActivity.this));
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT).setCancelable(true).show();

    }

    private void onCallBtnClick() {
        // The balance gate applies only to a loaded non-friend profile. Example: with mAmount at
        // 9.5 the recharge dialog is shown, and at 10.0 the call goes ahead. mAmount stays 0 until
        // onResume's query returns, so an early tap also shows the dialog. In local mode
        // userInfoModel is null and the gate is skipped.
        if (mAmount < 10 && userInfoModel != null && !userInfoModel.isFriend()) {
            new TenYuanTipDialog(this, new OnDialogSureLister() {
                @Override
                public void onSure() {
                    startActivity(ChargeMoneyActivity.getIntent(ContactInfoDetailActivity.this));
                }
            }).show();
        } else {
            // The number lookup can be asynchronous, so the permission check runs inside the
            // callback.
            ensureSendPhoneReady(new Runnable() {
                @Override
                public void run() {
                    String[] perms = {Manifest.permission.CALL_PHONE};
                    if (EasyPermissions.hasPermissions(mContext, perms)) {
                        sendCall();
                    } else {
                        EasyPermissions.requestPermissions(ContactInfoDetailActivity.this, "打电话权限", SEND_CALL, perms);

                    }
                }
            });
        }
    }

    /**
     * Picks the number in priority order: middleNumber, then the local contact's mobile, then a
     * friend's mobile, then for a non-friend a number returned by UserAxBHttpTool.bind. If
     * middleNumber, data and userInfoModel are all null, the runnable never runs and nothing is
     * shown.
     */
    private void ensureSendPhoneReady(final Runnable runnable) {
        if (middleNumber != null) {
            sendPhone = middleNumber;
            runCallback(runnable);
        } else if (data != null) {
            sendPhone = data.getMobile();
            runCallback(runnable);
        } else if (userInfoModel != null) {
            if (userInfoModel.isFriend()) {
                sendPhone = userInfoModel.getMobile();
                runCallback(runnable);
            } else {
                UserAxBHttpTool.bind(userInfoModel.getId(), new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String errorMessage, T object) {
                        if (errorMessage == null) {
                            sendPhone = (String) object;
                            runCallback(runnable);
                        } else {
                            showToast("暂时无法获取手机号");
                        }
                    }
                });
            }
        }
    }

    private void runCallback(Runnable runnable) {
        // Every path goes through here, so spaces are removed once before dialing, and an empty
        // number ends in a toast instead of the action.
        if (!ViewUtil.isEmptyString(sendPhone)) {
            sendPhone = sendPhone.replace(" ", "").trim();
            runnable.run();
        } else {
            showToast("手机号码为空");
        }
    }

    private void sendCall() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sendPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendSms() {
        if (ViewUtil.isEmptyString(sendPhone)) {
            showToast("号码不正确");
            return;
        }
        // smsto with an empty body opens the messaging app addressed to sendPhone.
        Uri smsToUri = Uri.parse("smsto:" + sendPhone.replace(" ", ""));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "");
        startActivity(intent);
    }

    private void sendInviteSms() {
        if (ViewUtil.isEmptyString(sendPhone)) {
            showToast("号码不正确");
            return;
        }
        Uri smsToUri = Uri.parse("smsto:" + sendPhone.replace(" ", ""));
        // Same as sendSms, but with the invitation text filled in as the message body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // 短信内容。
        intent.putExtra("sms_body", "Hi，我发现了一款不错的APP应用阿拉秀(绣球)，在这里可以找同乡、学语言和本地相亲抛绣球，你也来下载试试看！直接登录各大应用市场搜索“阿拉秀”即可。");
        startActivity(intent);
    }

    /**
     * The compressed avatar waiting to be uploaded; null means no new image, and a successful save
     * clears it.
     */
    private File imageFile;

    /**
     * Holds the last picker result; the picker receives it as the current selection.
     */
    private ArrayList<String> list_selectPath = new ArrayList<>();

    /**
     * The intent parameter shadows the contact field, which is why the language branch writes
     * through this.data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WTSTool.REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                list_selectPath = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used. The preview is loaded from disk before the
                // upload finishes.
                if (list_selectPath.size() > 0) {
                    String path = list_selectPath.get(0);
                    ImageManger.loadLocalImage(mContext, avatar, path);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    //质量压缩
                    imageFile = ViewUtil.qualityCompressBitmap(bitmap, MyApplication.DIR_IMAGE + "avatar.jpg");
                    editLocalContactInfo();
                }
            }
        } else if (requestCode == REQUEST_LANGUAGE) {
            if (resultCode == RESULT_OK && data != null) {
                WTSDataModel dataModel = (WTSDataModel) data.getSerializableExtra("data");
                List<LanguageModel> lanList = (List<LanguageModel>) dataModel.getData();
                int size = lanList.size();
                StringBuffer buffer = new StringBuffer();
                StringBuffer bufferName = new StringBuffer();
                // Joins ids and names at matching positions. Example: ids 3 and 7 with names X and
                // Y give "3,7" and "X,Y"; an empty list gives "" for both.
                for (int i = 0; i < size; i++) {
                    LanguageModel model = lanList.get(i);
                    buffer.append(model.getId());
                    bufferName.append(model.getName());
                    if (i != size - 1) {
                        buffer.append(",");
                        bufferName.append(",");
                    }
                }
                this.data.setLanguageCodes(buffer.toString());
                this.data.setLanguages(bufferName.toString());
                editLocalContactInfo();
            }
        }
    }

    private void setEditStatus(boolean isEdit) {
        // The field keeps showing its text when not focusable, but touch can no longer start
        // editing.
        if (isEdit) {
            editName.setFocusable(true);             //设置输入框可聚集
            editName.setFocusableInTouchMode(true);   // 设置触摸聚焦
            editName.requestFocus();                 //请求焦点
        } else {
            editName.setFocusable(false);
            editName.setFocusableInTouchMode(false);

        }
    }

    //只有从联系人列表界面进入才用data数据,否则用userInfoModel数据
    private void initData() {
        // Called from network callbacks, so it stops if the activity is already destroyed. It also
        // stops when nothing has loaded yet.
        if (isDestroyed()) return;
        if (data == null && userInfoModel == null) return;
        linearNull.setVisibility(View.GONE);

        //自己的联系人列表进入
        if (ViewUtil.isEmptyString(hxId)) {
            // In local mode userInfoModel is never fetched, so this branch needs data to be
            // non-null. The upload entry is shown only when getRemote() is 1.
            if (data.getRemote() == 1) linearUpload.setVisibility(View.VISIBLE);
            else linearUpload.setVisibility(View.GONE);
            imageName.setVisibility(View.VISIBLE);
            imageHome.setVisibility(View.VISIBLE);
            imageLan.setVisibility(View.VISIBLE);
            imageAddress.setVisibility(View.VISIBLE);
            imageSex.setVisibility(View.GONE);
            imageRealName.setVisibility(View.GONE);
            ImageManger.loadImage(mContext, avatar, data.getImage(), R.mipmap.im_avatar_default);
            // Empty fields are skipped, leaving the view's earlier text in place instead of
            // clearing it.
            if (!ViewUtil.isEmptyString(data.getName())) {
                editName.setText(data.getName());
            }
            if (!ViewUtil.isEmptyString(data.getHometown()))
                txtHome.setText(data.getHometown().replace(",", " "));
            if (data.getLanguages() != null)
                textLan.setText(data.getLanguages().replace(",", " "));
            if (!ViewUtil.isEmptyString(data.getAddress()))
                txtAddress.setText(data.getAddress().replace(",", ""));
        }
        //用户私聊环信Id资料页面进入
        else {
            // Remote mode hides all edit icons before the null check, so they stay hidden while
            // the profile is still loading.
            setEditStatus(false);
            linearUpload.setVisibility(View.GONE);
            imageName.setVisibility(View.GONE);
            imageHome.setVisibility(View.GONE);
            imageLan.setVisibility(View.GONE);
            imageAddress.setVisibility(View.GONE);
            if (userInfoModel == null) return;

            ImageManger.loadImage(mContext, avatar, userInfoModel.getAvatar(), R.mipmap.im_avatar_default);

            editName.setText(ViewUtil.isEmptyString(userInfoModel.getNickname()) ? "阿拉秀用户" : userInfoModel.getNickname());

            if (userInfoModel.isAuth()) {
                imageRealName.setVisibility(View.VISIBLE);
            } else {
                imageRealName.setVisibility(View.GONE);
            }
            //可显示真实姓名
            if (!ViewUtil.isEmptyString(userInfoModel.getRealName()) && (userInfoModel.isFriend() || hxId.equals(SharedPreUtil.getInstance().getHxId()))) {
                editName.setText(userInfoModel.getRealName());
                imageRealName.setVisibility(View.VISIBLE);
            }

            if (ViewUtil.isEmptyString(userInfoModel.getGender())) {
                imageSex.setVisibility(View.GONE);
            } else {
                imageSex.setVisibility(View.VISIBLE);
                // Gender values come in several forms. Example: "male" upper-cases to "MALE",
                // which starts with M, so it gets the man icon. "Female" becomes "FEMALE", which
                // fails the M test and passes the F test, so it gets the woman icon. Any other
                // value hides the icon.
                if (userInfoModel.getGender().equals("1") || userInfoModel.getGender().toUpperCase().startsWith("M") || userInfoModel.getGender().equals("男")) {
                    imageSex.setImageResource(R.mipmap.ct_sex_man);
                } else if (userInfoModel.getGender().equals("2") || userInfoModel.getGender().toUpperCase().startsWith("F") || userInfoModel.getGender().equals("女")) {
                    imageSex.setImageResource(R.mipmap.ct_sex_woman);
                } else {
                    imageSex.setVisibility(View.GONE);
                }
            }
            if (!ViewUtil.isEmptyString(userInfoModel.getHometown()))
                txtHome.setText(userInfoModel.getHometown().replace(",", " "));
            if (!ViewUtil.isEmptyString(userInfoModel.getLanguages()))
                textLan.setText(userInfoModel.getLanguages().replace(",", " "));
            if (!ViewUtil.isEmptyString(userInfoModel.getAddress()))
                txtAddress.setText(userInfoModel.getAddress().replace(",", " "));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.colorWhite);
        ButterKnife.bind(this);
    }

    private void queryData() {
        // isLoading belongs to the base class; a refresh that arrives while it is set is ignored.
        if (isLoading) return;
        if (ViewUtil.isEmptyString(hxId)) {
            // An own contact has no profile to fetch: a pull-to-refresh just ends.
            smartRefreshLayout.finishRefresh();
            return;
        }
        ContactHttpTool.queryUserInfoByHxId(hxId, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMessage, T object) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                isLoading = false;
                // A failed profile fetch closes the screen after the toast instead of showing an
                // empty profile.
                if (errorMessage != null) {
                    showToast(errorMessage);
                    finish();
                    return;
                }
                userInfoModel = (UserInfoModel) object;
                initData();
                linearNull.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The view ids bound in onClick and used in initData come from this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_contact_info_detail;
    }

    /**
     * Each action reads sendPhone when the grant arrives, so it uses the number chosen before the
     * permission prompt. REQUEST_CAMERA has no case.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case SEND_SMS:
                sendSms();
                break;
            case SEND_CALL:
                sendCall();
                break;
            case SEND_SMS_INVITE:
                sendInviteSms();
                break;
            case REQUEST_CAMERA_AVATAR:
                editAvatar();
                break;
        }
    }

    /**
     * Stays 0 until the first balance response. A non-numeric amount resets it to 0, and an error
     * keeps the previous value.
     */
    private double mAmount = 0;

    /**
     * The balance is refreshed every time the screen comes back to the foreground, so a visit to
     * ChargeMoneyActivity is reflected before the next call attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MeHttpTool.queryAccountAmount(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMessage, T object) {
                if (errorMessage == null) {
                    String amount = (String) object;
                    if (ViewUtil.isNumbers(amount)) {
                        mAmount = Double.valueOf(amount);
                    } else {
                        mAmount = 0;
                    }
                }
            }
        });
    }

    /**
     * Forwards the system result so EasyPermissions can call onPermissionsGranted or
     * onPermissionsDenied with the original request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限没有授予
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
