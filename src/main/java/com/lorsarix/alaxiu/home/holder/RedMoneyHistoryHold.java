/*
 * Binds one row of a received-amount history: initItemView inflates row_red_money_history and
 * caches its views, then initData fills them from a RedMoneyHistoryModel, loading the avatar with
 * a default placeholder, prefixing the nickname with "来自 " and falling back to fixed text when the
 * amount or date formats to empty.
 */
package com.lorsarix.alaxiu.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.RedMoneyHistoryModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class RedMoneyHistoryHold extends WTSBaseHolder<RedMoneyHistoryModel> {

    private TextView txtName;
    private TextView txtMoney;
    private TextView txtDate;

    private TextView txtType;

    private CircleImageView imageAvatar;

    private RedMoneyHistoryModel data;

    public RedMoneyHistoryHold(Context context) {
        super(context);
    }

    @Override
    public View initItemView() {

        View view = initItemView(R.layout.row_red_money_history);

        txtName = view.findViewById(R.id.txt_name);

        txtMoney = view.findViewById(R.id.txt_money);

        txtDate = view.findViewById(R.id.txt_date);

        txtType = view.findViewById(R.id.txt_type);
        imageAvatar = view.findViewById(R.id.image_avatar);

        return view;
    }

    @Override
    public void initData(RedMoneyHistoryModel data) {

        this.data = data;

        ImageManger.loadImage(mContext, imageAvatar, this.data.getHeadImage(), R.drawable.im_avatar_default);

        txtName.setText("来自 " + this.data.getNickname());

        // The amount is formatted twice, once for the emptiness check and once for display; a
        // formatted value such as "12.50" is shown as "+¥12.50", an empty one as "--".
        if (ViewUtil.isEmptyString(FormatUtil.formatMoney(this.data.getAmountObtained()))) {
            txtMoney.setText("--");
        } else {
            txtMoney.setText("+¥" + FormatUtil.formatMoney(this.data.getAmountObtained()));
        }


        // With pattern "MM/dd HH:mm", 5 March at 14:07 becomes "03/05 14:07"; an empty result
        // shows "00/00", without the time part.
        String date = FormatUtil.formateDate(this.data.getCreateTime(), "MM/dd HH:mm");

        if (ViewUtil.isEmptyString(date)) {
            txtDate.setText("00/00");
        } else {
            txtDate.setText(date);
        }
    }

}
