/*
 * Shows the user's blacklist in a paged list that supports pull-to-refresh and load-more. The
 * refresh callbacks call queryData with page 1 or the next page. Its response handler merges the
 * items into dataSource, which is the list the adapter reads. It also updates page and hasNextPage
 * and shows or hides the empty view. Each row holder calls back into the inner adapter: an avatar
 * click opens the contact's detail screen, and a remove action asks the server before dropping the
 * row locally. isLoading keeps requests from overlapping.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.contact.model.ContactBlackListModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.hold.ContactBlackListHold;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MeInfoMyBlackListActivity extends IMBaseActivity {

    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<ContactBlackListModel> dataSource = new ArrayList<>();
    private ListView mListView;
    private ContactBlackAdapter adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoMyBlackListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("黑名单", true);
        mListView = findViewById(R.id.listView);
        // No item-click listener is passed; row actions arrive through the holder listener that
        // the adapter implements.
        adapter = new ContactBlackAdapter(dataSource, null);
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);
        initDataNullView();
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // hasNextPage is reset so a refresh works even after an earlier response was the last
        // page.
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
     * Returns at once while a request is in flight. When no next page is known, it only closes the
     * indicators and shows a toast, with no network call. Example: a response with isLastPage true
     * sets hasNextPage to false, so the next load-more only shows the toast, while pull-to-refresh
     * resets the flag and fetches page 1 again.
     */
    private void queryData(final int pageNum) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!hasNextPage) {
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            // The flag is cleared here because no response callback will come on this path.
            isLoading = false;
            return;
        }
        ContactHttpTool.queryMyBlackList(pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String errorString, boolean isLastPage, List<T> list) {
                // These steps run before the error check, so the indicators also stop when the
                // request fails.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (errorString == null) {
                    // page advances only on success, so a failed load-more asks for the same page
                    // again next time.
                    page = pageNum;
                    if (pageNum == 1) {
                        // Page 1 replaces the list; later pages append to it.
                        dataSource.clear();
                    }
                    hasNextPage = !isLastPage;
                    // The cast assumes the list tool returns ContactBlackListModel items.
                    dataSource.addAll((Collection<? extends ContactBlackListModel>) list);
                    // The data is merged before this check; only the UI updates are skipped once
                    // the screen is gone.
                    if (isDestroyed()) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    setDataNullViewVisible(dataSource.size() == 0);
                } else {
                    showToast(errorString);
                }
            }
        });
    }

    /**
     * The adapter doubles as the holder listener, so each row's actions run with access to the
     * activity's list and helpers.
     */
    class ContactBlackAdapter extends WTSBaseAdapter<ContactBlackListModel> implements ContactBlackListHold.OnContactBlackListHoldListener {
        public ContactBlackAdapter(List<ContactBlackListModel> listData, OnWTSItemClickListener listener) {
            super(listData, listener);
        }

        @Override
        protected WTSBaseHolder<ContactBlackListModel> getHolder() {
            return new ContactBlackListHold(mContext, this);
        }

        @Override
        public void onAvatarClick(final ContactBlackListModel data) {
            startActivity(ContactInfoDetailActivity.getIntent(mContext, null, data.getId()));
        }

        @Override
        public void removeFromBlackList(final ContactBlackListModel data) {
            showWaittingDialog(null);
            // The row is removed only after the server reports success; on an error string the
            // list stays as it was and a toast shows the reason.
            ContactHttpTool.doMoveFriendFromBlackList(data.getId(), new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String string) {
                    hidenWaittingDialog();
                    if (string == null) {
                        if (isDestroyed()) {
                            return;
                        }
                        dataSource.remove(data);
                        notifyDataSetChanged();
                    } else {
                        showToast("移除失败，" + string);
                    }
                }
            });
        }
    }
}
