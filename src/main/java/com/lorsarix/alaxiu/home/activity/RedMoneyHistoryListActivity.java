/*
 * Paged list of mood red-packet bills with a running total at the top. The inherited refresh
 * layout drives paging: a pull or the initial auto refresh calls onFirstPageData, and scrolling
 * calls onLoadMorePage. Both go through queryData, which shares the inherited page, isLoading,
 * hasNextPage and isInitData state. The total first shows the cached amount and is redrawn once
 * getThumbNumAndAmout returns. Tapping a row opens that bill's detail.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.DataNullView;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.activity.BillDetailActivity;
import com.lorsarix.alaxiu.me.hold.BillHold;
import com.lorsarix.alaxiu.me.model.BillModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情红包历史记录
 */
public class RedMoneyHistoryListActivity extends IMBaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.data_null)
    DataNullView dataNull;
    @BindView(R.id.txt_money)
    TextView txtMoney;
    private List<BillModel> dataSource = new ArrayList<>();
    private BillAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields through the generated binding class.
        ButterKnife.bind(this);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RedMoneyHistoryListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_money_history_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("我的心情红包",true);
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        // The adapter wraps dataSource itself, so queryData mutates that list in place and only
        // needs notifyDataSetChanged.
        adapter = new BillAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BillModel model = dataSource.get(position);
                startActivity(BillDetailActivity.getIntent(mContext,model));
            }
        });
        dataNull.setMsg("还没有心情红包哦\n去分享心情收集吧");
        listView.setAdapter(adapter);
        // The cached total is shown at once. The callback below re-reads the cache whether or not
        // errorMessage is set.
        txtMoney.setText("总额 ¥"+ FormatUtil.formatMoney(SharedPreUtil.getInstance().getThumbAmount()));
        LoginHttpTool.getThumbNumAndAmout(new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errorMessage) {
                txtMoney.setText("总额 ¥"+ FormatUtil.formatMoney(SharedPreUtil.getInstance().getThumbAmount()));
            }
        });
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // Resets hasNextPage so a refresh works again after an earlier response reported the last
        // page.
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page holds the last successfully loaded page: after page 2 loads, load-more asks for 3.
        queryData(page + 1);
    }

    class BillAdapter extends WTSBaseAdapter<BillModel> {
        public BillAdapter(List<BillModel> data, OnWTSItemClickListener onItemClickListener) {
            super(data, onItemClickListener);
        }

        @Override
        protected WTSBaseHolder<BillModel> getHolder() {
            return new BillHold(mContext);
        }
    }

    private void queryData(final int newPage) {
        // Drops a request while one is in flight, so overlapping refresh and load-more calls
        // cannot both append.
        if (isLoading) return;
        isLoading = true;
        // After the last page, both spinners are closed with a 100 ms delay, a toast is shown, and
        // no request is sent.
        if (!hasNextPage) {
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            isLoading = false;
            return;
        }
        MeHttpTool.queryBillRedMoneyList(newPage, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String errorMessage, boolean isTheLastPage, List<T> object) {
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (errorMessage == null) {
                    // Page 1 replaces the list and later pages append. page changes only on
                    // success, so a failed load-more retries the same page.
                    if (newPage == 1) {
                        dataSource.clear();
                    }
                    page = newPage;
                    dataSource.addAll((List) object);
                    adapter.notifyDataSetChanged();
                    dataNull.setVisibility(dataSource.size() == 0 ? View.VISIBLE : View.GONE);
                    setDataNullViewVisible(dataSource.size() == 0);
                } else {
                    showToast(errorMessage);
                }
                // Updated even when errorMessage is set, from whatever isTheLastPage the callback
                // reports.
                hasNextPage = !isTheLastPage;
            }
        });
    }
}
