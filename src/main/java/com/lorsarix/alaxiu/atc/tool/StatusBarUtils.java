/*
 * Draws an image behind the status bar. with wraps an activity, setDrawable stores the image, and
 * init makes the system bar transparent. init then places a view as tall as the status bar at the
 * top of the decor view and gives it the drawable. The view is found again by its tag, so repeated
 * init calls reuse the same view instead of stacking new ones.
 */
package com.lorsarix.alaxiu.atc.tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 用一张图片做状态栏背景：StatusBarUtils.with(activity).setDrawable(drawable).init()
 */
public class StatusBarUtils {
    /**
     * This tag is the only way init recognises its own view in the decor.
     */
    private static final String TAG_STATUS_BAR = "StatusBarUtils_bar";

    private Activity activity;
    private Drawable drawable;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /**
     * 状态栏设为透明，在状态栏的位置放一个同高的 View 显示图片
     */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent system bar lets the tagged view underneath show through.
        window.setStatusBarColor(Color.TRANSPARENT);

        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(TAG_STATUS_BAR);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(TAG_STATUS_BAR);
            // The decor view is a FrameLayout, so Gravity.TOP pins the view to the top edge.
            decor.addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(), Gravity.TOP));
        }
        bar.setBackground(drawable);
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is missing. The view is then 0 px tall and
        // the image does not show.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
