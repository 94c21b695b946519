/*
 * Launch screen driven by one Handler with three message codes. Code 3 is posted 1.5 s after
 * initView and chooses the route. It shows the guide pager if SharedPreUtil says so; otherwise it
 * opens login when the IM session or the token is missing, opens home when hometown, address and
 * language are all set, and otherwise opens the hometown editor for a result. Code 2 moves the
 * guide forward every 2 s. Code 1, armed 3 s after the last page is selected, clears the guide
 * flag and opens login. The isGo flag stops that exit from running twice between the timer and the
 * last page's button.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSTabPagerAdapter;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.home.view.GuideView;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.tool.HXIMHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 * 开机页
 */
public class SplashActivity extends IMBaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Set once the screen has left for login or the hometown editor; both exits to login return
     * early when it is true.
     */
    private boolean isGo = false;
    /**
     * Page the guide has reached; the auto-advance increments it and onPageSelected overwrites it
     * with the selected page.
     */
    private int index = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Delayed messages can still arrive after the activity is destroyed; they are dropped
            // here.
            if (isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (isGo) {
                        return;
                    }
                    SharedPreUtil.getInstance().setShowGuide(false);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    isGo = true;
                    finishWithResultCancel();
                    break;
                case 2:
                    // Trace: index goes 0 to 1 and 1 to 2, turning the page and reposting each
                    // time; at 3 the bound fails and advancing stops.
                    index++;
                    if (viewPager.getCurrentItem() != index && index < 3) {
                        viewPager.setCurrentItem(index, true);
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case 3:
                    // First run: the pager shows and auto-advance starts; otherwise the route is
                    // chosen immediately.
                    if (SharedPreUtil.getInstance().isShowGuide()) {
                        viewPager.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(2, 2000);
                    } else {
                        // Either an IM session without a token or a token without an IM session
                        // goes to login.
                        if (!HXIMHelper.getInstance().isLoggedIn() || ViewUtil.isEmptyString(SharedPreUtil.getInstance().getToken())) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            finishWithResultCancel();
                        } else {
                            if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getHometown()) &&
                                    !ViewUtil.isEmptyString(SharedPreUtil.getInstance().getAddress()) &&
                                    !ViewUtil.isEmptyString(SharedPreUtil.getInstance().getLanguage())) {
                                startActivity(new Intent(MyApplication.getAppContext(), HomeActivity.class));
                                finishWithResultCancel();
                            }else{
                                // An incomplete profile opens the hometown editor with -1L and
                                // request code 1; onActivityResult decides where to go afterwards.
                                startActivityForResult(AddressSelectedActivity.getIntent(mContext, AddressSelectedActivity.Action_EditMyHometown, -1L), 1);
                                // Setting isGo here also blocks any later login exit from the
                                // guide.
                                isGo = true;
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGo = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager.setVisibility(View.GONE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The route is chosen 1.5 s after creation, so the splash layout is seen before anything
        // opens.
        handler.sendEmptyMessageDelayed(3, 1500);

        List<WTSBaseFrameLayout> frameLayoutList = new ArrayList<>();

        GuideView guideView1 = new GuideView(mContext);
        guideView1.setData(1, null);
        frameLayoutList.add(guideView1);

        GuideView guideView2 = new GuideView(mContext);
        guideView2.setData(2, null);
        frameLayoutList.add(guideView2);

        GuideView guideView3 = new GuideView(mContext);
        // Only the third page gets a listener; its exit is the same as message 1 and shares the
        // isGo guard, so whichever fires first wins.
        guideView3.setData(3, new GuideView.OnGoLoginListener() {
            @Override
            public void goLogin() {
                if (isGo) {
                    return;
                }
                SharedPreUtil.getInstance().setShowGuide(false);
                startActivity(new Intent(mContext, LoginActivity.class));
                isGo = true;
                finishWithResultCancel();
            }
        });
        frameLayoutList.add(guideView3);

        WTSTabPagerAdapter adapter = new WTSTabPagerAdapter(frameLayoutList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 1 or 2 when it is not ahead of index cancels the pending advance
                // and exit messages; for example, swiping back from page 2 to 1 stops both timers.
                if (position != 0 && position <= index) {
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                }
                index = position;
                if (position == 2) {
                    // Reaching the last page arms the automatic exit to login after 3 s.
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are ignored: any return from the editor goes home or to login
        // depending only on the login state.
        if (HXIMHelper.getInstance().isLoggedIn() && !ViewUtil.isEmptyString(SharedPreUtil.getInstance().getToken())) {
            startActivity(new Intent(MyApplication.getAppContext(), HomeActivity.class));
            finishWithResultCancel();
        }else{
            startActivity(new Intent(mContext, LoginActivity.class));
            finishWithResultCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isGo = false;
    }
}
