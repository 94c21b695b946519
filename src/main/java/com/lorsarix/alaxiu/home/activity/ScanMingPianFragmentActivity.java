/*
 * Shows the person tab of the shared scan layout with one ScanMingPianFragment, once the
 * permissions it asks for are held. initView highlights the person tab and either adds the
 * fragment at once or asks for seven permissions through EasyPermissions with request code 168.
 * onPermissionsGranted then adds the fragment, and onPermissionsDenied closes the screen. Tapping
 * the code tab opens ScanCodeFragmentActivity and finishes this activity.
 */
package com.lorsarix.alaxiu.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.activity.BaseActivity;
import com.lorsarix.alaxiu.common.runtimepermissions.PermissionsManager;
import com.lorsarix.alaxiu.home.fragement.ScanMingPianFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanMingPianFragmentActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tab_code_img)
    ImageButton        tabCodeImg;
    @BindView(R.id.tab_persion_img)
    ImageButton        tabPersionImg;
    @BindView(R.id.tab_code_text)
    TextView           tabCodeText;
    @BindView(R.id.tab_persion_text)
    TextView           tabPersionText;
    private ScanMingPianFragment mFragContact;

    public static Intent getIntent(Context context) {
        return new Intent(context, ScanMingPianFragmentActivity.class);
    }
    /**
     * Stores the given path under the "imagePath" extra.
     */
    public static Intent getIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, ScanMingPianFragmentActivity.class);
        intent.putExtra("imagePath",imagePath);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_ming_pian;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears both tabs, then marks the person tab as selected; in this activity the code tab
        // only navigates away.
        resetImgs();
        tabPersionImg.setImageResource(R.mipmap.scan_tab_person_press);
        tabPersionText.setTextColor(Color.parseColor("#21A675"));

        // All seven must already be held for the fragment to be added right away.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission
                                  .MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.VIBRATE, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Request code 168 comes back through onRequestPermissionsResult, which forwards it to
            // the EasyPermissions callbacks below.
            EasyPermissions.requestPermissions(this, " 拍照权限", 168, perms);
        } else {
            // Without them the fragment is added by onPermissionsGranted, once the user grants.
            initFragment();
        }
    }

    /**
     * Adds without removing anything, so each call places another ScanMingPianFragment in
     * fragment_container and overwrites mFragContact.
     */
    private void initFragment(){
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragContact = new
                ScanMingPianFragment()).commit();
    }

    @OnClick(R.id.tab_code)
    public void onClick(View view) {
        // Opens the code-scanning screen and finishes this one so it leaves the back stack.
        startActivity(ScanCodeFragmentActivity.getIntent(mContext));
        ScanMingPianFragmentActivity.this.finish();
    }


    /**
     * android 6.0 权限检查
     */


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // Both the shared PermissionsManager and EasyPermissions receive the result.
        // EasyPermissions reports granted and denied permissions through the two callbacks below,
        // so a partial grant can both add the fragment and finish the activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private void resetImgs() {
        tabPersionText.setTextColor(Color.parseColor("#FFFFFF"));
        tabCodeText.setTextColor(Color.parseColor("#FFFFFF"));

        tabCodeImg.setImageResource(R.mipmap.scan_tab_code);
        tabPersionImg.setImageResource(R.mipmap.scan_tab_person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind is also called in initView, and each call binds the same fields and
        // click handler again.
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs for any non-empty set of granted permissions under any request code, not only when
        // all seven are granted.
        initFragment();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied permission closes the screen without a message.
        ScanMingPianFragmentActivity.this.finish();
    }

}
