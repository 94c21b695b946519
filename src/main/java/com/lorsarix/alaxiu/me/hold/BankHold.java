/*
 * Holder that inflates a bank row and fills its name and round icon from a BankModel, using a
 * default avatar image for the icon. initItemView must run before initData, because initData
 * writes to the views that initItemView looks up.
 */
package com.lorsarix.alaxiu.me.hold;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.me.model.BankModel;

public class BankHold extends WTSBaseHolder<BankModel> {

	private TextView txtName;
	private ImageView imageIcon;
	private BankModel data;

	public BankHold(Context context) {
		super(context);
	}

	@Override
	public View initItemView() {
		View view = initItemView(R.layout.me_row_my_bank_list);
		txtName = (TextView) view.findViewById(R.id.txt_name);
		imageIcon = (ImageView) view.findViewById(R.id.image_icon);
		return view;
	}

	@Override
	public void initData(BankModel t) {
		this.data = t;
		txtName.setText(data.getName());
        ImageManger.loadImage(mContext,imageIcon,data.getImage(),R.mipmap.me_avatar_default);
	}
}
