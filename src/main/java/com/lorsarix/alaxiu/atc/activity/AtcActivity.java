/*
 * Shows the user's ATC balances and a paged list of their ATC history, and opens the buy, sale and
 * bill-detail screens. setInfo reads the balances from SharedPreUtil. queryData fills the list,
 * driven by onFirstPageData, onLoadMorePage and onActivityResult through inherited paging state
 * (page, hasNextPage, isLoading, isInitData) and the inherited smartRefreshLayout. BillAdapter
 * draws rows from dataSource, which queryData changes in place before notifying the adapter.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.holder.AtcHistoryHold;
import com.lorsarix.alaxiu.atc.model.AtcHistoryModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.atc.tool.StatusBarUtils;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AtcActivity extends IMBaseActivity {
    private ListView mListView;
    private BillAdapter adapter;
    private TextView txt_money_free, txt_money_atc, txt_money_atc_min, txt_money_freeze;
    /**
     * Shared by reference with BillAdapter, so queryData must clear and append to this same list
     * rather than assign a new one, or the adapter would keep showing the old rows.
     */
    private List<AtcHistoryModel> dataSource = new ArrayList<>();

    public static Intent getIntent(Context context) {
        return new Intent(context, AtcActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        automHidenKeyBoard();
        txt_money_free = findViewById(R.id.txt_money_free);
        txt_money_freeze = findViewById(R.id.txt_money_freeze);
        txt_money_atc = findViewById(R.id.txt_money_atc_int);
        mListView = findViewById(R.id.listView);
        txt_money_atc_min = findViewById(R.id.txt_money_cny_min);

        adapter = new BillAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes dataSource directly, so it relies on the adapter showing
                // exactly this list in order; the detail screen receives only the bill id.
                startActivity(AtcHistoryDetailActivity.getIntent(mContext, dataSource.get(position).getBillId()));
            }
        });
        mListView.setAdapter(adapter);
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);
        setInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_atc;
    }

    /**
     * AtcActivity_ViewBinding binds this to the back, buy and sale views. onActivityResult does
     * not check request codes 101 and 102, and it reloads for any result.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_comeback:
                finishWithResultCancel();
                break;
            case R.id.txt_buy:
                startActivityForResult(new Intent(mContext, AtcBuyListActivity.class), 102);
                break;
            case R.id.txt_sale:
                startActivityForResult(new Intent(mContext, AtcSaleListActivity.class), 101);
                break;
        }
    }

    class BillAdapter extends WTSBaseAdapter<AtcHistoryModel> {

        public BillAdapter(List<AtcHistoryModel> dataSource, OnWTSItemClickListener listener) {
            super(dataSource, listener);
        }

        @Override
        protected WTSBaseHolder<AtcHistoryModel> getHolder() {
            return new AtcHistoryHold(mContext);
        }
    }

    /**
     * A stored value is shown only when ViewUtil.isNumbers accepts it, and a placeholder is shown
     * otherwise, so a missing or malformed value never reaches the views.
     */
    private void setInfo() {
        if (ViewUtil.isNumbers(SharedPreUtil.getInstance().getAtcMoneyFree())) {
            txt_money_free.setText(SharedPreUtil.getInstance().getAtcMoneyFree());
        } else {
            txt_money_free.setText("0000");
        }
        if (ViewUtil.isNumbers(SharedPreUtil.getInstance().getAtcMoneyFreeze())) {
            txt_money_freeze.setText(SharedPreUtil.getInstance().getAtcMoneyFreeze());
        } else {
            txt_money_freeze.setText("0000");
        }
        if (ViewUtil.isNumbers(SharedPreUtil.getInstance().getAtcMoney())) {
            String atc = SharedPreUtil.getInstance().getAtcMoney();
            // The formatted total is split at its first dot. For example, if formatMoney yields
            // "1234.50", txt_money_atc shows "1234" and txt_money_atc_min shows ".50", with the
            // dot included.
            atc = FormatUtil.formatMoney(atc);
            // Integer part and fractional part are shown in separate views
            txt_money_atc.setText(atc.substring(0, atc.indexOf(".")));
            txt_money_atc_min.setText(atc.substring(atc.indexOf(".")));

        } else {
            txt_money_atc.setText("0");
            txt_money_atc_min.setText("00");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.with(this).setDrawable(
                ContextCompat.getDrawable(this, R.mipmap.atc_top_bar_bg)).init();
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paging is reset the same way as in onFirstPageData, so queryData(1) is not stopped by an
        // exhausted hasNextPage, and the list is replaced.
        isInitData = false;
        hasNextPage = true;
        queryData(1);
        AtcHttpTool.queryAtcAccountInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T data) {
                if (error == null) {
                    // The response can arrive after the screen is closed, and the views are not
                    // touched then.
                    if (isDestroyed()) return;
                    setInfo();
                }
            }
        });
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData(page + 1);
    }

    /**
     * Loads one history page: pageNum 1 replaces dataSource, and any higher page appends to it.
     */
    private void queryData(final int pageNum) {
        // Blocks overlapping requests. The flag is cleared in the response callback, whether or not
        // it failed, and when there is no next page.
        if (isLoading) return;
        isLoading = true;
        // With no next page, no request is sent. Both indicators close after 100 ms and a toast is
        // shown, and isLoading is cleared so a later refresh can run.
        if (!hasNextPage) {
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }
        AtcHttpTool.queryMyAtcHistoryList(pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean hasNextPage, List<T> datas) {
                // Runs on both outcomes. It releases the loading guard and closes both indicators,
                // because either a refresh or a load-more may have started this request.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (error == null) {
                    if (pageNum == 1)
                        dataSource.clear();
                    // page advances only on success, so a failed load-more asks for the same page
                    // again. For example, once pages 1 and 2 have loaded, page is 2 and the next
                    // load-more asks for 3.
                    page = pageNum;
                    dataSource.addAll((List) datas);
                    adapter.notifyDataSetChanged();
                    setDataNullViewVisible(dataSource.size() == 0);
                } else {
                    showToast(error);
                }
                AtcActivity.this.hasNextPage = !hasNextPage;
            }
        });
    }
}
