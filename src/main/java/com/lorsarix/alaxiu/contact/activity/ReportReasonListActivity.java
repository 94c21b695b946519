/*
 * Shows a fixed list of five report reasons for the user whose id arrives as the "hxId" extra, and
 * opens ReportUserActivity with that id and the tapped reason. The list is filled only by
 * queryData, which runs from the first-page and load-more hooks of the refresh layout, so the auto
 * refresh started in initView is what fills it on opening. The one dataSource list is shared by
 * the adapter, the click listener and queryData, so an adapter index maps straight to the model
 * tapped. A result from the report screen that is RESULT_OK with data closes this screen too.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.holder.ReportReasonHold;
import com.lorsarix.alaxiu.contact.model.ReportReasonModel;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面：举报理由列表界面
 */
public class ReportReasonListActivity extends IMBaseActivity {
    private ListView mListView;
    private LanguageAdapter adapter;
    private List<ReportReasonModel> dataSource;
    private String hxId;

    /**
     * The list is created here, before initView runs, so the adapter, the click listener and
     * queryData all work on the same instance for the life of the activity.
     */
    public ReportReasonListActivity() {
        dataSource = new ArrayList<>();
    }

    /**
     * initView reads the id back under the same "hxId" key, so a caller that leaves it out or
     * passes an empty id gets a toast and a closed screen.
     */
    public static Intent getIntent(Context context, String hxId) {
        Intent intent = new Intent(context, ReportReasonListActivity.class);
        intent.putExtra("hxId", hxId);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("选择举报理由", true);
        hxId = getIntent().getStringExtra("hxId");
        if (ViewUtil.isEmptyString(hxId)) {
            showToast("hxId不能为空");
            finish();
        }
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new LanguageAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The request code 1 is not checked on return; onActivityResult reacts to any
                // RESULT_OK that carries data.
                ReportReasonModel model = dataSource.get(index);
                // 打开举报描述页面，带上所选的举报理由
                startActivityForResult(ReportUserActivity.getIntent(mContext, hxId, model.getReason()),1);
            }
        });

        // The layout must be set up first, because autoRefresh and queryData both use
        // smartRefreshLayout.
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);
    }

    // 监听该界面的返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果出现返回数据，就关闭当前页面
        if (data != null && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        queryData();
    }

    @Override
    protected void onLoadMorePage() {
        // Loading more calls the same queryData, which clears and re-adds the same reasons, so the
        // list stays at five entries however often it pages.
        super.onLoadMorePage();
        queryData();
    }

    /**
     * The reasons are built locally with no request, and clearing first stops repeated refreshes
     * from adding duplicates; both indicators are stopped after 200 ms whichever one started.
     */
    private void queryData() {
        // 先停止刷新状态
        smartRefreshLayout.finishLoadMore(200);
        smartRefreshLayout.finishRefresh(200);
        dataSource.clear();
        dataSource.add(new ReportReasonModel("该账号发布色情/违法等不良信息"));
        dataSource.add(new ReportReasonModel("该账号存在欺诈骗钱行为"));
        dataSource.add(new ReportReasonModel("该账号对我进行骚扰"));
        dataSource.add(new ReportReasonModel("侵犯未成年人权益"));
        dataSource.add(new ReportReasonModel("该账号存在其它违规行为"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        // The shared layout must contain R.id.listView, which initView looks up by that id.
        return R.layout.ct_activity_friend_request_list;
    }

    /**
     * Builds one ReportReasonHold per row over the shared dataSource passed in from initView.
     */
    class LanguageAdapter extends WTSBaseAdapter<ReportReasonModel> {

        public LanguageAdapter(List<ReportReasonModel> datas, OnWTSItemClickListener listener) {
            super(datas, listener);
        }

        @Override
        protected WTSBaseHolder<ReportReasonModel> getHolder() {
            return new ReportReasonHold(mContext);
        }
    }
}
