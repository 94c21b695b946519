/*
 * Shows one reply line, with the sender's nickname coloured and followed by a colon and the reply
 * text. Everything is built once in the model constructor. The attribute constructor only inflates
 * the layout and sets no text.
 */
package com.lorsarix.alaxiu.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.home.model.RedMoneyHistoryModel;

public class ThumbReplayView extends WTSBaseFrameLayout{
    private TextView txtReplay;

    public ThumbReplayView(Context mContext, RedMoneyHistoryModel.RedMoneyReplyModel model) {
        super(mContext);
        this.mContext = mContext;
        initView();

        String nickname = model.getNickname();
        // An empty nickname is shown as "好友", and an empty reply becomes an empty string, so the
        // text always has a colon after the name.
        if (ViewUtil.isEmptyString(model.getNickname())) nickname = "好友";
        String replyContent = model.getReplyContent();
        if (ViewUtil.isEmptyString(replyContent)) replyContent = "";

        // 构建 SpannableString 对象，昵称部分着色
        SpannableString sp = new SpannableString(nickname + "：" + replyContent);
        // The span ends at nickname.length() + 1, so it also colours the colon. For "好友" (length
        // 2), indices 0 to 3 cover "好友：" and leave the reply uncoloured.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#156447")), 0, nickname.length()  + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtReplay.setText(sp);
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_thumb_replay, null, false);
        this.addView(rootView);

        txtReplay = rootView.findViewById(R.id.txt_replay);
    }

    public ThumbReplayView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }
}
