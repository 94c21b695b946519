/*
 * Backs a contact-info list in which type 1 models become contact rows and type 0 models become
 * section headers. For a contact row, getView reuses or inflates the view and captures the model
 * at that position. It then wires five tap targets (whole row, phone, avatar, message-icon area,
 * may-friend area) to the OnContactInfoAdapterListener. Next it sets the message icon, the
 * may-friend badge, the upload label, the name with a fallback string, the avatar with a default
 * image, and the phone. A header shows the model's whole pinyin field as its text.
 */
package com.lorsarix.alaxiu.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoAdapter extends ArrayAdapter<ContactInfoModel> {

    private LayoutInflater inflater;

    /**
     * The constructor overwrites this with the caller's list, kept by reference; getCount, getItem
     * and getView read it rather than ArrayAdapter's own item store.
     */
    private List<ContactInfoModel> data = new ArrayList<ContactInfoModel>();

    private OnContactInfoAdapterListener listener;

    public ContactInfoAdapter(Context context, List<ContactInfoModel> dataSource, OnContactInfoAdapterListener listener) {
        super(context, -1);
        this.data = dataSource;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1 to match getViewTypeCount, so a recycled view is only handed back to
        // a row of the same layout.
        return data.get(position).type;
    }

    public int getCount() {
        return data.size();
    }

    public ContactInfoModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View myView = convertView;

        int curType = getItemViewType(position);
        switch (curType) {
            case 1: // contact row
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact_list, null);
                }
                // Captured on each bind so the listeners set below report the model shown now;
                // they replace the previous listeners whenever a recycled row is rebound.
                final ContactInfoModel dat = data.get(position);

                TextView txtName = (TextView) myView.findViewById(R.id.name);
                TextView txtPhone = (TextView) myView.findViewById(R.id.phone);
                CircleImageView imageAvatar = (CircleImageView) myView.findViewById(R.id.avatar);
                TextView txt_upload = (TextView) myView.findViewById(R.id.txt_upload);
                ImageView image_may_friend = (ImageView) myView.findViewById(R.id.image_may_friend);

                ImageView imgView = (ImageView) myView.findViewById(R.id.im_msg_type);

                myView.findViewById(R.id.linear_may_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddFriendClick(dat, position);
                        }
                    }
                });

                myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(dat, position);
                        }
                    }
                });
                myView.findViewById(R.id.im_msg_type_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRightMsgIconClick(dat, position);
                        }
                    }
                });
                imageAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLeftAvatarClick(dat, position);
                        }
                    }
                });
                myView.findViewById(R.id.phone).setOnClickListener(v -> {
                    if(listener != null){
                        listener.onPhoneClick(dat, position);
                    }
                });

                // The icon depends only on whether the contact's hx id is empty: empty gives the
                // send-message icon, non-empty the popup icon.
                imgView.setImageResource(ViewUtil.isEmptyString(dat.getContactHxId()) ? R.mipmap.btn_call_history_send_message : R.mipmap.btn_home_popup_normal);
                // Visibility is set in both branches, as are the upload label's and the icon's,
                // because a recycled row still carries the previous row's settings.
                if (dat.isMayFirend()) {
                    image_may_friend.setVisibility(View.VISIBLE);
                } else {
                    image_may_friend.setVisibility(View.GONE);
                }
                txt_upload.setVisibility(!dat.isUpContact() ? View.GONE : View.VISIBLE);

                // An empty name shows the app's unknown string, and the default avatar resource is
                // passed to the image loader along with the image address.
                txtName.setText(ViewUtil.isEmptyString(dat.getName()) ? getContext().getString(R.string.unknown) : dat.getName());
                ImageManger.loadImage(getContext(), imageAvatar, dat.getImage(), R.mipmap.im_avatar_default);
                txtPhone.setText(dat.getMobile());
                break;

            case 0: // section header
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact_section, null);
                }
                // The whole pinyin field is shown, not just its first character, so whatever that
                // field holds becomes the header text.
                String catalog = data.get(position).getmPinyin();
                TextView indexPingyinView = (TextView) myView.findViewById(R.id.txt_pingyin);
                indexPingyinView.setText(catalog);

                break;
        }
        return myView;
    }

    // Interface
    public interface OnContactInfoAdapterListener {

        public void onItemClick(ContactInfoModel model, int index);

        public void onPhoneClick(ContactInfoModel model, int index);

        public void onRightMsgIconClick(ContactInfoModel model, int index);

        public void onLeftAvatarClick(ContactInfoModel model, int index);


        /**
         * Fired by a tap on the may-friend area of a contact row.
         */
        public void onAddFriendClick(ContactInfoModel model, int index);
    }

}
