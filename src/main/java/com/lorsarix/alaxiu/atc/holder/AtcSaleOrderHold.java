/*
 * Binds one row of sale orders. initItemView finds the amount, price and date views and wires the
 * delete and more clicks, and initData fills them in for each item. No ownership check is made and
 * there is no buy button, so only the delete text's visibility varies, driven by the model flag.
 */
package com.lorsarix.alaxiu.atc.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.model.AtcSaleOrderModel;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

public class AtcSaleOrderHold extends WTSBaseHolder<AtcSaleOrderModel> {

    private TextView txtDate, txtNum, txtPrice, txtNumSale,
            txtNumSurplus, txtDel;

    /**
     * A null listener makes both taps do nothing.
     */
    private OnAtcSaleOrderHoldListener listener;

    public AtcSaleOrderHold(Context context, OnAtcSaleOrderHoldListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        View view = initItemView(R.layout.atc_row_sale_order);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtDel = (TextView) view.findViewById(R.id.txt_del);
        txtNum = (TextView) view.findViewById(R.id.txt_num);
        txtNumSurplus = (TextView) view.findViewById(R.id.txt_num_surplus);
        txtNumSale = (TextView) view.findViewById(R.id.txt_num_sale);
        txtPrice = (TextView) view.findViewById(R.id.txt_price);
        txtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the model from the latest initData call, which is null if tapped before
                // any bind.
                if(listener!=null) listener.delSaleOrderClick(data);
            }
        });
        // Stays clickable even when the flag hides the delete text.
        view.findViewById(R.id.image_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.moreBtnClick(data);
            }
        });
        return view;
    }

    /**
     * Shared between initData and the click handlers.
     */
    private AtcSaleOrderModel data;

    @Override
    public void initData(AtcSaleOrderModel model) {
        data = model;
        // No currency sign is prepended here.
        txtPrice.setText(FormatUtil.formatMoney(model.getPrice()));
        txtNumSale.setText(model.getSaledAmount());
        txtNum.setText(model.getAmount());
        txtNumSurplus.setText(model.getResidueAmount());
        // A true flag shows the delete text, and a false flag sets it to GONE so it takes no space
        // in the layout.
        txtDel.setVisibility(model.isShowMoreBtn() ? View.VISIBLE : View.GONE);
        // An empty creation time shows "--", and any other value is formatted from UTC to local
        // time.
        if (ViewUtil.isEmptyString(model.getCreatedAt())) {
            txtDate.setText("--");
        } else {
            txtDate.setText(FormatUtil.formateUtcDateToLocalSim(model
                    .getCreatedAt()));
        }
    }

    /**
     * Implemented by the host list to handle delete and more taps on a sale order.
     */
    public interface OnAtcSaleOrderHoldListener {
        void delSaleOrderClick(AtcSaleOrderModel model);

        void moreBtnClick(AtcSaleOrderModel model);
    }
}
