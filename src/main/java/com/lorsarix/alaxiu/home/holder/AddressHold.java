/*
 * Binds one row of an address list: initItemView inflates row_address_list and caches its name
 * text and status image, and initData, which needs those cached views set first, writes the
 * model's name and shows the status image only when the model is selected, using GONE so the
 * hidden image takes no space.
 */
package com.lorsarix.alaxiu.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.home.model.AddressModel;

public class AddressHold extends WTSBaseHolder<AddressModel> {

    private TextView txtName;

    private AddressModel data;

    private ImageView imageStatus;

    public AddressHold(Context context) {
        super(context);
    }

    @Override
    public View initItemView() {

        View view = initItemView(R.layout.row_address_list);

        txtName = view.findViewById(R.id.name);

        imageStatus = view.findViewById(R.id.image_status);


        return view;
    }

    @Override
    public void initData(AddressModel data) {
        this.data = data;

        String name = data.getName();

        txtName.setText(name);

        imageStatus.setVisibility(data.isSeleted() ? View.VISIBLE : View.GONE);
    }

}
