/*
 * Base class for the home tabs. onCreateView inflates the layout and calls initView before
 * returning it, so initView must find views through rootView, because getView is still null at
 * that point. setSmartRefreshLayout searches rootView with the same depth-first helper as
 * BaseActivity and routes pull-down and pull-up gestures to the overridable paging methods.
 */
package com.lorsarix.alaxiu.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 首页各 tab 的基类。onCreateView 把 getLayoutId() 填充到 rootView，调用 initView() 后返回它。
 * 分页刷新的字段和方法与 BaseActivity 相同。
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected SmartRefreshLayout smartRefreshLayout;

    /**
     * page, hasNextPage, isLoading and isInitData are not read here; subclasses keep their paging
     * state in them.
     */
    protected int page = 1;
    protected boolean hasNextPage = true;
    protected boolean isLoading;
    protected boolean isInitData;

    protected InputMethodManager inputMethodManager;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself. The container
        // only supplies layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    /**
     * rootView 里第一个 SmartRefreshLayout：下拉 → onFirstPageData，上拉 → onLoadMorePage
     */
    public void setSmartRefreshLayout() {
        // Uses BaseActivity's package-private static search, so this class must stay in the same
        // package.
        smartRefreshLayout = BaseActivity.findFirstView(rootView, SmartRefreshLayout.class);
        if (smartRefreshLayout == null) {
            return;
        }
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onFirstPageData());
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMorePage());
    }

    protected void onFirstPageData() {
    }

    protected void onLoadMorePage() {
    }

    public void showMsg(String msg) {
        // getContext is null once the fragment is detached, for example when a request returns
        // after the tab is gone. In that case no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 错误提示，msg 为 null 时显示默认文字
     */
    public void showErr(String msg) {
        showMsg(msg == null ? "加载失败" : msg);
    }
}
