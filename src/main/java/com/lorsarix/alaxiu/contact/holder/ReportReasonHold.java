/*
 * Binds one report-reason row by reusing the language-list row layout and showing the reason as
 * its name. initItemView replaces the status image with a gray right arrow once. initData only
 * sets the text, so the arrow's visibility stays as the layout defines it.
 */
package com.lorsarix.alaxiu.contact.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.contact.model.ReportReasonModel;

public class ReportReasonHold extends WTSBaseHolder<ReportReasonModel> {

    private TextView txtName;

    private ReportReasonModel data;

    private ImageView image_status;

    public ReportReasonHold(Context context) {
        super(context);

    }

    @Override
    public View initItemView() {
        View myView = initItemView(R.layout.ct_row_language_list);
        txtName = (TextView) myView.findViewById(R.id.name);
        image_status = (ImageView) myView.findViewById(R.id.image_status);
        // Set here rather than in initData because the arrow is the same for every reason and
        // stays on the view when it is reused.
        image_status.setImageResource(R.mipmap.ct_arrow_right_gray);
        return myView;
    }

    @Override
    public void initData(ReportReasonModel data) {
        this.data = data;
        txtName.setText(data.getReason());
    }
}
