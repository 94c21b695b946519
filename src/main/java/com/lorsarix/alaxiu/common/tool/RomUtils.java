/*
 * Switches the status bar's icon colour by toggling the light-status-bar flag on a window's decor
 * view. Setting the flag gives dark icons and clearing it gives light icons, and both keep every
 * other system-UI flag by changing only that bit.
 */
package com.lorsarix.alaxiu.common.tool;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * 状态栏图标颜色
 */
public class RomUtils {

    /**
     * 深色状态栏图标 (用于浅色状态栏)
     */
    public static void setDarkStatusBarColor(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 浅色 (白色) 状态栏图标 (用于深色状态栏)
     */
    public static void setLightStatusBarColor(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
