/*
 * Static helpers that reach the application's resources, screen size and main-thread handler
 * through MyApplication. Two helpers also work on views: one sizes a ListView to fit every row,
 * and one writes a view's drawing cache to a PNG file. Methods that post work require
 * MyApplication's handler to exist.
 */
package com.lorsarix.alaxiu.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorsarix.alaxiu.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 对界面的公共部分进行封装
 */
public class UiTool {

    /**
     * 获取字符串数组
     */
    public static String[] getStringArray(int id) {
        // Goes through getResource, so it uses the application's resources, not an activity's.
        return getResource().getStringArray(id);
    }

    /**
     * 获取Resource
     */
    public static Resources getResource() {
        return MyApplication.getInstance().getResources();
    }

    public static Context getContext() {
        return MyApplication.getInstance();
    }

    /**
     * 获取屏幕的宽高
     */
    public static int getScreenW() {
        // Reads the default display, in pixels, through the window service of the application
        // context.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static int getScreenH() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    /**
     * dp转px
     */
    public static int dip2px(int dip) {
        float density = getResource().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // density 1.5 and 3dp give 4.5 + 0.5 = 5.0, so 5.
        return (int) (density * dip + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dip(int px) {
        float density = getResource().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 25px at density 2 gives 12.5 + 0.5 = 13.
        return (int) (px / density + 0.5f);
    }

    /**
     * 运行在UI线程
     */
    public static void runOnUiThread(Runnable run) {
        // 得到主线程的tid
        if (android.os.Process.myTid() == MyApplication.getMainThreadId()) {
            // On the main thread the runnable runs at once and synchronously. On another thread it
            // is posted, and if the handler is null it is not run at all.
            run.run();
        } else if (MyApplication.getHandler() != null) {
            // 切换到主线程运行
            MyApplication.getHandler().post(run);
        }
    }

    /**
     * 将布局转换成view
     */
    public static View inflate(int layoutId) {

        // Inflates with the application context and no parent, so the root's layout attributes
        // from the XML are not applied until the view is added to a parent.
        return View.inflate(UiTool.getContext(), layoutId, null);
    }

    /**
     * x获取Drawable对象
     */
    public static Drawable getDrawalbe(int drawableId) {
        return getResource().getDrawable(drawableId);
    }

    /**
     * x获取Dimens
     */
    public static int getDimens(int dimensId) {
        return (int) getResource().getDimension(dimensId);
    }

    /**
     * 延时发送runnable
     */
    public static void postDelayed(Runnable run, int delayMillis) {
        // Unlike runOnUiThread there is no null check here, so both this method and cancel require
        // MyApplication.getHandler() to be non-null.
        MyApplication.getHandler().postDelayed(run, delayMillis);
    }

    /**
     * 移除Runnable的回调
     */
    public static void cancel(Runnable run) {
        // Removes only pending posts of this same Runnable object; a run that has already started
        // is not stopped.
        MyApplication.getHandler().removeCallbacks(run);
    }

    /**
     * 获取Rsource对象
     */
    public static Resources getResources() {

        // Returns the same resources as getResource, reached through getContext.
        return UiTool.getContext().getResources();
    }

    /**
     * 获取字符串
     */
    public static String getString(int rId) {

        return getResources().getString(rId);
    }

    /**
     * 获取图片
     */
    public static Drawable getDrawable(int mId) {

        return getResources().getDrawable(mId);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int colorId) {

        return getResources().getColor(colorId);
    }

    /**
     * 获取颜色
     */
    public static ColorStateList getColorStateList(int colorId) {

        return getResources().getColorStateList(colorId);
    }


    /**
     * 动态获取ListView高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView builds a fresh row for every position instead of reusing
            // one.
            View listItem = listAdapter.getView(i, null, listView);
            // Zero measure specs mean unspecified width and height, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100px with a 2px divider give 300 + 2 × 2 = 304, and an empty
        // adapter gives 0. The ListView must already have layout params.
        params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 返回当前屏幕的大小，单位px，
     * int[0] 为宽
     * int[1] 为高
     */
    public static int[] getScreenSize(Activity aty){
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the activity's window manager, so the sizes are in pixels for that activity's
        // display.
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels,dm.heightPixels};
    }


    /**
     * path is treated as a directory and created with any missing parents. The image always goes
     * to viewshot.png inside it, overwriting an earlier shot.
     */
    public static void takeScreenShot(View v,String path) throws Exception{
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        try {
            File f = new File(path);
            if(!f.exists()){
                f.mkdirs();
            }
            f = new File( path + File.separator + "viewshot.png");
            // The stream is closed even when compress throws.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        }
        catch (Exception e) {
            // Failures are logged here and rethrown, so the caller learns that no shot was saved.
            Log.e("TakeViewShot",String.valueOf(e.getCause()));
            e.printStackTrace();
            throw e;
        }
    }

}
