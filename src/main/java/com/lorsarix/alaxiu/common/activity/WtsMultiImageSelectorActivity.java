/*
 * Image picker grid. initView reads its options from the intent, seeds the selection in multi
 * mode, and loads existing image files from MediaStore, newest first. When the camera is enabled,
 * position 0 is a camera tile, which shifts every image index by one. A tap either returns the
 * image at once in single mode or toggles it in selected, up to maxCount. A photo taken into
 * DIR_IMAGE returns at once too. Missing permissions are requested through EasyPermissions, and a
 * grant retries the step that was blocked.
 */
package com.lorsarix.alaxiu.common.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相册选图 (由 WTSTool.selectedImage 打开)。
 * 参数：show_camera 是否显示拍照，max_select_count 最多张数，select_count_mode 选择模式
 * (1 单选：点一张立即返回；0 多选：点选/取消，点"完成"返回)，default_list 默认选中。
 * 返回 RESULT_OK，"select_result" 为所选图片路径 ArrayList&lt;String&gt;。
 */
public class WtsMultiImageSelectorActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    /** 单选 */
    public static final int MODE_SINGLE = 1;
    /** 多选 */
    public static final int MODE_MULTI = 0;

    /**
     * REQUEST_CAMERA comes back through onActivityResult. The two permission codes come back
     * through onPermissionsGranted and onPermissionsDenied.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION_READ = 101;
    private static final int REQUEST_PERMISSION_CAMERA = 102;

    private boolean showCamera;
    private int maxCount;
    private int mode;

    private final List<String> images = new ArrayList<>();
    /**
     * An ArrayList, so it can go straight into putStringArrayListExtra.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    private GridView gridImages;
    private TextView txtEmpty;
    private ImageAdapter adapter;
    /**
     * Every cell is made this tall, which is one third of the screen width.
     */
    private int itemSize;
    private File cameraFile;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_image_selector;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults when an extra is missing: the camera tile is shown, up to 9 images, multi mode.
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Defaults are ignored in single mode, since a tap returns right away.
        if (mode == MODE_MULTI && defaults != null) {
            selected.addAll(defaults);
        }

        initTopBar("选择图片", true);
        if (mode == MODE_MULTI) {
            addRightBtn("完成", true);
            // Runs after initTopBar and addRightBtn so the right button exists. With no defaults
            // and the max of 9, it shows 完成(0/9).
            updateDoneText();
        }

        gridImages = (GridView) findViewById(R.id.grid_images);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        itemSize = ViewUtil.getScreenWidth(this) / 3;
        adapter = new ImageAdapter();
        gridImages.setAdapter(adapter);
        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onImageClick(adapter.getItem(position));
                }
            }
        });

        loadImages();
    }

    /**
     * 相册里的图片，新的在前
     */
    private void loadImages() {
        images.clear();
        Cursor cursor = null;
        try {
            // Reads only the file path column, sorted by DATE_ADDED descending.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose file is no longer on disk.
                if (!ViewUtil.isEmptyString(path) && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (SecurityException e) {
            // Thrown when read access is missing. A grant calls loadImages again from
            // onPermissionsGranted.
            EasyPermissions.requestPermissions(this, "读取相册权限", REQUEST_PERMISSION_READ,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Still runs after a failure, leaving a grid with only the camera tile, if it is enabled.
        adapter.notifyDataSetChanged();
        // The empty text appears only with no images and no camera tile. With the camera enabled,
        // the grid stays visible.
        boolean empty = images.isEmpty() && !showCamera;
        txtEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        gridImages.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void onImageClick(String path) {
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            returnResult(result);
            return;
        }
        // Toggles the image. With maxCount 9 and 9 already selected, tapping a selected image
        // removes it, while tapping a new one only shows the limit toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            showToast("最多选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        updateDoneText();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneText() {
        if (topBar != null) {
            topBar.getmBtnRight().setText("完成(" + selected.size() + "/" + maxCount + ")");
        }
    }

    /**
     * 多选模式的"完成"
     */
    @Override
    protected void onRightBtnClick() {
        // Done does nothing but warn while the selection is empty.
        if (selected.isEmpty()) {
            showToast("请选择图片");
            return;
        }
        returnResult(selected);
    }

    private void returnResult(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        finishWithResultOk(data);
    }

    private void openCamera() {
        // Without permission, the request goes out and openCamera runs again from
        // onPermissionsGranted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, "拍照权限", REQUEST_PERMISSION_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast("没有可用的相机");
            return;
        }
        new File(MyApplication.DIR_IMAGE).mkdirs();
        // The timestamp gives each shot its own file in the image directory.
        cameraFile = new File(MyApplication.DIR_IMAGE, "camera_" + System.currentTimeMillis() + ".jpg");
        // FileProvider builds a content URI for the file under this authority. The grant flags let
        // the camera app write to it.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 拍照后直接返回：多选时连同已选的一起返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Keeps the photo only if the camera reported OK and the file exists. Any other
            // outcome deletes the file.
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                ArrayList<String> result = new ArrayList<>();
                if (mode == MODE_MULTI) {
                    result.addAll(selected);
                }
                // In multi mode the photo follows what is already selected. For example, 2
                // selected plus the photo returns 3 paths, with the photo last.
                result.add(cameraFile.getAbsolutePath());
                returnResult(result);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ) {
            loadImages();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any code other than the camera request shows the album-permission message.
        showToast(requestCode == REQUEST_PERMISSION_CAMERA ? "没有拍照权限" : "没有读取相册的权限");
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera tile when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Position 1 maps to images[0] when the camera tile takes position 0.
            return images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.common_row_image_selector, parent, false);
                // A GridView child needs AbsListView params. The height is fixed to itemSize.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            }
            ImageView imagePhoto = (ImageView) view.findViewById(R.id.image_photo);
            TextView txtCamera = (TextView) view.findViewById(R.id.txt_camera);
            TextView txtCheck = (TextView) view.findViewById(R.id.txt_check);
            // Recycled views can come from the other cell kind, so each branch resets the camera
            // text, the check mark and the image.
            if (showCamera && position == 0) {
                txtCamera.setVisibility(View.VISIBLE);
                txtCheck.setVisibility(View.GONE);
                imagePhoto.setImageDrawable(null);
            } else {
                String path = getItem(position);
                txtCamera.setVisibility(View.GONE);
                txtCheck.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                ImageManger.loadLocalImage(mContext, imagePhoto, path);
            }
            return view;
        }
    }
}
