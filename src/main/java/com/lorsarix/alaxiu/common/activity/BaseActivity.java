/*
 * Provides behaviour shared by every screen, built on lookups in the content view. topBar,
 * smartRefreshLayout and dataNullView are each found by id or by a depth-first type search under
 * android.R.id.content, so initTopBar, setSmartRefreshLayout and initDataNullView only find
 * something after setContentView. The system back key and the top bar's back button both go
 * through onComeBackClick, and the right button goes through onRightBtnClick. A subclass therefore
 * changes that behaviour by overriding one method. Touch dispatch can hide the keyboard, and
 * permission results go to EasyPermissions unless a subclass handles them itself.
 */
package com.lorsarix.alaxiu.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.view.DataNullView;
import com.lorsarix.alaxiu.common.view.WTSTopBar;
import com.lorsarix.alaxiu.contact.view.MenuMorePopupWindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import butterknife.ButterKnife;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有页面的基类。onCreate 依次：setContentView(getLayoutId()) → mContext = this →
 * ButterKnife.bind(this) → initView(savedInstanceState)。
 * 提供顶部栏、提示、等待框、状态栏颜色、下拉刷新/加载更多和空数据视图等公共功能。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null while getLayoutId runs. It is set before ButterKnife and initView.
     */
    protected Context mContext;

    /** initTopBar 之后才有值 */
    protected WTSTopBar topBar;

    /** setSmartRefreshLayout 之后才有值 */
    protected SmartRefreshLayout smartRefreshLayout;

    /** 分页：当前已加载的页 */
    protected int page = 1;
    /**
     * hasNextPage, isLoading and isInitData are never read in this class; only subclasses use them
     * for their own paging.
     */
    protected boolean hasNextPage = true;
    protected boolean isLoading;
    protected boolean isInitData;

    /**
     * One dialog per activity, created on first use and reused after that.
     */
    private ProgressDialog waittingDialog;
    private DataNullView dataNullView;
    /** automHidenKeyBoard 打开后，点输入框以外的地方收起键盘 */
    private boolean isAutomHidenKeyBoard;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bind and initView so ButterKnife and findViewById can
        // see the inflated views.
        setContentView(getLayoutId());
        mContext = this;
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not still showing when the activity
        // window goes away.
        hidenWaittingDialog();
        super.onDestroy();
    }

    /**
     * 顶部栏 (布局里 id 为 bar_top 的 WTSTopBar)：标题、返回按钮，返回 → onComeBackClick，
     * 右侧按钮 → onRightBtnClick。
     */
    public void initTopBar(String title, boolean showBack) {
        topBar = (WTSTopBar) findViewById(R.id.bar_top);
        if (topBar == null) {
            // Without a bar_top id, the first WTSTopBar found depth-first in the content is used
            // instead.
            topBar = findFirstView(getContentRoot(), WTSTopBar.class);
        }
        if (topBar == null) {
            // With no bar, topBar stays null, so addRightBtn and addRightImageBtn later do
            // nothing.
            return;
        }
        topBar.setTitle(title);
        topBar.setComebackBtnVisible(showBack);
        if (showBack) {
            topBar.setComebackBtnLister(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onComeBackClick();
                }
            });
        }
        // The right listener is attached even when no right button exists. The default
        // onRightBtnClick does nothing.
        topBar.setRightBtnLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        });
    }

    public void addRightBtn(String msg, boolean hideMarginRight) {
        if (topBar != null) {
            topBar.addRightBtn(msg, hideMarginRight);
        }
    }

    public void addRightImageBtn(int drawableRes) {
        if (topBar != null) {
            topBar.addRightImageBtn(drawableRes);
        }
    }

    /**
     * 顶部栏右侧按钮点击，子类覆盖
     */
    protected void onRightBtnClick() {
    }

    /**
     * 返回 (顶部栏返回按钮和系统返回键)，默认关闭页面
     */
    protected void onComeBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key does only what onComeBackClick does. An
        // override that skips finish keeps the page open.
        onComeBackClick();
    }

    /**
     * 状态栏颜色。浅色背景配深色图标，深色背景配浅色图标。
     */
    public void setStatusBar(int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        // Weighted brightness from 0 to 255. White gives 255, which is above 186, so the icons are
        // dark. A color of (33,150,243) gives 9.867 + 88.05 + 27.702 ≈ 125.6, so the icons are
        // light.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        if (luminance > 186) {
            RomUtils.setDarkStatusBarColor(getWindow());
        } else {
            RomUtils.setLightStatusBarColor(this);
        }
    }

    public void showToast(String msg) {
        // Uses the application context, so a toast shown just before finish does not keep the
        // activity referenced.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 等待框，msg 为 null 时显示默认文字
     */
    public void showWaittingDialog(String msg) {
        // Skips finishing activities, since showing a dialog on a window that is going away can
        // fail.
        if (isFinishing()) {
            return;
        }
        if (waittingDialog == null) {
            waittingDialog = new ProgressDialog(this);
            // Only outside touches are blocked. The back key can still cancel the dialog.
            waittingDialog.setCanceledOnTouchOutside(false);
        }
        waittingDialog.setMessage(msg == null ? "请稍后..." : msg);
        // A repeated call while the dialog is showing only swaps the message.
        if (!waittingDialog.isShowing()) {
            waittingDialog.show();
        }
    }

    public void hidenWaittingDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
        }
    }

    public void finishWithResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void finishWithResultOk(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 打开后，按下输入框以外的地方会调用 hideSoftKeyboard()
     */
    public void automHidenKeyBoard() {
        isAutomHidenKeyBoard = true;
    }

    /**
     * 收起当前焦点的软键盘，子类可覆盖
     */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only ACTION_DOWN, so each gesture is tested once. The event always continues to
        // super, so the tap still reaches its target.
        if (isAutomHidenKeyBoard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // A tap inside the focused field's visible rectangle keeps the keyboard. A tap
                // anywhere else hides it.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideSoftKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页面里第一个 SmartRefreshLayout：下拉 → onFirstPageData，上拉 → onLoadMorePage
     */
    public void setSmartRefreshLayout() {
        smartRefreshLayout = findFirstView(getContentRoot(), SmartRefreshLayout.class);
        if (smartRefreshLayout == null) {
            return;
        }
        // Both gestures are wired here. The base handlers are empty, so nothing loads until a
        // subclass overrides them.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onFirstPageData());
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMorePage());
    }

    /**
     * 加载第一页，子类覆盖
     */
    protected void onFirstPageData() {
    }

    /**
     * 加载下一页，子类覆盖
     */
    protected void onLoadMorePage() {
    }

    /**
     * 列表页的空数据视图：用布局里的 DataNullView，没有就在列表上面盖一个。初始隐藏。
     */
    public void initDataNullView() {
        ViewGroup root = getContentRoot();
        dataNullView = findFirstView(root, DataNullView.class);
        if (dataNullView == null) {
            // Prefers the layout already stored by setSmartRefreshLayout and otherwise searches
            // for one. A plain ListView is the fallback.
            View list = smartRefreshLayout != null ? smartRefreshLayout : findFirstView(root, SmartRefreshLayout.class);
            ListView listView = findFirstView(root, ListView.class);
            if (list == null) {
                list = listView;
            }
            if (list == null || !(list.getParent() instanceof ViewGroup)) {
                return;
            }
            // listView can be null when the content has a SmartRefreshLayout but no ListView.
            dataNullView = new DataNullView(mContext, listView);
            ViewGroup parent = (ViewGroup) list.getParent();
            if (parent instanceof FrameLayout) {
                // Added last, the view is drawn above the list in the existing FrameLayout.
                parent.addView(dataNullView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // 用一个 FrameLayout 替换列表的位置，列表和空数据视图叠放在里面
                int index = parent.indexOfChild(list);
                ViewGroup.LayoutParams params = list.getLayoutParams();
                parent.removeView(list);
                FrameLayout frame = new FrameLayout(mContext);
                frame.addView(list, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frame.addView(dataNullView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The frame reuses the list's index and original layout params, so weights or
                // margins in a LinearLayout carry over unchanged.
                parent.addView(frame, index, params);
            }
        }
        // Starts hidden on both paths, including a DataNullView that came from the layout.
        dataNullView.setVisibility(View.GONE);
    }

    /**
     * 没调用 initDataNullView 时什么也不做
     */
    public void setDataNullViewVisible(boolean visible) {
        if (dataNullView != null) {
            dataNullView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showMenuMorePopuWindow(boolean marginTop, List<Integer> ids, View anchor,
                                       MenuMorePopupWindow.MenuMorePopupWindowPupListener listener) {
        new MenuMorePopupWindow(this, marginTop, ids, anchor, listener).showPopupWindow();
    }

    /**
     * 权限结果交给 EasyPermissions (实现了 PermissionCallbacks 的页面由此收到回调)。
     * 自己覆盖了本方法的子类自行处理，这里不再转发，免得回调两次。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For example, WtsMultiImageSelectorActivity does not override the method, so its results
        // reach its PermissionCallbacks through EasyPermissions.
        if (handlesPermissionsItself()) {
            return;
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean handlesPermissionsItself() {
        try {
            // getMethod resolves to the most derived public declaration, so any subclass override
            // makes the declaring class differ from BaseActivity.
            return getClass().getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class)
                    .getDeclaringClass() != BaseActivity.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private ViewGroup getContentRoot() {
        // The content frame that holds the view set by setContentView.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * 深度优先找第一个指定类型的 View
     */
    static <V extends View> V findFirstView(View view, Class<V> type) {
        // Searches pre-order: the view itself first, then each child subtree in order, so an
        // earlier sibling's descendants win over later siblings.
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirstView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
