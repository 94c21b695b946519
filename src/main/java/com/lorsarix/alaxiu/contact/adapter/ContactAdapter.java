/*
 * Backs a contact list in which each model's type field picks one of two row layouts: type 1 is a
 * contact row with name, phone and avatar, and type 0 is a section header showing the first letter
 * of the model's pinyin. getView reuses the recycled view when one is passed in, or else inflates
 * the layout for that type, then fills it from the model at that position. Taps on the row, the
 * phone text, the avatar and the message-icon area go to the OnContactAdapterListener with the
 * model and its position. They are dropped when no listener was given.
 */
package com.lorsarix.alaxiu.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.contact.view.ContactSectionStickyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<ContactModel> {

    private LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list, kept by reference. getCount, getItem
     * and getView all read it rather than ArrayAdapter's own item store, which the constructor
     * leaves empty.
     */
    private List<ContactModel> dataSource = new ArrayList<ContactModel>();

    private OnContactAdapterListener listener;

    public ContactAdapter(Context context, List<ContactModel> dataSource, OnContactAdapterListener listener) {
        // -1 is passed as the resource id; ArrayAdapter's own row inflation is not reached because
        // getView is overridden.
        super(context, -1);
        this.dataSource = dataSource;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type must be 0 or 1 to match getViewTypeCount, so the list view pools
        // recycled rows per type and a convertView always already has this type's layout.
        return dataSource.get(position).type;
    }

    public int getCount() {
        return dataSource.size();
    }

    public ContactModel getItem(int position) {
        return dataSource.get(position);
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
                // Inflate only when nothing is recycled; a recycled view has the same type and
                // therefore the same layout.
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact, null);
                }
                TextView txtName = (TextView) myView.findViewById(R.id.name);
                TextView txtPhone = (TextView) myView.findViewById(R.id.phone);
                CircleImageView imageAvatar = (CircleImageView) myView.findViewById(R.id.avatar);

                imageAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                final ContactModel dat = dataSource.get(position);

                // Listeners are set again on every bind so that a recycled row reports its current
                // model and position, not those of the row it showed before.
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
                txtPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPhoneClick(dat, position);
                        }
                    }
                });
                // Name rule: the nickname, or the fixed placeholder text when it is empty,
                // replaced by the real name when that is non-empty and state is 1. For example, an
                // empty nickname with real name "Li" and state 1 gives "Li", while state 0 gives
                // the placeholder.
                String name = dat.getNickName();
                if (ViewUtil.isEmptyString(name)) {
                    name = "未设置昵称";
                }
                if (!ViewUtil.isEmptyString(dat.getRealName()) && dat.getState() == 1) {
                    name = dat.getRealName();
                }
                txtName.setText(name);
                ImageManger.loadImage(getContext(), imageAvatar, dat.getAvatar());
                txtPhone.setText(dat.getMobile());
                break;

            case 0: // section header
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact_section, null);
                }

                // The header shows only the first character of the pinyin, so "zhang" gives "z";
                // an empty pinyin makes substring throw.
                String letter = dataSource.get(position).getPinyin().substring(0, 1);
                ContactSectionStickyView indexView = (ContactSectionStickyView) myView.findViewById(R.id.txt_letter);
                TextView indexPingyinView = (TextView) myView.findViewById(R.id.txt_pingyin);
                indexPingyinView.setText(letter);

                break;
        }
        return myView;
    }

    // Interface
    public interface OnContactAdapterListener {

        public void onItemClick(ContactModel model, int index);

        public void onPhoneClick(ContactModel model, int index);

        public void onRightMsgIconClick(ContactModel model, int index);

        public void onLeftAvatarClick(ContactModel model, int index);
    }

}
