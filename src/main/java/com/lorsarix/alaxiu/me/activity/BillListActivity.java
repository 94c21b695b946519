/*
 * Lists the user's bills for one month page by page, with that month's income and expense totals
 * above the list. The month starts as the current "yyyy-MM" and can be changed with a picker,
 * which restarts the refresh. Paging uses the inherited page, hasNextPage and isLoading fields. A
 * first-page load also fetches the month totals, and later pages append to dataSource. Tapping a
 * row opens BillDetailActivity with that BillModel.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.hold.BillHold;
import com.lorsarix.alaxiu.me.model.BillModel;
import com.lorsarix.alaxiu.me.model.IncomeExpenseOfMonthModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 账单列表
 */
public class BillListActivity extends IMBaseActivity {

    private ListView mListView;
    private BillAdapter adapter;
    private List<BillModel> dataSource = new ArrayList<>();
    private TextView txtExpense;
    private TextView txtIncome;
    private TextView txtMonth;
    /**
     * The month as "yyyy-MM". It is sent with both the totals and list requests and also shown in
     * txtMonth.
     */
    private String date;

    public static Intent getIntent(Context context) {
        return new Intent(context, BillListActivity.class);
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("账单", true);

        mListView = findViewById(R.id.listView);
        txtExpense = findViewById(R.id.txt_exprose);
        txtIncome = findViewById(R.id.txt_income);
        txtMonth = findViewById(R.id.txt_month);

        DateTime dt = new DateTime();
        date = dt.toString("yyyy-MM");
        txtMonth.setText(date);

        // Positions map straight into dataSource, so the adapter must stay bound to this same list
        // instance, which is only cleared and appended to.
        adapter = new BillAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BillModel data = dataSource.get(position);
                Intent intent = BillDetailActivity.getIntent(mContext, data);
                startActivity(intent);
            }
        });
        mListView.setAdapter(adapter);

        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);

        findViewById(R.id.linear_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth();
            }
        });

        initDataNullView();
    }

    /**
     * 选择月份
     */
    private void selectedMonth() {
        // The picker opens at the current month. On selection, page is reset and autoRefresh
        // reloads from page 1 through onFirstPageData.
        AddressTool.showBillDateYearMonthPicker(mContext, date, new AddressTool.OnDateYearMonthPickerListener() {
            @Override
            public void selectedDate(Date dateTime, String str) {
                date = str;
                page = 1;
                txtMonth.setText(date);
                smartRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Makes hasNextPage true again before loading page 1, so a refresh works even after the last
     * page was reached.
     */
    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    /**
     * Requests the page after the last one that loaded: with page 2 loaded, this asks for page 3.
     * page only advances on success, so a failed load retries the same page.
     */
    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData(page + 1);
    }

    private void queryData(int pageNum) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!hasNextPage) {
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            isLoading = false; // no request is made, so nothing else clears it
            return;
        }

        // The totals are fetched only with page 1, in a separate request, and they do not touch
        // the paging flags. On error the old totals remain.
        if(pageNum == 1) {
            // 获取支出收入
            MeHttpTool.queryInOutComeAmountByDate(date, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String error, T data) {
                    if(error == null) {
                        IncomeExpenseOfMonthModel dataModel = (IncomeExpenseOfMonthModel) data;

                        // Expense may come back negative. The sign is removed so the label reads
                        // like "支出¥12.50" for "-12.50".
                        if(!ViewUtil.isEmptyString(dataModel.getExpense()) && dataModel.getExpense().startsWith("-")) {
                            dataModel.setExpense(dataModel.getExpense().replace("-", ""));
                        }

                        txtExpense.setText("支出¥" + FormatUtil.formatMoney(dataModel.getExpense()));
                        txtIncome.setText("收入¥" + FormatUtil.formatMoney(dataModel.getIncome()));
                    }
                }
            });
        }

        // pageNum is captured by the callback, so the response is applied to the page that was
        // requested.
        MeHttpTool.queryBillList(date, pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean isLast, List<T> list) {
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if(error == null) {
                    // Page 1 replaces the list and later pages append, so a month change or a
                    // pull-to-refresh never mixes with old rows.
                    if (pageNum == 1) {
                        dataSource.clear();
                    }
                    page = pageNum;
                    dataSource.addAll((List<BillModel>) list);
                    adapter.notifyDataSetChanged();
                    // The empty-state view appears only when the list holds no bills after a
                    // successful response.
                    setDataNullViewVisible(dataSource.size() == 0);
                } else {
                    showToast(error);
                }
                // Set even when the request failed, taking isLast from that response.
                hasNextPage = !isLast;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_bill_list;
    }

    /**
     * Inner class, so getHolder can reach the activity's mContext when it creates one BillHold per
     * row.
     */
    class BillAdapter extends WTSBaseAdapter<BillModel> {
        public BillAdapter(List<BillModel> dataSource, OnWTSItemClickListener listener) {
            super(dataSource, listener);
        }

        @Override
        protected WTSBaseHolder<BillModel> getHolder() {
            return new BillHold(mContext);
        }
    }
}
