/*
 * Shows the user's items in a ListView, loaded page by page through YinZiHttpTool.list.
 * Pull-to-refresh reloads page 1, and load-more asks for the page after the last one loaded. The
 * inherited fields isLoading, hasNextPage, page and isInitData carry state between the request and
 * its callback. The adapter reads the same data list that the callback fills. The top-bar plus
 * button opens the creating screen.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.yinzi.holder.YinZiListHold;
import com.lorsarix.alaxiu.yinzi.model.YinZiModel;
import com.lorsarix.alaxiu.yinzi.tool.YinZiHttpTool;

import java.util.ArrayList;
import java.util.List;

public class YinZiListActivity extends IMBaseActivity {

    public static Intent getIntent (Context context) {
        return new Intent(context, YinZiListActivity.class);
    }

    @Override
    public int getLayoutId () {
        return R.layout.yinzi_activity_list;
    }

    @Override
    public void initView (Bundle savedInstanceState) {
        initTopBar("引子", true);
        setStatusBar(R.color.white);

        // The adapter is given the data list itself, so clearing or adding to data and then
        // calling notifyDataSetChanged is enough to redraw the rows.
        adapter = new YinZiAdapter(data, item -> {

        });

        listView.setAdapter(adapter);

        // The refresh layout is set up before autoRefresh, so the first page loads as soon as the
        // screen opens.
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();

        addRightImageBtn(R.mipmap.icon_yinzi_plus_48x48);
    }

    @Override
    protected void onRightBtnClick () {
        startActivity(YinZiCreatingActivity.getIntent(mContext));
    }

    @BindView(R.id.lv_yin_zi)
    ListView listView;

    YinZiAdapter adapter;
    List<YinZiModel> data = new ArrayList<>();

    @Override
    protected void onFirstPageData () {
        super.onFirstPageData();
        // hasNextPage is reset so a refresh after reaching the last page can still load again.
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage () {
        super.onLoadMorePage();
        // page changes only after a successful response. If page 2 is loaded and the request for 3
        // fails, page stays 2 and the next load-more asks for 3 again.
        queryData(page + 1);
    }

    private void queryData (final int pageNum) {
        // Stops a second request while one is running. isLoading is reset in the response
        // callback, or at once when the last page is already known.
        if (isLoading) {
            return;
        }

        isLoading = true;

        // When the last page is already known, both indicators close after 100 ms and no request
        // is sent.
        if (!hasNextPage) {
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            isLoading = false;
            return;
        }

        YinZiHttpTool.list(
                pageNum,
                new BaseHttpTool.OnHttpListListener() {

                    @Override
                    public <T> void onResult (
                            String errMsg, boolean isLastPage, List<T> yinZis
                    ) {
                        // The flags reset on every response, success or error, so a failed request
                        // does not block later ones.
                        isLoading = false;
                        isInitData = true;

                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();

                        if (errMsg != null) {
                            showToast(errMsg);
                        } else {
                            // Page 1 replaces the list and any later page is appended.
                            if (pageNum == 1) {
                                data.clear();
                            }

                            page = pageNum;
                            // The cast is needed because the callback types the list by its own
                            // type parameter T, not by the model class.
                            data.addAll((List<YinZiModel>) yinZis);
                            adapter.notifyDataSetChanged();
                            // The empty view appears only after a successful response that leaves
                            // the list with no rows.
                            setDataNullViewVisible(data.size() == 0);
                        }

                        // The callback's isLastPage updates hasNextPage even when the response
                        // carries an error.
                        hasNextPage = !isLastPage;
                    }
                }
        );
    }

    /**
     * As an inner class it can read the activity's mContext when creating holders.
     */
    class YinZiAdapter extends WTSBaseAdapter<YinZiModel> {
        public YinZiAdapter(
                List<YinZiModel> data,
                OnWTSItemClickListener listener
        ) {
            super(data, listener);
        }

        @Override
        protected WTSBaseHolder<YinZiModel> getHolder () {
            // A new holder is created on each call, and each holder builds its own row view.
            return new YinZiListHold(mContext);
        }
    }
}
