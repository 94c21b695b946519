/*
 * Shows one trader's orders as a paged, pull-to-refresh list under a header of that trader's
 * account figures. The trader id comes from the "salerId" extra that getIntent sets, and the
 * screen closes at once without it. onResume fetches the header figures each time the screen comes
 * to the front. Refresh, load-more and activity results load order pages through queryData, which
 * shares the isLoading, hasNextPage and page fields with the base class. Row buttons reach the
 * activity through BillAdapter.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.holder.AtcBuyOrderHold;
import com.lorsarix.alaxiu.atc.model.AtcBuyOrderModel;
import com.lorsarix.alaxiu.atc.model.AtcUserAccountModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.activity.AuthPhoneActivity;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * des：某个用户的卖盘
 */
public class AtcBuyListOfUserActivity extends IMBaseActivity {
    /**
     * Package-private so AtcBuyListOfUserActivity_ViewBinding can assign these views.
     */
    CircleImageView imageAvatar;
    TextView txtName;
    TextView txtNumTotal;
    TextView txtNumMonth;
    TextView txtPriceMax;
    TextView txtPriceMin;
    ListView listView;

    public static Intent getIntent(Context mContext, String userId) {
        Intent intent = new Intent(mContext, AtcBuyListOfUserActivity.class);
        // The "salerId" key must match the one initView reads back.
        intent.putExtra("salerId", userId);
        return intent;
    }

    private List<AtcBuyOrderModel> dataSource = new ArrayList<>();
    private BillAdapter adapter;

    //交易者id
    private String salerId;

    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_buy_list_of_user;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        automHidenKeyBoard();
        initTopBar("交易中心", true);
        //设置状态栏
        setStatusBar(R.color.bg_atc);
        //获取传递过来的数据
        salerId = getIntent().getStringExtra("salerId");
        // Returning here skips the adapter and refresh setup, so no order query is made for an
        // empty id.
        if (ViewUtil.isEmptyString(salerId)) {
            showToast("交易者id不能为空");
            finishWithResultCancel();
            return;
        }
        //设置适配器
        adapter = new BillAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int pos) {
            }
        });
        listView.setAdapter(adapter);

        setSmartRefreshLayout();
        // Starts the first order page load, the same path a pull-to-refresh takes.
        smartRefreshLayout.autoRefresh();
        //设置数据
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header figures update after returning from a buy. Errors
        // are ignored, and the header keeps its previous values.
        AtcHttpTool.queryAtcSaleAccountInfoByUserId(salerId, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T data) {
                if (errorMsg == null) {
                    AtcUserAccountModel userAccountModel = (AtcUserAccountModel) data;
                    setInfo(userAccountModel);
                }
            }
        });
    }

    private void setInfo(AtcUserAccountModel userAccountModel) {
        // A null model leaves the header untouched.
        if (userAccountModel == null) return;

        txtName.setText(userAccountModel.getUserName());
        ImageManger.loadImage(mContext, imageAvatar, userAccountModel.getUserAvatar(), R.mipmap.im_avatar_default);

        txtNumMonth.setText(userAccountModel.getMonthSaleAmount());
        txtNumTotal.setText(userAccountModel.getAllSaleAmount());
        txtPriceMax.setText(userAccountModel.getMaxPrice());
        txtPriceMin.setText(userAccountModel.getMinPrice());
    }

    /**
     * des:刷新
     */
    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // Resetting hasNextPage lets a refresh fetch again after the last page was reached.
        isInitData = false;
        hasNextPage = true;

        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page is the last page that loaded successfully, so a failed load-more retries the same
        // number.
        queryData(page + 1);
    }

    private void queryData(final int pageNum) {
        // Skips the call while a request is in flight, so overlapping refresh and load-more
        // requests don't both run.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!hasNextPage) {
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }
        // No sort parameters are sent, so the rows keep the order the server returns.
        AtcHttpTool.queryAtcBuyListOfUser(salerId, pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String errorMsg, boolean isLastPage, List<T> datas) {
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();

                if (errorMsg == null) {
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNum == 1) {
                        dataSource.clear();
                    }
                    page = pageNum;
                    dataSource.addAll((List<AtcBuyOrderModel>) datas);
                    adapter.notifyDataSetChanged();
                } else showToast(errorMsg);

                // Updated on failure too, from the isLastPage value the callback passes.
                hasNextPage = !isLastPage;
            }
        });
    }

    private void showSettingPayPasswordDialog() {
        new SettingPayPasswordDialog(mContext, new OnDialogSureLister() {
            @Override
            public void onSure() {
                // The result of this request (301) also reaches onActivityResult and reloads the
                // orders.
                startActivityForResult(AuthPhoneActivity.getIntent(mContext, AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD), 301);
            }
        }).show();
    }

    /**
     * Serves as the AtcBuyOrderHold listener, so row buttons call these methods.
     */
    class BillAdapter extends WTSBaseAdapter<AtcBuyOrderModel> implements AtcBuyOrderHold.OnAtcBuyOrderHoldListener {
        public BillAdapter(List<AtcBuyOrderModel> datas, OnWTSItemClickListener listener) {
            super(datas, listener);
        }

        @Override
        protected WTSBaseHolder<AtcBuyOrderModel> getHolder() {
            return new AtcBuyOrderHold(mContext, this);
        }

        /**
         * With no pay password set, the setup dialog is shown instead of the buy screen (request
         * 18).
         */
        @Override
        public void buyBtnClick(AtcBuyOrderModel orderModel) {
            //是否设置了支付密码
            if (!SharedPreUtil.getInstance().isHasPayPassword())
                showSettingPayPasswordDialog();
            else startActivityForResult(AtcBuyActivity.getIntent(mContext, orderModel), 18);
        }

        @Override
        public void moreBtnClick(AtcBuyOrderModel orderModel) {
        }

        @Override
        public void delSaleOrderClick(AtcBuyOrderModel orderModel) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a buy the rows show the orders' new residue, as on the full buy list.
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }
}
