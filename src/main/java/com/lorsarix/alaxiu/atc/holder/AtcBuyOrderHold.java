/*
 * Binds one row of a buy-order list that has no trader avatar or name. initItemView looks up the
 * views and wires three click targets, and initData fills in the price, amounts and date for each
 * item and picks the buttons by ownership. The click handlers read the data field when tapped, so
 * they report the model from the latest initData call.
 */
package com.lorsarix.alaxiu.atc.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.model.AtcBuyOrderModel;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

public class AtcBuyOrderHold extends WTSBaseHolder<AtcBuyOrderModel> {

    private LinearLayout linearMy;
    private TextView txtDate, txtNum, txtPrice, txtNumSale,
            txtNumSurplus, txtBuy, txtDel;

    /**
     * May be null, and each handler checks it before calling.
     */
    private OnAtcBuyOrderHoldListener listener;

    public AtcBuyOrderHold(Context context, OnAtcBuyOrderHoldListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        // Must run before initData, because initData uses the fields set here without guards.
        View view = initItemView(R.layout.atc_row_buy_order);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtBuy = (TextView) view.findViewById(R.id.txt_buy);
        txtDel = (TextView) view.findViewById(R.id.txt_del);
        txtNum = (TextView) view.findViewById(R.id.txt_num);
        linearMy = (LinearLayout) view.findViewById(R.id.linear_my);
        txtNumSurplus = (TextView) view.findViewById(R.id.txt_num_surplus);
        txtNumSale = (TextView) view.findViewById(R.id.txt_num_sale);
        txtPrice = (TextView) view.findViewById(R.id.txt_price);
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the last bound model, which stays null until initData has run.
                if(listener!=null) listener.buyBtnClick(data);
            }
        });
        txtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.delSaleOrderClick(data);
            }
        });
        // Tapping image_del triggers moreBtnClick, and isShowMoreBtn does not hide it.
        view.findViewById(R.id.image_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.moreBtnClick(data);
            }
        });
        return view;
    }

    /**
     * Written by initData and read by the click handlers.
     */
    private AtcBuyOrderModel data;

    @Override
    public void initData(AtcBuyOrderModel model) {
        data = model;
        // The price is shown as formatted money with no currency sign.
        txtPrice.setText(FormatUtil.formatMoney(model.getPrice()));
        txtNumSale.setText(model.getSaledAmount());
        txtNum.setText(model.getAmount());
        txtNumSurplus.setText(model.getResidueAmount());
        // A missing creation time falls back to "--" instead of being parsed.
        if (ViewUtil.isEmptyString(model.getCreatedAt())) {
            txtDate.setText("--");
        } else {
            txtDate.setText(FormatUtil.formateUtcDateToLocalSim(model
                    .getCreatedAt()));
        }
        // 判断是否是自己下的单
        if (SharedPreUtil.getInstance().getUserId()
                .equals(model.getTrader())) {
            // For the user's own order the owner area is visible and buy is hidden, and for other
            // orders the two are swapped.
            linearMy.setVisibility(View.VISIBLE);
            txtBuy.setVisibility(View.GONE);
        } else {
            linearMy.setVisibility(View.GONE);
            txtBuy.setVisibility(View.VISIBLE);
        }
        // The visibility of the delete text follows only the model flag.
        txtDel.setVisibility(model.isShowMoreBtn() ? View.VISIBLE : View.GONE);

    }

    /**
     * The same callbacks as the buy row's listener, without the per-user list.
     */
    public interface OnAtcBuyOrderHoldListener {
        void delSaleOrderClick(AtcBuyOrderModel model);

        void moreBtnClick(AtcBuyOrderModel model);

        void buyBtnClick(AtcBuyOrderModel model);
    }
}
