/*
 * Builds one list row from yinzi_row_list and fills it from a model item: the content text and the
 * creation time formatted as year/month/day hour:minute. initItemView assigns the two text views,
 * so it must run before initData uses them.
 */
package com.lorsarix.alaxiu.yinzi.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.yinzi.model.YinZiModel;

public class YinZiListHold extends WTSBaseHolder<YinZiModel> {

    public YinZiListHold (Context context) {
        super(context);
    }

    @Override
    public View initItemView () {
        View view = initItemView(R.layout.yinzi_row_list);
        txtContent = view.findViewById(R.id.yin_zi_content);
        txtCreatedAt = view.findViewById(R.id.yin_zi_created_at);
        return view;
    }

    TextView txtContent;
    TextView txtCreatedAt;

    @Override
    public void initData (YinZiModel yinZi) {
        txtContent.setText(yinZi.getContent());

        // The pattern gives a four-digit year, then two digits each for month, day, 24-hour hour
        // and minute.
        String dateStr = FormatUtil.formateDate(yinZi.getCreatedAt(), "yyyy/MM/dd HH:mm");
        txtCreatedAt.setText(dateStr);
    }
}
