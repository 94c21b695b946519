/*
 * Full-screen camera screen that turns a shot into a compressed photo and opens a preview of it.
 * It also shows the user's cached thumb count and amount, and offers a share link. initView checks
 * a fixed permission list and requests it if any entry is missing. It wires the buttons and the
 * picture callback right away only when every entry is already held; otherwise
 * onPermissionsGranted wires them, and any denial finishes the screen. A shutter tap calls
 * takePicture and plays a sound, and the CameraView callback passes the JPEG bytes to takePhoto.
 * onResume and onPause start and stop the preview, and onResume refreshes the figures from the
 * server.
 */
package com.lorsarix.alaxiu.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.activity.BaseActivity;
import com.lorsarix.alaxiu.common.runtimepermissions.PermissionsManager;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.google.android.cameraview.CameraView;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanXinQingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Full-size JPEG written by takePhoto and handed to CompressHelper; the preview is opened with
     * a different file name in the same directory.
     */
    public static final String XIN_QING_IMAGE_PATH = MyApplication.DIR_IMAGE + "xin_qing.jpg";

    public static Intent getIntent(Context context) {
        return new Intent(context, ScanXinQingActivity.class);
    }

    public static Intent getIntent(Context context, String imagePath) {
        Intent i = new Intent(context, ScanXinQingActivity.class);
        // Stores the given path under the extra key "imagePath".
        i.putExtra("imagePath", imagePath);
        return i;
    }

    private CameraView cameraView;
    private TextView txtAmount;
    private TextView txtNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_xin_qing;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        txtAmount = (TextView) findViewById(R.id.txt_amout);
        txtNum = (TextView) findViewById(R.id.txt_num);

        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO//录制音频 ,
        };


        // True only if every entry in the list is held; a missing one triggers a request with code
        // 2, whose results come back through onRequestPermissionsResult.
        boolean hasPermissions = EasyPermissions.hasPermissions(ScanXinQingActivity.this, permissions);
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(ScanXinQingActivity.this, " 拍照权限", 2, permissions);

        }


        cameraView = (CameraView) findViewById(R.id.camera);
        // With false, CameraView keeps the size given by the layout instead of resizing itself to
        // the camera's aspect ratio.
        cameraView.setAdjustViewBounds(false);

        // Without the permissions the listeners are set by onPermissionsGranted, once.
        if (hasPermissions) {
            // Listeners are wired here only when all permissions were already held at creation.
            setListeners();
        }
    }


    /**
     * Should run once per cameraView: addCallback adds to the callbacks instead of replacing them,
     * so a second call would run takePhoto twice for one shot.
     */
    private void setListeners() {
        findViewById(R.id.relative_comeback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tab_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden in the callback on both success and failure, so each path
                // that shows it also hides it.
                showWaittingDialog(null);
                LoginHttpTool.getShareThumbMoneyUrl(new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String errMsg, T object) {
                        hidenWaittingDialog();
                        if (errMsg == null && object != null) {
                            // On success the result object is the share URL as a String.
                            showShare((String) object);
                        } else {
                            showToast("获取分享url失败，" + errMsg);
                        }
                    }
                });
            }
        });

        findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePicture returns at once; the image bytes arrive later in onPictureTaken, so
                // the sound plays while the capture is still in progress.
                cameraView.takePicture();
                playTakePicAudio();  //播放拍照声音
            }
        });

        findViewById(R.id.tab_amout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RedMoneyHistoryListActivity.getIntent(mContext));
            }
        });

        findViewById(R.id.tab_thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ThumbHistoryListActivity.getIntent(mContext));
            }
        });

        // The open and close callbacks are empty; only onPictureTaken does work.
        cameraView.addCallback(new CameraView.Callback() {

            @Override
            public void onCameraOpened(CameraView cameraView) {

            }

            @Override
            public void onCameraClosed(CameraView cameraView) {

            }

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data) {
                takePhoto(data);
            }
        });
    }



    /**
     * Decodes the shot with RGB_565, which uses 2 bytes per pixel instead of 4: a 4000x3000 frame
     * needs 24,000,000 bytes instead of 48,000,000. It rewrites the bitmap as a JPEG at quality 80
     * and compresses that file to at most 720x960. It then opens the preview for the compressed
     * copy with request code 2. Any exception, including the NullPointerException raised when
     * decoding yields null, is logged and shown as a toast, and no preview opens.
     */
    private void takePhoto(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        FileOutputStream fileOutputStream = null;
        try {
            final File file = new File(XIN_QING_IMAGE_PATH);
            fileOutputStream = new FileOutputStream(file);
            // The stream must be flushed before CompressHelper reads the file, or the copy could
            // be built from a partly written image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            CompressHelper compressHelper = new CompressHelper.Builder(mContext)
                    .setMaxWidth(720)
                    .setMaxHeight(960)
                    .setQuality(80)
                    .setFileName("xin_qing")
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(MyApplication.DIR_IMAGE)
                    .build();
            compressHelper.compressToFile(file);

            // Built by hand to match the file name and format set on the builder; if either
            // changes, this path must change with it.
            String imagePath = MyApplication.DIR_IMAGE + "xin_qing.jpeg";

            startActivityForResult(SanMingPianPreviewActivity.getIntent(mContext, SanMingPianPreviewActivity.Action_Scan_XinQing, imagePath), 2);


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "拍照失败", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (fileOutputStream != null) {
                    // Closed in finally, so the file handle is released whether compression
                    // succeeds or throws.
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示分享功能
     */
    private void showShare(String shareUrl) {
        OnekeyShare oks = new OnekeyShare();

        // The same URL serves as the title link and the shared link; the image is the app logo
        // decoded from resources.
        oks.setTitle("阿拉秀");
        oks.setTitleUrl(shareUrl);
        oks.setText("我在阿拉秀抢到了现金红包，给我助力！");
        Bitmap appLogo = BitmapFactory.decodeResource(ScanXinQingActivity.this.getResources(), R.mipmap.me_logo);
        oks.setImageData(appLogo);

        oks.setUrl(shareUrl);


        oks.show(this);
    }

    private void setThumbInfo() {
        // Reads only the cached values in SharedPreUtil and makes no network call.
        txtNum.setText(SharedPreUtil.getInstance().getThumbNum() + "赞");
        txtAmount.setText(SharedPreUtil.getInstance().getThumbAmount() + "元");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached figures appear at once; the server callback below rereads them after the request
        // returns, whatever errMsg is.
        setThumbInfo();

        // Only CAMERA is checked here, so the preview can start even while other entries of the
        // list are missing.
        if (EasyPermissions.hasPermissions(ScanXinQingActivity.this, Manifest.permission.CAMERA)) {
            cameraView.start();
        }

        LoginHttpTool.getThumbNumAndAmout(new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errMsg) {
                // The response can arrive after the activity is destroyed; the check keeps it from
                // updating views that are gone.
                if (!isDestroyed()) {
                    setThumbInfo();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any shutter sound still playing; the player itself is released only in
        // playTakePicAudio or onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // The same list as in initView: a request still missing is made again. The camera is
        // stopped on every pause; onResume starts it again.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
        };

        boolean hasPermissions = EasyPermissions.hasPermissions(ScanXinQingActivity.this, permissions);
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(ScanXinQingActivity.this, " 拍照权限", 2, permissions);
        }
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after stopping so the view is not held after the activity ends.
        if (cameraView != null) {
            cameraView.stop();
            cameraView = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Holds at most one player at a time; it is rebuilt for each shot.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Each shot stops and releases the previous player and replaces it with a fresh one, so rapid
     * taps restart the sound.
     */
    private void playTakePicAudio() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            AssetManager assetManager = this.getAssets();
            // Plays the bundled take_pic.mp3 asset. The descriptor can be closed right after
            // setDataSource, and prepare runs synchronously before start. An IOException is only
            // logged, so a shot still proceeds without sound.
            AssetFileDescriptor descriptor = assetManager.openFd("take_pic.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to PermissionsManager and EasyPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // EasyPermissions turns the raw results into the onPermissionsGranted and
        // onPermissionsDenied calls below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Repeats the camera setup from initView, sets the listeners it left for the grant, then
        // starts the preview.
        cameraView = (CameraView) findViewById(R.id.camera);
        cameraView.setAdjustViewBounds(false);

        setListeners();

        // Starts the preview here because onResume may already have run before CAMERA was granted.
        cameraView.start();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied permission from the request closes the screen, even if others were granted.
        finish();
    }
}
