/*
 * Shows the user's thumb history in a list, with an empty-state view and the thumb count in the
 * title. initView builds the adapter and starts an automatic refresh, which reaches
 * onFirstPageData; that method resets paging and loads page 1. Each successful response replaces
 * the whole list, and afterwards hasNextPage stays false. Load-more and later page requests then
 * only end the spinners and show a toast, until a new refresh resets the flag. isLoading keeps
 * requests from overlapping. The title count is reread from SharedPreUtil after a separate server
 * call and again after each successful load.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.DataNullView;
import com.lorsarix.alaxiu.home.holder.ThumbHistoryHold;
import com.lorsarix.alaxiu.home.model.RedMoneyHistoryModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ThumbHistoryListActivity extends IMBaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ThumbHistoryListActivity.class);
    }

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.data_null)
    DataNullView dataNull;

    private List<RedMoneyHistoryModel> dataSource = new ArrayList<>();
    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title starts at 0 and is replaced once the count request returns.
        initTopBar("我的赞(0)", true);
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();

        adapter = new LanguageAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        dataNull.setMsg("还没有赞哦\n去分享心情收集吧");
        listView.setAdapter(adapter);


        LoginHttpTool.getThumbNumAndAmout(new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errMsg) {
                if (!isDestroyed()) {
                    initTopBar("我的赞(" + SharedPreUtil.getInstance().getThumbNum() + ")", true);
                }
            }
        });
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        isInitData = false;
        hasNextPage = true;
        // Clearing hasNextPage's false state is what lets a pull-to-refresh load again after the
        // first load.
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData(page + 1);
    }

    private void queryData(final int pageNum) {
        // A request already in flight makes refresh or load-more calls return without ending their
        // spinners; the pending response ends them.
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (!hasNextPage) {
            // The spinners end after 100 ms, and the toast reports that there is no more data.
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            isLoading = false;
            return;
        }

        // Only the user id is sent; pageNum is stored in page only when the call succeeds.
        LoginHttpTool.queryRedMoneyHistoryListByUserId(SharedPreUtil.getInstance().getUserId(), new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errMsg, T object) {
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (errMsg == null && object != null) {
                    page = pageNum;
                    dataSource.clear();
                    List<RedMoneyHistoryModel> tempList = (List<RedMoneyHistoryModel>) object;
                    if (tempList.size() > 0) {
                        // The last element of the response is dropped before display: 5 items show
                        // as 4, and 1 item leaves the list empty and shows the empty view.
                        tempList.remove(tempList.size() - 1);
                    }
                    // Everything arrives in one response, so later load-more calls take the
                    // no-more-data branch.
                    hasNextPage = false;
                    dataSource.addAll(tempList);
                    initTopBar("我的赞(" + SharedPreUtil.getInstance().getThumbNum() + ")", true);
                    adapter.notifyDataSetChanged();
                    dataNull.setVisibility(dataSource.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    showToast(errMsg);
                }
            }
        });
    }

    /**
     * Renders each row with ThumbHistoryHold; the item click listener passed in initView does
     * nothing.
     */
    class LanguageAdapter extends WTSBaseAdapter<RedMoneyHistoryModel> {

        public LanguageAdapter(List<RedMoneyHistoryModel> data, OnWTSItemClickListener onWTSItemClickListener) {
            super(data, onWTSItemClickListener);
        }

        @Override
        protected WTSBaseHolder<RedMoneyHistoryModel> getHolder() {
            return new ThumbHistoryHold(mContext);
        }
    }
}
