/*
 * Keeps one process-wide record of which runtime permissions were granted or denied, updated from
 * request results. After each update a reported permission sits in exactly one of the two sets.
 */
package com.lorsarix.alaxiu.common.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录运行时权限申请的结果。页面在 onRequestPermissionsResult 里调用 notifyPermissionsChange。
 */
public class PermissionsManager {
    private static PermissionsManager instance;

    /** 已授予的权限 */
    private final Set<String> granted = new HashSet<>();
    /** 被拒绝的权限 */
    private final Set<String> denied = new HashSet<>();

    private PermissionsManager() {
    }

    /**
     * Creates the single instance lazily; synchronized so two threads can't each create one.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * 按申请结果更新记录
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Null arrays leave both sets unchanged.
        if (permissions == null || results == null) {
            return;
        }
        // Unequal arrays are paired index by index up to the shorter length, and extra entries are
        // ignored.
        int size = Math.min(permissions.length, results.length);
        for (int i = 0; i < size; i++) {
            // Each result moves the permission into one set and out of the other, so a later
            // answer overrides an earlier one.
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
                denied.remove(permissions[i]);
            } else {
                denied.add(permissions[i]);
                granted.remove(permissions[i]);
            }
        }
    }
}
