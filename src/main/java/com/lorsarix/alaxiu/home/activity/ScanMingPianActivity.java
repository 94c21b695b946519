/*
 * Shows a full-screen screen with a code tab and a person tab, each backed by a fresh
 * ScanMingPianFragment in fragment_container, and handles images picked for a result. initView
 * picks the starting tab from the "index" extra that getIntent sets, and selectTab swaps out any
 * held fragment and highlights the chosen tab's icon and label. onActivityResult handles request
 * 101 by decoding a code from the first picked image and opening a contact's details when the text
 * is numeric. It handles request 102 by recompressing the picked image to MING_PIAN_IMAGE_PATH and
 * opening SanMingPianPreviewActivity for a result.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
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
import com.lorsarix.alaxiu.home.fragement.ScanMingPianFragment;
import com.lorsarix.alaxiu.home.scan.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScanMingPianActivity extends BaseActivity {
    @BindView(R.id.tab_code_img)
    ImageButton        tabCodeImg;
    @BindView(R.id.tab_persion_img)
    ImageButton        tabPersionImg;
    @BindView(R.id.tab_code_text)
    TextView           tabCodeText;
    @BindView(R.id.tab_persion_text)
    TextView           tabPersionText;
    private ScanMingPianFragment mFragCode;
    private ScanMingPianFragment mFragContact;
    /**
     * Holds 0 for the code tab or 1 for the person tab; any other value reaching selectTab leaves
     * both tabs white and adds no fragment.
     */
    private int selectedTab = 1;

    /**
     * The index is stored under "index" for initView: 0 selects the code tab and 1 the person tab,
     * and 1 is used when the extra is absent.
     */
    public static Intent getIntent(Context context, int selectIndex) {
        Intent intent = new Intent(context, ScanMingPianActivity.class);
        intent.putExtra("index",selectIndex);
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
        // The code tab is set up first and then replaced by the requested tab; because selectTab
        // removes whatever fragment is held, only the second call's fragment remains.
        selectTab(0);
        selectedTab = getIntent().getIntExtra("index", 1);
        selectTab(selectedTab);
    }

    @OnClick({R.id.tab_code, R.id.tab_persion})
    public void onClick(View view) {
        // Every tap rebuilds the chosen tab even if it is already selected, so its fragment is
        // replaced by a new instance.
        resetImgs();
        switch (view.getId()) {
            case R.id.tab_persion:
                selectTab(1);
                break;
            case R.id.tab_code:
                selectTab(0);
                break;
        }
    }

    /**
     * Resets both tabs to white, queues a hide and a remove for each held fragment, then adds and
     * shows a new ScanMingPianFragment for the index and commits. Both fields are null by the time
     * the switch runs, so the null checks below always create a new fragment, one per call for
     * index 0 or 1.
     */
    private void selectTab(int index) {
        resetImgs();
        selectedTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The hide and remove operations are queued before the fields are cleared below, so they
        // still target the fragments held before this call.
        hideFragments(transaction);

        if (mFragContact != null) {
            transaction.remove(mFragContact);
            mFragContact = null;
        }
        if (mFragCode != null) {
            transaction.remove(mFragCode);
            mFragCode = null;
        }

        switch (selectedTab) {
            case 0:
                tabCodeImg.setImageResource(R.mipmap.scan_tab_code_press);
                // #21A675 marks the selected tab; resetImgs sets unselected labels back to
                // #FFFFFF.
                tabCodeText.setTextColor(Color.parseColor("#21A675"));
                if (mFragCode == null) {
                    mFragCode = new ScanMingPianFragment();
                    transaction.add(R.id.fragment_container, mFragCode);
                    transaction.show(mFragCode).commit();
                } else {
                    transaction.show(mFragCode).commit();
                }
                break;
            case 1:
                tabPersionImg.setImageResource(R.mipmap.scan_tab_person_press);
                tabPersionText.setTextColor(Color.parseColor("#21A675"));
                if (mFragContact == null) {
                    mFragContact = new ScanMingPianFragment();
                    transaction.add(R.id.fragment_container, mFragContact);
                    transaction.show(mFragContact).commit();
                } else {
                    transaction.show(mFragContact).commit();
                }
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }


    //扫描结果跳转

    private void goToContactDetailInfo(String resultString) {
        // Only a non-empty, all-digit result counts as a user id; anything else shows a toast
        // containing the raw text and keeps this screen open.
        if (ViewUtil.isEmptyString(resultString) || !ViewUtil.isNumbers(resultString)) {
            ViewUtil.showToast(mContext, "不是有效的阿拉秀用户二维码：" + resultString);
            return;
        }
        // Passes the digits as the id with null for the other argument, then finishes this
        // activity so it leaves the back stack.
        startActivity(ContactInfoDetailActivity.getIntent(mContext, null, resultString));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Request 101 uses only the first selected path; a failed result, null data or an
                // empty list does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    List<String> imagePathList = data.getStringArrayListExtra("select_result");
                    if (imagePathList.size() > 0) {
                        String imagePath = imagePathList.get(0);
                        // On success the decoded text goes to goToContactDetailInfo; on failure
                        // only a long toast is shown.
                        CodeUtils.analyzeBitmap(imagePath, new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                goToContactDetailInfo(result);

                            }

                            @Override
                            public void onAnalyzeFailed() {
                                Toast.makeText(mContext, "解析二维码失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> imagePathList = data.getStringArrayListExtra("select_result");
                    if (imagePathList.size() > 0) {
                        String imagePath = imagePathList.get(0);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 stores two bytes per pixel instead of four, halving the decoded
                        // bitmap's memory.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        try {
                            File source = new File(imagePath);
                            File f = new File(ScanMingPianFragment.MING_PIAN_IMAGE_PATH);
                            FileOutputStream fos = new FileOutputStream(f);
                            // Quality depends on the source file size: a 2,500,000-byte file is
                            // 2441 KB, over 1024, so it gets 70, while a 500 KB file gets 90. Any
                            // exception is printed, and the preview is still opened on
                            // MING_PIAN_IMAGE_PATH.
                            long sizeKB = source.length() / 1024;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, sizeKB > 1024 ? 70 : 90, fos);
                            fos.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent activityIntent = SanMingPianPreviewActivity.getIntent(mContext,
                                SanMingPianPreviewActivity.Action_Scan_MingPian, ScanMingPianFragment.MING_PIAN_IMAGE_PATH);
                        startActivityForResult(activityIntent, 2);

                    }
                }
                break;
        }

    }

    /**
     * android 6.0 权限检查
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission names and grant codes to PermissionsManager's shared instance;
        // requestCode is not used here.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Only queues hides on the given transaction; selectTab commits it.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragCode != null) transaction.hide(mFragCode);
        if (mFragContact != null) transaction.hide(mFragContact);
    }

    /**
     * Sets both tabs to their plain icon and white label; the caller then highlights one tab
     * again.
     */
    private void resetImgs() {
        tabPersionText.setTextColor(Color.parseColor("#FFFFFF"));
        tabCodeText.setTextColor(Color.parseColor("#FFFFFF"));

        tabCodeImg.setImageResource(R.mipmap.scan_tab_code);
        tabPersionImg.setImageResource(R.mipmap.scan_tab_person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind is also called in initView, and each call binds the same fields and
        // click handlers again.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
