/*
 * Binds one buy-order row. initItemView finds the row's views once and wires four click targets.
 * initData is then called for each item to fill in the price, amounts, date, trader avatar and
 * name, and to switch the buttons. The click handlers read the data field only when tapped, so
 * they report whichever model was bound last. A row whose trader matches the stored user id shows
 * the owner area in place of the buy button.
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
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcBuyHold extends WTSBaseHolder<AtcBuyOrderModel> {

    private CircleImageView imageAvatar;
    private LinearLayout linearMy;
    private TextView txtName, txtDate, txtNum, txtPrice, txtNumSale,
            txtNumSurplus, txtBuy, txtDel;

    /**
     * Supplied at construction and may be null, in which case every click is ignored.
     */
    private OnAtcBuyHoldListener listener;

    public AtcBuyHold(Context context, OnAtcBuyHoldListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        // The views must be looked up here before initData runs, because initData writes into
        // these fields without null checks.
        View view = initItemView(R.layout.atc_row_buy);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtBuy = (TextView) view.findViewById(R.id.txt_buy);
        txtDel = (TextView) view.findViewById(R.id.txt_del);
        imageAvatar = (CircleImageView) view.findViewById(R.id.image_atc_icon);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtNum = (TextView) view.findViewById(R.id.txt_num);
        linearMy = (LinearLayout) view.findViewById(R.id.linear_my);
        txtNumSurplus = (TextView) view.findViewById(R.id.txt_num_surplus);
        txtNumSale = (TextView) view.findViewById(R.id.txt_num_sale);
        txtPrice = (TextView) view.findViewById(R.id.txt_price);
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the model from the latest initData call, which is null if the row is
                // tapped before any bind.
                if(listener!=null) listener.buyBtnClick(data);
            }
        });
        txtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.delSaleOrderClick(data);
            }
        });
        // Tapping image_del reports moreBtnClick, not a delete, and it stays clickable whatever
        // isShowMoreBtn returns.
        view.findViewById(R.id.image_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.moreBtnClick(data);
            }
        });
        // Tapping the avatar area sends this row's model so the listener can show that trader's
        // orders.
        view.findViewById(R.id.relative_atc_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) listener.buyListOfUserClick(data);
            }
        });
        return view;
    }

    /**
     * Written by initData and read by the click handlers at tap time.
     */
    private AtcBuyOrderModel data;

    @Override
    public void initData(AtcBuyOrderModel model) {
        data = model;
        // The price gets a yuan sign before the formatted amount, unlike the order-only row.
        txtPrice.setText("¥" + FormatUtil.formatMoney(model.getPrice()));
        txtNumSale.setText(model.getSaledAmount());
        txtNum.setText(model.getAmount());
        txtNumSurplus.setText(model.getResidueAmount());
        // An empty creation time shows a dash placeholder and is never passed to the UTC-to-local
        // formatter.
        if (ViewUtil.isEmptyString(model.getCreatedAt())) {
            txtDate.setText("--");
        } else {
            txtDate.setText(FormatUtil.formateUtcDateToLocalSim(model
                    .getCreatedAt()));
        }
        ImageManger.loadImage(mContext, imageAvatar, data.getTraderAvatar(), R.drawable.im_avatar_default);
        txtName.setText(data.getTraderName());
        // 判断是否是自己下的单
        if (SharedPreUtil.getInstance().getUserId()
                .equals(model.getTrader())) {
            // Own order: the owner area is shown and the buy button hidden. The else branch swaps
            // them, so exactly one of the two is visible.
            linearMy.setVisibility(View.VISIBLE);
            txtBuy.setVisibility(View.GONE);
        } else {
            linearMy.setVisibility(View.GONE);
            txtBuy.setVisibility(View.VISIBLE);
        }
        // The model flag alone decides whether the delete text shows, separate from the ownership
        // branch above.
        txtDel.setVisibility(model.isShowMoreBtn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the list's host to act on taps in the row, and each method receives the row's
     * currently bound model.
     */
    public interface OnAtcBuyHoldListener {
        void delSaleOrderClick(AtcBuyOrderModel model);

        void moreBtnClick(AtcBuyOrderModel model);

        void buyBtnClick(AtcBuyOrderModel model);

        void buyListOfUserClick(AtcBuyOrderModel model);
    }
}
