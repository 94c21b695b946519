/*
 * Binds one language row: the name, highlighted where it matches the search text when one was
 * given, and a status image shown only for the selected language. The search text is fixed when
 * the holder is built, so changing it means building new holders.
 */
package com.lorsarix.alaxiu.contact.holder;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.LanguageModel;

public class LanguageHold extends WTSBaseHolder<LanguageModel> {

    private TextView txtName;

    private LanguageModel data;
    private String searchText;
    private ImageView image_status;

    public LanguageHold(Context context, String searchText) {
        super(context);
        this.searchText = searchText;
    }

    @Override
    public View initItemView() {
        View myView = initItemView(R.layout.row_language_list);
        txtName = (TextView) myView.findViewById(R.id.name);
        image_status = (ImageView) myView.findViewById(R.id.image_status);
        return myView;
    }

    @Override
    public void initData(LanguageModel data) {
        this.data = data;
        // With no search text the name is drawn plainly in opaque black (0xFF000000 is ARGB).
        // Otherwise the highlight helper builds a span marking the search text in the colour
        // passed here.
        if (ViewUtil.isEmptyString(searchText)) {
            txtName.setTextColor(0xFF000000);
            txtName.setText(data.getName());
        } else {
            SpannableString str = ViewUtil.highlight(mContext, data.getName(), searchText, "#21A675", 0, 0);
            txtName.setText(str);
        }
        // Set on every bind so that a reused row does not keep the previous language's selection
        // mark.
        image_status.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
    }
}
