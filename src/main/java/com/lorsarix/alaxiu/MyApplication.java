package com.lorsarix.alaxiu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.hyphenate.chat.EMConversation;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.home.activity.LoginActivity;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.im.tool.HXIMHelper;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局上下文、主线程 Handler、当前用户信息和本地目录，并记录存活的 Activity，
 * 以便 finishAllActivity / goToLogin 一次关闭全部页面。
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static int mainThreadId;
    private static Handler handler;

    /** 当前用户昵称，调用方会直接 trim()，所以默认是 "" 而不是 null */
    public static String currentUserNick = "";
    public static UserInfoModel currentUserInfo;
    /** 通讯录列表，交给 IMChatDialogActivity 显示 */
    public static List<ContactModel> dataSourceContact;
    /** 聊天记录搜索结果，交给 IMChatDialogActivity 显示 */
    public static List<EMConversation> dataSourceIM;
    /** 首页，名片扫描从相册选图时用它接收结果 */
    public static Activity homeActivity;

    /** 应用根目录 (以 "/" 结尾)，在静态初始化里就可读取 */
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/alaxiu/";
    /** 图片目录 (以 "/" 结尾) */
    public static final String DIR_IMAGE = DIR_ROOT + "image/";
    /** 自己头像的本地文件 */
    public static final String AVATAR = DIR_IMAGE + "my_avatar.jpg";

    /** 存活的 Activity，按创建顺序 */
    private final List<Activity> activities = new ArrayList<>();
    /** 最近一次进入前台的 Activity */
    private Activity resumedActivity;
    /** 已经发起跳转登录页，登录页还没创建 */
    private boolean isGoingToLogin;

    public static Context getAppContext() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThreadId = Process.myTid();
        handler = new Handler(Looper.getMainLooper());

        registerActivityLifecycleCallbacks(new ActivityTracker());

        // 下拉刷新/上拉加载的默认头尾 (布局里的 SmartRefreshLayout 都没写头尾，没有头时 autoRefresh 不会刷新)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        OkGo.getInstance().init(this);
        HXIMHelper.getInstance().init(this);

        new File(DIR_ROOT).mkdirs();
        new File(DIR_IMAGE).mkdirs();
    }

    /**
     * token 过期：清掉 token，退出 IM，关闭所有页面并打开登录页。
     * 多个并行请求可能同时返回 401，已经在去登录页或登录页已在前台时不再重复。
     */
    public void goToLogin() {
        if (Process.myTid() != mainThreadId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goToLogin();
                }
            });
            return;
        }
        if (isGoingToLogin || resumedActivity instanceof LoginActivity) {
            return;
        }
        isGoingToLogin = true;
        SharedPreUtil.getInstance().setToken("");
        HXIMHelper.getInstance().logout(false, null);
        finishAllActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 立即 finish 当前所有存活的 Activity (已 startActivity 但还没创建的不在其中)。
     */
    public void finishAllActivity() {
        List<Activity> list = new ArrayList<>(activities);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            if (activity instanceof LoginActivity) {
                isGoingToLogin = false;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
