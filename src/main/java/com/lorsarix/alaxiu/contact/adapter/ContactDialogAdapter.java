/*
 * Backs the contact list shown in a dialog with the same two-type scheme as the main contact
 * adapter. A model with type 1 becomes a name row, and type 0 becomes a section header whose
 * layout is inflated but never filled in. Only the message-icon area is clickable, and its tap
 * goes to the shared OnContactAdapterListener's onRightMsgIconClick.
 */
package com.lorsarix.alaxiu.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactDialogAdapter extends ArrayAdapter<ContactModel> {

    private LayoutInflater inflater;

    private List<ContactModel> dataSource = new ArrayList<ContactModel>();

    private ContactAdapter.OnContactAdapterListener listener;

    public ContactDialogAdapter(Context context, List<ContactModel> dataSource, ContactAdapter.OnContactAdapterListener listener) {
        super(context, -1);
        // The list is kept, not copied, and the icon listener reads it again at click time.
        this.dataSource = dataSource;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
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
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact_dialog, null);
                }
                TextView txtName = (TextView) myView.findViewById(R.id.txt_name);

                ContactModel model = dataSource.get(position);
                // The real name wins whenever it is non-empty, with no state check; otherwise the
                // nickname is shown as is, even when empty.
                if (!ViewUtil.isEmptyString(model.getRealName())) {
                    txtName.setText(model.getRealName());
                } else {
                    txtName.setText(model.getNickName());
                }

                myView.findViewById(R.id.im_msg_type_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The model is looked up by position when the tap happens, so the
                            // listener gets whichever item sits at that position at that moment.
                            listener.onRightMsgIconClick(dataSource.get(position), position);
                        }
                    }
                });
                break;

            case 0: // section header
                // Nothing in the header is bound, so a recycled header needs no refresh.
                if (myView == null) {
                    myView = inflater.inflate(R.layout.ct_row_contact_section_dialog, null);
                }
                break;
        }
        return myView;
    }

}
