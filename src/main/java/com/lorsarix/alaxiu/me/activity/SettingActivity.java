/*
 * Settings screen that sends four row taps to account security, a version check with in-app APK
 * download, cache clearing and logout. initView shows the current cache size and asks the server
 * whether a login password exists. The security row later reads that answer through SharedPreUtil
 * to choose the verify-then-change screen or the set-password screen. The version check opens an
 * UpdateVersionDialog whose confirm button starts a download, guarded by isDownloading, and on
 * success hands the file to the system installer. Cache size and clearing share the same three
 * locations: the internal cache, the external cache and MyApplication.DIR_IMAGE.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogLister;
import com.lorsarix.alaxiu.common.view.TwoBtnDialog;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.ApkVersionModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.UpdateVersionDialog;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.Locale;

/**
 * 设置：账号安全 (登录密码)、关于 (检查新版本)、清除缓存、退出登录
 */
public class SettingActivity extends IMBaseActivity {

    /**
     * Shows the summed size of the three cache locations and is rewritten after every clear.
     */
    TextView txtCache;

    private UpdateVersionDialog updateDialog;
    /** 正在下载安装包时不再重复下载 */
    private boolean isDownloading;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("设置", true);
        setStatusBar(R.color.white);
        showCacheSize();
        checkHasLoginPassword();
    }

    /**
     * 向服务器确认是否已设置登录密码，结果存到 SharedPreUtil
     */
    private void checkHasLoginPassword() {
        // The listener does nothing with the outcome, so the screen shows no error if the check
        // fails.
        MeHttpTool.checkHasLoginPassword(new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errorMsg) {
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_safe://账号安全：已有登录密码则先验证旧密码再修改，没有则设置
                if (SharedPreUtil.getInstance().isHasLoginPassword()) {
                    // Both targets use request code 1, and onActivityResult checks neither it nor
                    // the result code.
                    startActivityForResult(SettingResetPasswordVerflyActivity.getIntent(mContext), 1);
                } else {
                    startActivityForResult(SettingResetPasswordActivity.getIntentSetPwd(mContext), 1);
                }
                break;
            case R.id.relative_about://关于：检查新版本
                checkVersion();
                break;
            case R.id.relative_clear://清除缓存
                clearCache();
                break;
            case R.id.relative_exit://退出登录
                showExitDialog();
                break;
        }
    }

    /**
     * Runs for any request code and result, including a cancelled password screen, so the flag is
     * refreshed whenever a child screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置过登录密码后重新确认状态
        checkHasLoginPassword();
    }

    /**
     * 服务器列出比当前更新的版本时提示下载，否则说明已是最新版本
     */
    private void checkVersion() {
        showWaittingDialog("正在检查新版本..");
        MeHttpTool.checkVersion(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T model) {
                // The waiting dialog is hidden before the finishing check, so it is closed in
                // every case; a finishing activity then gets no toast or dialog.
                hidenWaittingDialog();
                if (isFinishing()) {
                    return;
                }
                if (errorMsg != null) {
                    showToast("检查新版本失败，" + errorMsg);
                    return;
                }
                ApkVersionModel version = (ApkVersionModel) model;
                // A null model and an empty url both mean there is no newer version, since the
                // model carries only the download url.
                if (version == null || ViewUtil.isEmptyString(version.getUrl())) {
                    ViewUtil.showSingleTitleMsgBtnDialog(mContext, "关于", "当前已是最新版本", "知道了", null);
                } else {
                    showUpdateDialog(version);
                }
            }
        });
    }

    /**
     * 立即更新：下载安装包并显示进度，下载完后打开安装界面；取消：停止下载
     */
    private void showUpdateDialog(final ApkVersionModel version) {
        updateDialog = new UpdateVersionDialog(mContext, new OnDialogLister() {
            @Override
            public void onSure() {
                // Repeated taps on confirm while a download runs are ignored; the flag is cleared
                // by onFinish or by cancelling.
                if (isDownloading) {
                    return;
                }
                isDownloading = true;
                MeHttpTool.downloadApk(version.getUrl(), new MeHttpTool.OnDownloadListener() {
                    @Override
                    public void onProgress(int progress, long currentSize, long totalSize) {
                        updateDialog.updateProgress(progress, (int) currentSize, (int) totalSize);
                    }

                    @Override
                    public void onFinish() {
                        isDownloading = false;
                    }

                    @Override
                    public void onResult(String failMessage) {
                        // On failure the message is shown and the dialog stays open; on success
                        // the dialog closes and the installer opens.
                        if (failMessage != null) {
                            showToast(failMessage);
                            return;
                        }
                        updateDialog.dismiss();
                        installApk(new File(MyApplication.DIR_ROOT, "alx.apk"));
                    }
                });
            }

            @Override
            public void onCancel() {
                // 取消的请求不再回调 onFinish
                OkGo.getInstance().cancelTag("tt");
                isDownloading = false;
            }
        });
        updateDialog.show();
    }

    private void installApk(File apk) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app, and the file must lie under one of its configured paths, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without this grant the installer could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("无法打开安装界面");
        }
    }

    private void showExitDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(mContext, new OnDialogLister() {
            @Override
            public void onSure() {
                // Confirming hands off to MyApplication.goToLogin; cancel does nothing here.
                MyApplication.getInstance().goToLogin();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.setDialogTitleMsg("退出登录", "确定退出当前账号吗？", Gravity.CENTER);
        dialog.setDialogButtonMsg("退出", "取消");
    }

    private void clearCache() {
        // Glide's memory cache is cleared too, although it is not counted in the shown size; Glide
        // requires clearMemory to be called on the main thread.
        Glide.get(mContext).clearMemory();
        deleteChildren(getCacheDir());
        deleteChildren(getExternalCacheDir());
        deleteChildren(new File(MyApplication.DIR_IMAGE));
        // The size is recomputed rather than set to zero, so any file that failed to delete is
        // still counted.
        showCacheSize();
        showToast("缓存已清除");
    }

    private void showCacheSize() {
        long size = getFolderSize(getCacheDir()) + getFolderSize(getExternalCacheDir())
                + getFolderSize(new File(MyApplication.DIR_IMAGE));
        txtCache.setText(formatSize(size));
    }

    private static long getFolderSize(File file) {
        // The null check covers getExternalCacheDir returning null when external storage is
        // unavailable; a missing path counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when the entry cannot be listed, and that case
        // adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        // Only the contents are removed; the directory passed in stays, so the cache folders
        // remain usable.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory's children go first because File.delete fails on a non-empty
                // directory; a failed delete is ignored.
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * 1023 -> "1023B"，2048 -> "2.00K"，3145728 -> "3.00M"
     */
    private static String formatSize(long size) {
        // Both larger branches round to two decimals with a dot separator through Locale.US, e.g.
        // 1536 gives "1.50K" and 1572864 gives "1.50M".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fK", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024.0));
    }
}
