/*
 * Binds one trade-history row, showing the trader's avatar and name, a signed amount, a fixed type
 * label and the trade end time. The type code drives both the sign and the label, and type 2 is
 * treated as a sale.
 */
package com.lorsarix.alaxiu.atc.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.model.AtcHistoryModel;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcHistoryHold extends WTSBaseHolder<AtcHistoryModel> {

    private CircleImageView imageAvatar;
    private TextView txtName, txtDate, txtMoney,txtType;

    public AtcHistoryHold(Context context) {
        super(context);
    }

    @Override
    public View initItemView() {
        // initData reads the fields set here with no null checks, so this must run first.
        View view = initItemView(R.layout.atc_row_history);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtType = (TextView) view.findViewById(R.id.txt_type);
        imageAvatar = (CircleImageView) view.findViewById(R.id.image_icon);
        return view;
    }

    /**
     * Kept from initData, and nothing else in this class reads it.
     */
    private AtcHistoryModel data;

    @Override
    public void initData(AtcHistoryModel model) {
        data = model;
        ImageManger.loadImage(mContext, imageAvatar, data.getTraderAvatar(), R.mipmap.im_avatar_default);
        txtName.setText(data.getTraderName());
        // A non-numeric amount shows "--" with no sign. For example, type 2 with amount "10" gives
        // "-" plus the formatted 10, while type 1 or any other type gives "+".
        if (ViewUtil.isNumbers(model.getAmount())) {
            // type 2: sold
            if (model.getType() == 2) {
                txtMoney.setText("-" + FormatUtil.formatMoney(model.getAmount()));
            } else {
                txtMoney.setText("+" + FormatUtil.formatMoney(model.getAmount()));
            }
        } else {
            txtMoney.setText("--");
        }
        // Three labels: one for 2, one for 1, and every other value, including 0, falls through to
        // the last.
        if(model.getType() == 2){
            txtType.setText("\u5356\u51fa");
        } else if(model.getType() == 1){
            txtType.setText("\u4e70\u5165");
        } else {
            txtType.setText("\u7ebf\u4e0b\u4ea4\u6613");
        }
        // Uses the trade end time rather than the creation time, with a dash when it is empty.
        if (ViewUtil.isEmptyString(model.getTradeEndAt())) {
            txtDate.setText("--");
        } else {
            txtDate.setText(FormatUtil.formateUtcDateToLocalSim(model
                    .getTradeEndAt()));
        }
    }


}
