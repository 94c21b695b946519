/*
 * Scans a QR code either live from the camera or from an image file and opens the contact page for
 * the user id it carries. Camera and vibrate permissions are checked first. ScanCodeFragment is
 * added only once they are granted, either immediately or through the EasyPermissions callbacks.
 * Both the fragment's callback and scanImageFile send decoded text to goToContactDetailInfo. The
 * "imagePath" extra or a picker result under request code 101 supplies image files. The person tab
 * swaps to the business-card scanner.
 */
package com.lorsarix.alaxiu.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.activity.BaseActivity;
import com.lorsarix.alaxiu.common.runtimepermissions.PermissionsManager;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.home.fragement.ScanCodeFragment;
import com.lorsarix.alaxiu.home.scan.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanCodeFragmentActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks
{

    @BindView(R.id.tab_code_img)
    ImageButton tabCodeImg;
    @BindView(R.id.tab_code_text)
    TextView tabCodeText;
    @BindView(R.id.tab_persion_img)
    ImageButton tabPersionImg;
    @BindView(R.id.tab_persion_text)
    TextView tabPersionText;
    private ScanCodeFragment mFragCode;

    public static Intent getIntent(Context mContext)
    {
        return new Intent(mContext, ScanCodeFragmentActivity.class);
    }

    /**
     * The "imagePath" extra makes initFragment decode that file right after the camera fragment is
     * added.
     */
    public static Intent getIntent(Context mContext, String path)
    {
        Intent intent = new Intent(mContext, ScanCodeFragmentActivity.class);
        intent.putExtra("imagePath", path);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        // Binding must precede resetImgs, which uses the tab views.
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // All tabs are reset to white first so that only the code tab ends up highlighted in
        // green.
        resetImgs();
        tabCodeImg.setImageResource(R.mipmap.scan_tab_code_press);
        tabCodeText.setTextColor(Color.parseColor("#21A675"));
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
        if(EasyPermissions.hasPermissions(ScanCodeFragmentActivity.this, perms)) {
            this.initFragment();
        } else {
            // Request code 2; the answer comes back through onRequestPermissionsResult, which
            // routes to onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, " 拍照权限", 2, perms);
        }


    }

    /**
     * Runs only after both permissions are held, so the camera fragment never starts without them.
     */
    private void initFragment() {
        mFragCode = new ScanCodeFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mFragCode)
                .commit();
        // The callback is set right after the transaction is committed.
        mFragCode.setAnalyzeCallback(new CodeUtils.AnalyzeCallback()
        {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result)
            {
                goToContactDetailInfo(result);

            }

            @Override
            public void onAnalyzeFailed()
            {
                ViewUtil.showToast(mContext, "失败");
            }
        });
        // A file path given at launch is decoded as well, in addition to the live camera.
        String imagePath = getIntent().getStringExtra("imagePath");
        if(!ViewUtil.isEmptyString(imagePath)){
            scanImageFile(imagePath);
        }
    }

    @OnClick({R.id.tab_persion})
    public void onClick(View view)
    {
        // Switching tabs starts the business-card scanner and finishes this screen, so the two
        // don't stack.
        startActivity(ScanMingPianFragmentActivity.getIntent(mContext));
        finish();
    }

    private void goToContactDetailInfo(String result)
    {
        // Text is accepted only if it is non-empty and contains "user_id"; anything else is shown
        // back to the user in a toast.
        if(!ViewUtil.isEmptyString(result) && result.contains("user_id")) {
            // Takes everything after "user_id=" (8 characters) and trims it: "a?user_id=42 "
            // becomes "42", which is passed as the contact id.
            result = result.substring(result.indexOf("user_id=")+8);
            result = result.trim();
            startActivity(ContactInfoDetailActivity.getIntent(mContext, null, result));
            finish();
        }else {
            ViewUtil.showToast(mContext, "不是有效的阿拉秀用户二维码：" + result);
        }
    }

    private void scanImageFile(String imagePath)
    {
        // Decodes the file without the camera; success goes through the same user-id check as a
        // live scan.
        CodeUtils.analyzeBitmap(imagePath, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                goToContactDetailInfo(result);

            }

            @Override
            public void onAnalyzeFailed() {
                Toast.makeText(mContext, "解析二维码失败", Toast.LENGTH_LONG ).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 101 that are OK and have data are handled; the first path
        // in "select_result" is decoded and any others are ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null)
        {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths.size() > 0)
            {
                String picturePath = paths.get(0);
                scanImageFile(picturePath);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwards the result both to PermissionsManager and to EasyPermissions; the latter calls
        // this activity back as PermissionCallbacks.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void resetImgs()
    {
        tabPersionText.setTextColor(Color.parseColor("#FFFFFF"));
        tabCodeText.setTextColor(Color.parseColor("#FFFFFF"));
        tabCodeImg.setImageResource(R.mipmap.scan_tab_code);
        tabPersionImg.setImageResource(R.mipmap.scan_tab_person);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_scan_ming_pian;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        this.initFragment();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Denying either permission closes the screen with a cancelled result instead of showing a
        // camera view that can't work.
        this.finishWithResultCancel();
    }
}
