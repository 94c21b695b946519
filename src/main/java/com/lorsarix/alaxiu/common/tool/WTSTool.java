/*
 * Opens the multi-image selector activity for a result with preset extras, and writes a Bitmap to
 * a file as JPEG, reporting success as a boolean.
 */
package com.lorsarix.alaxiu.common.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lorsarix.alaxiu.common.activity.WtsMultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;

/**
 * 封装系统的一些常用的工具
 */
public class WTSTool {

    /**
     * The short selectedImage overload uses this request code, so onActivityResult must check the
     * same value to pick up the selection.
     */
    public static final int REQUEST_IMAGE = 21368;

    /**
     * 图片选择
     * @param isSingle 是否单选
     * @param imagePaths 默认值
     */
    public static void selectedImage(Activity aty,boolean isSingle,ArrayList<String> imagePaths){
        // Fills in REQUEST_IMAGE as the request code and shows the camera option.
        selectedImage( aty,isSingle, imagePaths,REQUEST_IMAGE,true);
    }
    /**
     * 图片选择
     * @param isSingle 是否单选
     * @param imagePaths 默认值
     */
    public static void selectedImage(Activity aty,boolean isSingle,ArrayList<String> imagePaths,int requestCode,boolean showCamera){
        Intent intent = new Intent(aty, WtsMultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", showCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 9);
        // 选择模式
        intent.putExtra("select_count_mode", isSingle ? WtsMultiImageSelectorActivity.MODE_SINGLE : WtsMultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        if(imagePaths != null && imagePaths.size() > 0) {
            // A null or empty list adds no default_list extra at all.
            intent.putExtra("default_list", imagePaths);
        }
        // 开启
        aty.startActivityForResult(intent,requestCode);
    }

    /**
     * 保存Bitmap
     */
    public static boolean saveBitmap(String path,Bitmap bitmap){
        boolean isSuccess = true;
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            // createNewFile leaves an existing file in place, but the stream opened next truncates
            // it, so an earlier image at path is replaced.
            f.createNewFile();
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while creating or writing the file makes the result false. The close
            // in finally is still attempted.
            isSuccess = false;
        }finally{
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to close also reports false, even if the write itself succeeded.
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public static void doInBackground(Observable observable, Observer observer) {
    }

}
