/*
 * Binds one contact row for a holder-based list and decides whether the row shows its letter
 * header. initItemView inflates the row once and wires the avatar and message-icon taps. initData
 * must run after it: it fills name, avatar and phone, then compares the pinyin initial with that
 * of the row above in the shared list. The tap listeners read the data field at click time, so
 * they follow whatever initData last bound.
 */
package com.lorsarix.alaxiu.contact.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactHold extends WTSBaseHolder<ContactModel> {

    private TextView txtName;
    private TextView txtPhone;
    private CircleImageView imageAvatar;
    private LinearLayout linearContent;

    private TextView txt_pingyin;

    private ContactModel data;

    private OnContactHoldListener listener;

    /** The adapter's rows, for the letter of the row above. */
    private List<ContactModel> dataSource;

    /**
     * dataSource must be the list, in the same order, that the holder's position refers to; it is
     * only read here.
     */
    public ContactHold(Context context, List<ContactModel> dataSource, OnContactHoldListener listener) {
        super(context);
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        View myView = initItemView(R.layout.ct_row_contact);
        txtName = (TextView) myView.findViewById(R.id.name);
        txtPhone = (TextView) myView.findViewById(R.id.phone);
        imageAvatar = (CircleImageView) myView.findViewById(R.id.avatar);
        txt_pingyin = (TextView) myView.findViewById(R.id.txt_pingyin);

        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(data);
                }
            }
        });

        myView.findViewById(R.id.im_msg_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onIMClick(data);
                }
            }
        });
        return myView;
    }

    @Override
    public void initData(ContactModel data) {
        this.data = data;
        // The real name replaces the nickname only when it is non-empty and state is 1; an empty
        // nickname is shown as is, with no placeholder.
        String name = data.getNickName();
        if (!ViewUtil.isEmptyString(data.getRealName()) && data.getState() == 1) {
            name = data.getRealName();
        }
        txtName.setText(name);
        ImageManger.loadImage(mContext, imageAvatar, data.getAvatar());
        // First pinyin character, so "wang" gives "w"; an empty pinyin makes substring throw.
        String catalog = data.getPinyin().substring(0, 1);
        txtPhone.setText(data.getMobile());
        // The row at position 0 always shows its letter; a later row only when the letter of the
        // row above differs.
        if (position == 0) {
            txt_pingyin.setVisibility(View.VISIBLE);
        } else {
            // position comes from the base holder and must be this row's index, at most the list
            // size minus one. For pinyins "an", "bo", "bi": row 1 shows "b" because the row above
            // has "a", and row 2 hides its header because the row above also has "b".
            if (catalog.equals(dataSource.get(position - 1).getPinyin().substring(0, 1))) {
                txt_pingyin.setVisibility(View.GONE);
            } else {
                txt_pingyin.setVisibility(View.VISIBLE);
            }
        }
        txt_pingyin.setText(catalog);
    }

    public interface OnContactHoldListener {
        public void onAvatarClick(ContactModel model);

        public void onIMClick(ContactModel model);
    }
}
