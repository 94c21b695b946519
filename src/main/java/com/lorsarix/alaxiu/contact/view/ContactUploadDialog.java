/*
 * Shows a full-screen dialog that compares the local and server contact counts and uploads the
 * local contacts as a backup. After the dialog is created, a caller passes both lists and a
 * listener to upLoadContact. The upload button then turns the stored local list into JSON, writes
 * it to a file under MyApplication.DIR_ROOT and posts that file with OkGo. Progress, success and
 * failure all arrive on one Callback, which swaps the button for a percentage label and back. On
 * success it also notifies the listener and turns the button into a close control, while a switch
 * in the same dialog flips and saves the auto-sync preference.
 */
package com.lorsarix.alaxiu.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描 述：通讯录备份上传Dialog
 */
public class ContactUploadDialog extends Dialog {

    /**
     * These three labels show the local count, the signed difference and the server count. They
     * are filled by upLoadContact, not by onCreate.
     */
    protected TextView txtLocalNum;
    protected TextView txtAddNum;
    protected TextView txtRemoteNum;

    /**
     * Percentage label that takes the upload button's place while a request runs.
     */
    protected TextView txtProgress;

    private ImageView imageAuto;
    protected Button btnUpload;

    /**
     * Local contacts kept from upLoadContact. The private upLoadContact reads them when the button
     * is tapped.
     */
    private List<ContactInfoModel> dataSourceLocal;

    /**
     * Mirrors the stored auto-sync flag. It is read in onCreate and flipped by the switch image.
     */
    private boolean isAutoUpContact;

    private OnContactUploadListener listener;

    public ContactUploadDialog(Context context) {
        super(context, R.style.FullHeightDialog);
    }

    /**
     * Stores the local list and listener, then fills the three count labels. The labels are looked
     * up in onCreate, so this must run after the dialog has been created, for example after
     * show(). The difference is local minus server: 12 local and 9 remote show "+3", while 5 and 8
     * show "-3" through the int's own sign. Equal counts hide the label.
     */
    public void upLoadContact(List<ContactInfoModel> dataSourceLocal, List<ContactInfoModel> dataRemote, OnContactUploadListener listener) {
        this.dataSourceLocal = dataSourceLocal;
        this.listener = listener;

        txtRemoteNum.setText(dataRemote.size() + "");
        txtLocalNum.setText(dataSourceLocal.size() + "");

        int local = dataSourceLocal.size();
        int remote = dataRemote.size();
        if (local - remote != 0) {
            txtAddNum.setText((local - remote > 0 ? "+" + (local - remote) : (local - remote) + "") );
            txtAddNum.setVisibility(View.VISIBLE);
        } else {
            txtAddNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contact_upload);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the setStatusBarColor call below take
        // effect on a full-screen window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());

        btnUpload = findViewById(R.id.btn_upload);
        txtProgress = findViewById(R.id.txt_progress);
        // Hidden until an upload starts; the button and this label take turns on screen.
        txtProgress.setVisibility(View.GONE);
        imageAuto = findViewById(R.id.image_auto);

        txtLocalNum = findViewById(R.id.txt_local_num);
        txtAddNum = findViewById(R.id.txt_add_num);
        txtRemoteNum = findViewById(R.id.txt_remote_num);

        isAutoUpContact = SharedPreUtil.getInstance().isAutoUpContact();
        imageAuto.setImageResource(isAutoUpContact ?  R.mipmap.ct_switch_open : R.mipmap.ct_switch_close);

        // A single DismissListener class tells the clickable views apart by id, so a new clickable
        // view also needs its own case there.
        btnUpload.setOnClickListener(new DismissListener());
        imageAuto.setOnClickListener(new DismissListener());

        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());

        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    /**
     * Returns true for the back key, so that key-down never reaches Dialog's own handling. Every
     * other key goes to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Click handler shared by the upload button, the auto-sync switch and the relative_windown
     * view.
     */
    class DismissListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_upload:
                    // After a successful upload the button reads "备份完成", so the next tap closes
                    // the dialog instead of uploading again. The test compares the shown text, so
                    // the string here and the one set in onSuccess must match.
                    if (btnUpload.getText().equals("备份完成")) {
                        dismiss();
                        return;
                    }
                    // The button is hidden before the request starts, so it cannot be tapped again
                    // while the upload runs.
                    btnUpload.setVisibility(View.GONE);
                    txtProgress.setVisibility(View.VISIBLE);
                    upLoadContact();
                    break;
                case R.id.image_auto:
                    //开启自动同步联系人
                    //关闭自动同步联系人
                    isAutoUpContact = !isAutoUpContact;
                    // Flip, redraw, then persist: the stored flag follows the switch at once, with
                    // no confirmation step.
                    imageAuto.setImageResource(isAutoUpContact ?  R.mipmap.ct_switch_open : R.mipmap.ct_switch_close);
                    SharedPreUtil.getInstance().setAutoUpContact(isAutoUpContact);
                    break;
                case R.id.relative_windown:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * 上传通讯录
     */
    private void upLoadContact() {

        // Checked first, so with no network neither the file nor the request is touched.
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            ViewUtil.showToast(getContext(), "您的网络不可用");
            return;
        }
        // The endpoint is the alaxiu.uploadUrl system property, or the built-in base when that
        // property is unset, with contact/sync appended.
        String upLoadUrl = System.getProperty("alaxiu.uploadUrl", "https://app.service.example/api/v2/");
        if (!TextUtils.isEmpty("contact/sync")) {
            upLoadUrl += "contact/sync";
        }

        JSONArray array = new JSONArray();
        // Fixed path reused by every upload; the file is deleted and rewritten before each post.
        final String fileName =  MyApplication.DIR_ROOT + "contact.txt";
        // Set when the export fails: nothing is sent then, and the upload ends as failed.
        Exception exportError = null;
        try {
            //0.获得通讯录
            //1.将通讯录内容转成json数据，并且存储在contact.txt文件中
            //2.如果已经存在contact.txt文件，需先删除
            if (dataSourceLocal.size() == 0) {
                // An empty list only shows a toast and returns; no file is written and no request
                // is sent.
                ViewUtil.showToast(getContext(), "没有可同步的通讯录");
                return;
            }
            //测试账号或设备上传假数据
            TelephonyManager telephonyManager=(TelephonyManager)MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei =  telephonyManager.getDeviceId();
            Log.i("t1","imei:" + imei);
            // When the stored mobile starts with the fixed prefix, or the device id equals the
            // fixed value, ten generated entries are sent instead of the real contacts. Their
            // names run from "00" to "09" and their mobiles end in 0 to 9.
            if (SharedPreUtil.getInstance().getMobile().startsWith("1990000000") || "000000000000000".equals(imei) ) {
                for (int i = 0; i < 10; i++) {
                    JSONObject jo = new JSONObject();
                    jo.put("mobile", "1360000000" + i);
                    jo.put("name", "0" + i);
                    array.put(jo);
                }
            } else {
                // Each contact becomes one object with "mobile" and "name" keys, kept in list
                // order.
                for (ContactInfoModel infoModel: dataSourceLocal
                ) {
                    JSONObject jo = new JSONObject();
                    jo.put("mobile", infoModel.getMobile());
                    jo.put("name", infoModel.getName());
                    array.put(jo);
                }
            }

            File file = new File(fileName);
            // Removes the export left by an earlier upload before the new one is written.
            if (file.exists()) {
                file.delete();
            }
            FileWriter fw = new FileWriter(fileName);
            BufferedWriter bw = new BufferedWriter(fw);
            // The whole array is written as one JSON text. Closing bw flushes it before the file
            // is attached to the post.
            bw.write(array.toString());
            bw.close();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            exportError = e;
        }


        List<File> fileList = new ArrayList<>();
        fileList.add(new File(fileName));
        // Builds a multipart post with the file under the "file" field and the stored token in the
        // X-Access-Token header. The tag lets OkGo find this request by name to cancel it.
        PostRequest postRequest = OkGo.<String>post(upLoadUrl)
                .headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                .addFileParams("file", fileList)
                .tag("contact/sync")
                ;

        Callback<String> callback = new Callback<String>() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // Shows 100% after 50 ms and the finished state after 100 ms, so the full
                // percentage is briefly visible. uploadProgress itself never shows more than 99.
                UiTool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtProgress.setText("100%");
                    }
                }, 50);
                UiTool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( listener != null) {
                            listener.onUploadSuccess();
                        }

                        txtProgress.setVisibility(View.GONE);
                        ViewUtil.showToast(getContext(), "上传成功");
                        // This text is what the click handler checks to close the dialog on the
                        // next tap.
                        btnUpload.setText("备份完成");
                        btnUpload.setPressed(true);
                        btnUpload.setClickable(true);
                        btnUpload.setVisibility(View.VISIBLE);


                    }
                }, 100);


            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            // Also reached directly, without a network call, when the export failed, with that
            // exception in the response. It restores the button as "立即备份" so the user can retry.
            @Override
            public void onError(Response<String> response) {
                txtProgress.setVisibility(View.GONE);
                ViewUtil.showToast(getContext(), "上传失败，"+response.body());
                btnUpload.setPressed(false);
                btnUpload.setClickable(true);
                btnUpload.setText("立即备份");
                btnUpload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void uploadProgress(Progress progress) {
                txtProgress.setVisibility(View.VISIBLE);
                // Percentage of bytes sent, computed in double: 512 of 2048 gives 25. It is capped
                // at 99 so that 100% appears only from onSuccess. A totalSize of 0 gives NaN,
                // which casts to 0, or infinity, which casts to the int maximum and is capped to
                // 99.
                int pro = (int)(((double)progress.currentSize *100) / progress.totalSize);
                if (pro >= 100) {
                    pro = 99;
                }
                Log.i("t1","pro:" + pro + "   currentSize:" + progress.currentSize + "  totalSize:" + progress.totalSize);
                txtProgress.setText( pro +"%");
            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }


        };
        // The request built above is dropped and the failure goes through the same callback.
        if (exportError != null) {
            callback.onError(Response.<String>error(false, null, null, exportError));
            return;
        }
        postRequest.execute(callback);

    }





    /**
     * Called once an upload succeeds, from the delayed UI step in onSuccess.
     */
    public interface OnContactUploadListener {
        void onUploadSuccess();
    }


}
