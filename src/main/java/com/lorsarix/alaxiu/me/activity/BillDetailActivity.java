/*
 * Shows the details of one bill passed in as a serialized BillModel under the "data" extra.
 * ButterKnife fills the view fields through BillDetailActivity_ViewBinding. initData then copies
 * the model's labels, amount, dates and order ID into them. Missing dates show "--", and a leading
 * minus is removed from the amount before display.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.BillModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 账单详情
 */
public class BillDetailActivity extends IMBaseActivity {

    /**
     * Set from the Intent in initView. It is null when the extra is absent, and then initData
     * leaves every view untouched.
     */
    private BillModel data;
    /**
     * These view fields are assigned directly by BillDetailActivity_ViewBinding, so they must not
     * be private.
     */
    CircleImageView imageBank;
    TextView txtPayMethod;
    TextView txtMoney;
    TextView txtStatus;
    TextView txtType;
    TextView txtAmount;
    TextView txtProcessStatus;
    TextView txtArriveDate;
    TextView txtCreateDate;
    TextView txtOrderNo;

    public static Intent getIntent(Context context, BillModel data) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("账单详情", true);

        data = (BillModel) getIntent().getSerializableExtra("data");

        initData();
    }

    private void initData() {
        if(data == null) {
            return;
        }

        // 图标
        ImageManger.loadImage(mContext, imageBank, data.getOperationImage(), R.mipmap.me_avatar_default);

        // 交易类型
        txtType.setText(data.getTradeTypeLabel());

        // 支付方法：
        txtPayMethod.setText(data.getOperationLabel());

        // A missing creation time shows "--". A value that fails to parse is caught and logged,
        // leaving the view's previous text.
        if(ViewUtil.isEmptyString(data.getCreatedAt())) {
            txtCreateDate.setText("--");
        } else {
            try {
                FormatUtil.formateDate(data.getCreatedAt(), "MM/dd HH:mm");
                // The shown text comes from formateUtcDateToLocalSim2; the formateDate call before
                // it is there only for its exception, and its result is not used.
                txtCreateDate.setText(FormatUtil.formateUtcDateToLocalSim2(data.getCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(ViewUtil.isEmptyString(data.getArrivedAt())) {
            txtArriveDate.setText("--");
        } else {
            try {
                // Expects "yyyy-MM-ddTHH:mm:ss"-style text: characters 5 to 15 are "MM-ddTHH:mm",
                // and replacing T gives "MM-dd HH:mm". Strings shorter than 16 characters throw,
                // which is caught and leaves the view as is.
                String s = data.getArrivedAt().substring(5, 16);
                txtArriveDate.setText(s.replace("T", " "));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A negative amount is shown without its sign. For example, "-12.50" becomes "12.50". This
        // rewrites the amount stored on data itself, and replace drops every "-" in the string.
        if(!ViewUtil.isEmptyString(data.getAmount()) && data.getAmount().startsWith("-")) {
            data.setAmount(data.getAmount().replace("-", ""));
        }
        // 支付金额
        txtAmount.setText("¥" + FormatUtil.formatMoney(data.getAmount()));

        // 当前金额
        txtMoney.setText("¥" + FormatUtil.formatMoney(data.getAmount()));

        // 交易状态
        txtStatus.setText("-" + data.getResultLabel() + "-");

        // 处理进度
        txtProcessStatus.setText(data.getProgressLabel());

        // 订单编号
        txtOrderNo.setText(data.getOrderId());
    }

    /**
     * ButterKnife.bind runs right after super.onCreate and assigns the view fields that initData
     * writes to.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_bill_detail;
    }
}
