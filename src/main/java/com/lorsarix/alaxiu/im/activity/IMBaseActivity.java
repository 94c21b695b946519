package com.lorsarix.alaxiu.im.activity;

import com.lorsarix.alaxiu.common.activity.BaseActivity;

/**
 * 登录后各页面的基类。公共功能 (顶部栏、提示、等待框、分页刷新等) 都在 BaseActivity。
 */
public abstract class IMBaseActivity extends BaseActivity {
}
