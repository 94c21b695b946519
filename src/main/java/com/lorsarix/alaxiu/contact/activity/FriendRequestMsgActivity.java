/*
 * Shows friend requests as a paged list, lets each one be agreed to or refused in place, and opens
 * a detail screen for a tapped row. onFirstPageData and onLoadMorePage both lead to queryData,
 * which shares the inherited page, hasNextPage and isLoading fields with them. Agree and refuse
 * taps come back from each row holder into RequestAdapter, which posts them and then updates only
 * that row's state. A non-null result from the detail screen reloads the list from page one.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.holder.FriendRequestHold;
import com.lorsarix.alaxiu.contact.model.FriendRequestModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请消息
 */
public class FriendRequestMsgActivity extends IMBaseActivity{

    /**
     * Builds the plain launch intent, because this screen reads no extras.
     */
    public static Intent getIntent(Context context){
        return new Intent(context,FriendRequestMsgActivity.class);
    }
    /**
     * Backs both the adapter and the row click handler, so a clicked position indexes the same
     * list that is drawn. queryData replaces its contents on page one and appends to it on later
     * pages.
     */
    private List<FriendRequestModel> dataSource = new ArrayList<>();
    private RequestAdapter adapter;

    private ListView listView;
    private LinearLayout linearNull;
    @Override
    public void initView(Bundle bundle) {
        initTopBar("好友申请",true);
        listView = findViewById(R.id.listView);
        linearNull = findViewById(R.id.linear_null);

        setSmartRefreshLayout();
        // Starts the refresh flow that leads to onFirstPageData, so the first page loads without a
        // pull gesture.
        smartRefreshLayout.autoRefresh();
        adapter = new RequestAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Request code 1 is matched in onActivityResult, which reloads the list when the
                // detail screen returns data.
                startActivityForResult(FriendRequestDetailActivity.getIntent(mContext,dataSource.get(position)),1);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // Paging is reopened so that a refresh still reaches the server after the last page was
        // reached. Without this, queryData would take the no-more-data branch.
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page holds the last page that loaded successfully, so after a failed load the same next
        // page is requested again.
        queryData(page+1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            if (data != null) {
                // Any non-null result reloads from page one, and the result code is not checked.
                // If a load is already running, queryData drops this reload.
                onFirstPageData();
                Log.i("t1","update DATA");
            }
        }
    }
    private void queryData(int toPage){
        // A call made while a request is in flight is dropped; the response callback clears the
        // flag, or the no-more-pages branch at once.
        if (isLoading) return;
        isLoading = true;
        if (hasNextPage){
            ContactHttpTool.queryFriendRequestList(toPage, new BaseHttpTool.OnHttpListListener() {
                @Override
                public <T> void onResult(String error, boolean isEnd, List<T> datas) {
                    isLoading = false;
                    isInitData = true;
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();

                    if (error == null) {
                        // Only a successful response moves page and hasNextPage forward. For
                        // example, loading page 3 with isEnd true sets page to 3 and stops further
                        // paging.
                        page = toPage;
                        hasNextPage = !isEnd;
                        if (toPage == 1){
                            // Page one replaces the list, so a refresh doesn't duplicate rows.
                            // Later pages append to it.
                            dataSource.clear();
                        }
                        dataSource.addAll((List<FriendRequestModel>)datas);
                        adapter.notifyDataSetChanged();
                        // The empty view shows only when the merged list has no rows, which
                        // includes an empty first page.
                        linearNull.setVisibility(dataSource.size()>0 ? View.GONE: View.VISIBLE);
                    }else{
                        showToast(error);
                    }
                }
            });
        } else{
            // No request is made on this branch, so the flag is cleared here. The refresh and
            // load-more indicators are stopped after a short delay.
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_friend_request_list;
    }
    /**
     * Acts as the adapter and also as the listener each holder reports agree and refuse taps to,
     * since getHolder passes the adapter itself.
     */
    class RequestAdapter extends WTSBaseAdapter<FriendRequestModel> implements FriendRequestHold.OnFriendRequestHoldListener{

        public RequestAdapter(List<FriendRequestModel> dataSource, OnWTSItemClickListener onWTSItemClickListener) {
            super(dataSource, onWTSItemClickListener);
        }

        @Override
        protected WTSBaseHolder<FriendRequestModel> getHolder() {
            return new FriendRequestHold(mContext,this);
        }

        @Override
        public void onAgree(final FriendRequestModel model) {
            // Both actions require real-name auth. Without it, a dialog is shown and no request is
            // sent.
            if(!SharedPreUtil.getInstance().isAuth()){
                ViewUtil.showAuthRealNameDialog(mContext);
                return;
            }
            showWaittingDialog("请稍后");
            // The request is keyed by the requester's user id taken from the row's model.
            ContactHttpTool.doAgreeRequest(model.getUserId(), new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String msg) {
                    hidenWaittingDialog();

                    if (msg == null){
                        //同意成功
                        model.setReqState(2);
                        // Only the tapped model is changed, to state 2, and the list is redrawn;
                        // nothing is reloaded from the server.
                        notifyDataSetChanged();
                        showToast("同意成功");
                    }else{
                        showToast("同意失败，"+msg);
                    }
                }
            });
        }

        @Override
        public void onRefuse(final FriendRequestModel model) {
            if(!SharedPreUtil.getInstance().isAuth()){
                ViewUtil.showAuthRealNameDialog(mContext);
                return;
            }
            showWaittingDialog("请稍后");
            ContactHttpTool.doRefuseRequest(model.getUserId(), new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String msg) {
                    hidenWaittingDialog();
                    if (msg == null){
                        //拒绝成功
                        model.setReqState(3);
                        // Works like agree but sets state 3. On an error message the row is left
                        // unchanged.
                        notifyDataSetChanged();
                        showToast("拒接成功");
                    }else{
                        showToast("拒接失败，"+msg);
                    }
                }
            });
        }
    }
}
