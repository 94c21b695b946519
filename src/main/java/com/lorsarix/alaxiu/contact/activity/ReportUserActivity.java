/*
 * Collects a report about the user given as "hxId": an editable description prefilled with the
 * chosen reason and up to three optional images, sent through ContactHttpTool.doUserReport. Each
 * image slot starts a picker with its own request code, and onActivityResult uses that code to
 * show the first picked path in the matching view and compress it into a fixed file for that slot.
 * reportUser gathers whichever slot files are set and, on success, finishes with RESULT_OK and a
 * non-null Intent so the reason list closes as well. The view fields are assigned by
 * ButterKnife.bind in onCreate.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.tool.WTSTool;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.contact.view.RoundImageView;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面：用户举报界面
 */

public class ReportUserActivity extends IMBaseActivity {
    /**
     * Codes 6, 7 and 8 tell onActivityResult which slot a picker result belongs to, so they must
     * stay distinct.
     */
    private static final int Request_1 = 6;
    private static final int Request_2 = 7;
    private static final int Request_3 = 8;
    private String hxId;
    private String reason;

    EditText editReason;
    RoundImageView image1;
    RoundImageView image2;
    RoundImageView image3;
    LinearLayout linearImage;
    /**
     * Handed to WTSTool.selectedImage on each slot click and replaced by each returned
     * "select_result" list.
     */
    private ArrayList<String> list_selectPath = new ArrayList<>(); //选中的图片地址暂存
    /**
     * Compressed copies of the picked images, one per slot; each stays null until its slot gets a
     * picture, and reportUser sends only the non-null ones.
     */
    private File imageFile1;
    private File imageFile2;
    private File imageFile3;

    public static Intent getIntent(Context context, String hxId, String reason) {
        Intent intent = new Intent(context, ReportUserActivity.class);
        intent.putExtra("hxId", hxId);
        intent.putExtra("reason", reason);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns editReason, the image views and the click handlers; the view fields are null
        // until this runs.
        ButterKnife.bind(this);
    }

    /**
     * Called by the bound click listeners and chooses the action by view id; each of the three
     * slot views passes its own request code so the result reaches the right slot.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            // 直接发起用户举报
            reportUser();
        } else if (id == R.id.relative_comeback) {
            finish();
        } else if (id == R.id.relative_1) {
            WTSTool.selectedImage(this, false, list_selectPath, Request_1, true);
        } else if (id == R.id.relative_2) {
            WTSTool.selectedImage(this, false, list_selectPath, Request_2, true);
        } else if (id == R.id.relative_3) {
            WTSTool.selectedImage(this, false, list_selectPath, Request_3, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_report_user;
    }

    // 初始化
    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("举报描述", true);
        hxId = getIntent().getStringExtra("hxId");
        // The reason only prefills the text; the value sent is whatever editReason holds when the
        // user presses send.
        reason = getIntent().getStringExtra("reason");
        // 将举报理由展示到页面上
        editReason.setText(reason);
        if (ViewUtil.isEmptyString(hxId)) {
            showToast("hxId不能为空");
            finish();
        }
    }

    // 监听该界面的返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片后显示
        if (resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> selectPath = data.getStringArrayListExtra("select_result");
                list_selectPath = selectPath;
                // Only the first path is used, so a slot holds one image; picking again for the
                // same slot overwrites the same file name and field. An empty list leaves the slot
                // unchanged.
                if (selectPath.size() > 0) {
                    String selectedPath = selectPath.get(0);
                    // 如果是第一张图片
                    if (requestCode == Request_1) {
                        image1.setVisibility(View.VISIBLE);
                        ImageManger.loadLocalImage(mContext, image1, selectedPath);
                        // The full image is decoded and then written under MyApplication.DIR_IMAGE
                        // as "report1.jpg", "report2.jpg" or "report3.jpg" by slot, and the
                        // resulting file is kept for upload.
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
                        imageFile1 = ViewUtil.qualityCompressBitmap(bitmap, MyApplication.DIR_IMAGE + "report1.jpg");
                    }
                    // 如果是第二张图片
                    if (requestCode == Request_2) {
                        image2.setVisibility(View.VISIBLE);
                        ImageManger.loadLocalImage(mContext, image2, selectedPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
                        imageFile2 = ViewUtil.qualityCompressBitmap(bitmap, MyApplication.DIR_IMAGE + "report2.jpg");
                    }
                    // 如果是第三张图片
                    if (requestCode == Request_3) {
                        image3.setVisibility(View.VISIBLE);
                        ImageManger.loadLocalImage(mContext, image3, selectedPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
                        imageFile3 = ViewUtil.qualityCompressBitmap(bitmap, MyApplication.DIR_IMAGE + "report3.jpg");
                    }
                }
            }
        }
    }

    private void reportUser() {
        // 从页面中获取举报所填写的理由
        String reason = editReason.getText().toString();
        if (ViewUtil.isEmptyString(reason)) {
            showToast("举报描述不能为空");
            return;
        }
        showToast("请稍后");
        // Files are added in slot order, skipping empty slots; for example, with only slots 1 and
        // 3 filled the list is [imageFile1, imageFile3].
        List<File> list_file = new ArrayList<>();
        if (imageFile1 != null) {
            list_file.add(imageFile1);
        }
        if (imageFile2 != null) {
            list_file.add(imageFile2);
        }
        if (imageFile3 != null) {
            list_file.add(imageFile3);
        }
        // 如果没有图片
        if (list_file.size() <= 0) {
            // With no image the list becomes null, so doUserReport receives null rather than an
            // empty list.
            list_file = null;
        }
        ContactHttpTool.doUserReport(hxId, reason, list_file, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errorMsg) {
                hidenWaittingDialog();
                // A null errorMsg means success; passing a new Intent makes the data non-null,
                // which ReportReasonListActivity needs before it closes itself.
                if (errorMsg == null) {
                    showToast("用户举报成功");
                    // 返回结果，让上一个页面一同关闭
                    finishWithResultOk(new Intent());
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }
}
