/*
 * Row holder for a blacklist entry that shows a nickname and avatar and forwards two taps, on the
 * remove button and on the avatar, to an OnContactBlackListHoldListener. The click handlers are
 * wired once in initItemView and read the data field when clicked, so each later initData call
 * retargets them without registering them again.
 */
package com.lorsarix.alaxiu.me.hold;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.contact.model.ContactBlackListModel;

import de.hdodenhof.circleimageview.CircleImageView;

//帐号黑名单列表定义
public class ContactBlackListHold extends WTSBaseHolder<ContactBlackListModel> {

    private TextView txtName;
    private CircleImageView imageAvatar;
    private ContactBlackListModel data;
    /**
     * May be null, in which case both taps are ignored.
     */
    private OnContactBlackListHoldListener listener;

    public ContactBlackListHold(Context context, OnContactBlackListHoldListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        View view = initItemView(R.layout.me_row_contact_black_list);
        txtName = (TextView) view.findViewById(R.id.name);
        imageAvatar = (CircleImageView) view.findViewById(R.id.avatar);

        View deleteAccount = view.findViewById(R.id.txt_remove);
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // data is null until initData first runs, so a tap before binding passes null
                    // to the listener.
                    listener.removeFromBlackList(data);
                }
            }
        });

        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(data);
                }
            }
        });

        return view;

    }

    /**
     * Callback for the two row actions; each receives the entry currently bound to the row.
     */
    public interface OnContactBlackListHoldListener {
        void removeFromBlackList(ContactBlackListModel account);

        void onAvatarClick(ContactBlackListModel account);
    }


    @Override
    public void initData(ContactBlackListModel t) {
        // Assigned before the views are filled, so the click handlers see the new entry from then
        // on.
        this.data = t;
        txtName.setText(data.getNickname());
        ImageManger.loadImage(mContext, imageAvatar, data.getAvatar(), R.drawable.im_avatar_default);
    }

}
