package com.lorsarix.alaxiu.contact.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.contact.ContactFragment;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.FriendRequestModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Header rows of the friend list: "新的朋友" with the number of friend requests still waiting,
 * and "手机通讯录" with the number of phone-book entries.
 */
public class ContactHeaderView extends WTSBaseFrameLayout {

    private TextView txtNewFriendNum;
    private TextView txtPhoneContactNum;
    private OnContactHeaderListener listener;
    /**
     * The phone-book permission is asked for once per header, so a refusal is not asked again on
     * every resume.
     */
    private boolean isAskedContactPermission = false;

    public ContactHeaderView(Context context, ListView listView, OnContactHeaderListener listener) {
        super(context);
        this.listener = listener;
        initView();
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initView() {
        initViewByLayout(R.layout.contact_view_header);
        txtNewFriendNum = (TextView) findViewById(R.id.txt_new_friend_num);
        txtPhoneContactNum = (TextView) findViewById(R.id.txt_phone_contact_num);
        findViewById(R.id.linear_new_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNewFriendRequestClick();
            }
        });
        findViewById(R.id.linear_phone_contact).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPhoneContactListClick();
            }
        });
    }

    /**
     * Refreshes both counts. The phone-book count needs READ_CONTACTS: without it the permission
     * is asked for through the activity with ContactFragment.READ_CONTACTS, and the grant comes
     * back to queryLocalContactList.
     */
    public void refreshContact(Activity activity) {
        queryNewFriendRequestNum();
        if (activity == null) return;
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.READ_CONTACTS)) {
            queryLocalContactList();
        } else if (!isAskedContactPermission) {
            isAskedContactPermission = true;
            EasyPermissions.requestPermissions(activity, "通讯录权限", ContactFragment.READ_CONTACTS, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * Counts the phone-book entries off the UI thread and shows the number. Does nothing without
     * READ_CONTACTS.
     */
    public void queryLocalContactList() {
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_CONTACTS)) return;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                List<ContactInfoModel> list = ContactHttpTool.queryLocalContactList(mContext);
                return list.size();
            }

            @Override
            protected void onPostExecute(Integer count) {
                txtPhoneContactNum.setText(count + "人");
            }
        }.execute();
    }

    /**
     * Counts the requests on the first page of the request list that are still waiting
     * (reqState 1). The badge hides when there are none or the request fails.
     */
    private void queryNewFriendRequestNum() {
        ContactHttpTool.queryFriendRequestList(1, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean isLastPage, List<T> list) {
                int count = 0;
                if (error == null && list != null) {
                    for (T item : list) {
                        if (((FriendRequestModel) item).getReqState() == 1) count++;
                    }
                }
                if (count > 0) {
                    txtNewFriendNum.setText(count > 99 ? "99+" : "" + count);
                    txtNewFriendNum.setVisibility(View.VISIBLE);
                } else {
                    txtNewFriendNum.setVisibility(View.GONE);
                }
            }
        });
    }

    public interface OnContactHeaderListener {
        void onNewFriendRequestClick();

        void onPhoneContactListClick();
    }
}
