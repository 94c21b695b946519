/*
 * Shows the details of one ATC bill, chosen by the billId extra that getIntent stores and initView
 * reads back. initView does not query directly. It starts an automatic refresh on the shared
 * smartRefreshLayout, and the refresh callbacks onFirstPageData and onLoadMorePage both end in
 * queryData. queryData fetches the bill by id and passes the result to setInfo, which fills the
 * views. The isLoading and isInitData flags and the refresh layout come from the base activity.
 * The view fields are filled by ButterKnife.bind in onCreate.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.holder.AtcHistoryHold;
import com.lorsarix.alaxiu.atc.model.AtcHistoryDetailModel;
import com.lorsarix.alaxiu.atc.model.AtcHistoryModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AtcHistoryDetailActivity extends IMBaseActivity {
    /**
     * The generated binding class assigns these view fields, so they are null before binding and
     * again after unbind.
     */
    CircleImageView imageIcon;
    TextView txtName;
    TextView txtMoney;
    TextView txtStatus;
    TextView txtType;
    TextView txtPrice;
    TextView txtMoneyTotal;
    TextView txtDate;
    TextView txtPayMethod;
    TextView txtDateEnd;
    TextView txtOrderNo;
    ImageView imageAtcMoney;
    /**
     * The extra key must match the key read in initView, or billId will be null there.
     */
    public static Intent getIntent(Context context, String billId) {
        Intent intent = new Intent(context, AtcHistoryDetailActivity.class);
        intent.putExtra("billId", billId);
        return intent;
    }
    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_history_detail;
    }

    private String billId;

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("ATC账单详情", true);
        // Without the extra, billId is null and is passed unchanged to the detail query.
        billId = getIntent().getStringExtra("billId");
        automHidenKeyBoard();

        setSmartRefreshLayout();
        // The bill is loaded only through this refresh; nothing else here calls queryData.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Null data leaves every view as it was. Type 2 gets the sold status and sale icon, and any
     * other type gets the bought status. The type text is set only for bill type 1. Channels 1, 2
     * and 3 each have a payment label, and every other value, including 0, falls back to the ATC
     * label.
     */
    private void setInfo(AtcHistoryDetailModel data){
        if (data==null)
            return;
        ImageManger.loadImage(mContext,imageIcon,data.getTraderAvatar(),R.mipmap.im_avatar_default);
        txtName.setText(data.getName());
        if(data.getType()==2){
            txtMoney.setText(data.getAmount());
            txtStatus.setText("卖出成功");
            imageAtcMoney.setImageResource(R.mipmap.atc_money_sale);
        }
        else {
            txtMoney.setText(data.getAmount());
            txtStatus.setText("买入成功");
            imageAtcMoney.setImageResource(R.mipmap.atc_money_buy);
        }
        if (data.getBillType() == 1) {
            txtType.setText("ATC交易");
        }
        if (data.getChannel() == 1) {
            txtPayMethod.setText("微信宝支付");
        } else if(data.getChannel() == 2){
            txtPayMethod.setText("支付宝支付");
        }else if(data.getChannel() == 3){
            txtPayMethod.setText("阿拉秀钱包支付");
        } else {
            txtPayMethod.setText("ATC支付");
        }

        // Both amounts pass through FormatUtil.formatMoney and get a yuan sign in front.
        txtPrice.setText("¥"+ FormatUtil.formatMoney(data.getPrice()));
        txtMoneyTotal.setText("¥"+ FormatUtil.formatMoney(data.getMoney()));
        // The created and end timestamps are converted from UTC to local time for display.
        txtDate.setText(FormatUtil.formateUtcDateToLocalSim(data.getCreatedAt()));
        txtDateEnd.setText(FormatUtil.formateUtcDateToLocalSim(data.getTradeEndAt()));
        txtOrderNo.setText(data.getCode());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.white);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // The flags are reset before every first-page load so the query is treated as a fresh
        // start.
        isInitData = false;
        hasNextPage = true;
        queryData();
    }
    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData();
    }

    private void queryData() {
        // The guard drops overlapping calls. The callback clears the flag, so the next refresh can
        // query again.
        if (isLoading) return;
        isLoading = true;
        AtcHttpTool.queryAtcHistoryDetailById(billId, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T data) {
                isLoading = false;
                isInitData = true;
                // Both indicators are finished because this one request serves both the refresh
                // path and the load-more path.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (error == null) {
                    setInfo((AtcHistoryDetailModel) data);
                    } else {
                    showToast(error);
                    }
                }
        });
    }
    /**
     * Adapter over AtcHistoryModel rows that uses AtcHistoryHold for each row.
     */
    class BillAdapter extends WTSBaseAdapter<AtcHistoryModel> {
        public BillAdapter(List<AtcHistoryModel> dataSource, OnWTSItemClickListener clickListener) {
            super(dataSource, clickListener);
        }

        @Override
        protected WTSBaseHolder<AtcHistoryModel> getHolder() {
            return new AtcHistoryHold(AtcHistoryDetailActivity.this.mContext);
        }
    }
}
