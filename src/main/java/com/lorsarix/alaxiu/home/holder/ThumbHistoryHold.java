/*
 * Binds one row of a history list that has comments and nested replies, using the same
 * RedMoneyHistoryModel as RedMoneyHistoryHold. initItemView caches the row's views. initData fills
 * avatar, name, amount, comment text and date with the same fallbacks as that holder. It then
 * builds one ThumbReplayView per reply inside linearReplayLayout and shows the reply count, hiding
 * the replies block when there are none.
 */
package com.lorsarix.alaxiu.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.RedMoneyHistoryModel;
import com.lorsarix.alaxiu.home.view.ThumbReplayView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ThumbHistoryHold extends WTSBaseHolder<RedMoneyHistoryModel> {

    private TextView txtName;
    private TextView txtMoney;
    private TextView txtContent;

    private TextView txtDate;
    private TextView txtReplayNum;

    private CircleImageView imageAvatar;

    private LinearLayout linearReplays;
    private LinearLayout linearReplayLayout;

    private RedMoneyHistoryModel data;

    public ThumbHistoryHold(Context context) {
        super(context);
    }

    @Override
    public View initItemView() {

        View view = initItemView(R.layout.row_thumb_history);

        txtName = view.findViewById(R.id.txt_name);

        txtMoney = view.findViewById(R.id.txt_money);

        txtDate = view.findViewById(R.id.txt_date);

        txtContent = view.findViewById(R.id.txt_content);

        txtReplayNum = view.findViewById(R.id.txt_replayNum);

        linearReplays = view.findViewById(R.id.linear_replays);

        imageAvatar = view.findViewById(R.id.image_avatar);

        linearReplayLayout = view.findViewById(R.id.linear_replay_layout);

        return view;
    }

    @Override
    public void initData(RedMoneyHistoryModel data) {

        this.data = data;

        ImageManger.loadImage(mContext, imageAvatar, this.data.getHeadImage(), R.drawable.im_avatar_default);

        txtName.setText(this.data.getNickname());

        // Same rule as the other history row: an empty formatted amount shows "--", otherwise "+¥"
        // plus the formatted value.
        if (ViewUtil.isEmptyString(FormatUtil.formatMoney(this.data.getAmountObtained()))) {
            txtMoney.setText("--");
        } else {
            txtMoney.setText("+¥" + FormatUtil.formatMoney(this.data.getAmountObtained()));
        }

        txtContent.setText(data.getComments());


        String date = FormatUtil.formateDate(this.data.getCreateTime(), "MM/dd HH:mm");

        if (ViewUtil.isEmptyString(date)) {
            txtDate.setText("00/00");
        } else {
            txtDate.setText(date);
        }

        // A null reply list is treated like an empty one: the block is hidden and the count reads
        // "0回复".
        if (this.data.getMoodBoostReply() == null || this.data.getMoodBoostReply().size() == 0) {
            linearReplays.setVisibility(View.GONE);
            txtReplayNum.setText("0回复");
        } else {

            linearReplays.setVisibility(View.VISIBLE);

            // If initData runs again on this holder with another model, reply views from the
            // earlier bind would stay; clearing first keeps only the current model's replies.
            linearReplayLayout.removeAllViews();

            int size = this.data.getMoodBoostReply().size();
            // Each reply gets a fresh view on every bind, so 3 replies add 3 views and the count
            // text becomes "3回复".
            for (int i = 0; i < size; i++) {
                RedMoneyHistoryModel.RedMoneyReplyModel replyModel = this.data.getMoodBoostReply().get(i);
                ThumbReplayView thumbReplayView = new ThumbReplayView(mContext, replyModel);
                linearReplayLayout.addView(thumbReplayView);
            }

            txtReplayNum.setText(size + "回复");

        }


    }

}
