/*
 * Binds one friend-request row: name, avatar and request note, plus either agree and refuse
 * buttons or a status text. initItemView inflates the row once and wires the two buttons to the
 * listener. initData stores the request and picks which controls to show from its request state.
 * The button listeners read the data field when tapped, so they act on the request last bound.
 */
package com.lorsarix.alaxiu.contact.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.FriendRequestModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRequestHold extends WTSBaseHolder<FriendRequestModel> {

    private TextView txtName;
    private TextView txtMsg;
    private TextView txtStatus;
    private CircleImageView imageAvatar;
    private TextView btnAgree;
    private TextView btnRefuse;


    /**
     * Set by each initData call and read by both button listeners at tap time.
     */
    private FriendRequestModel data;

    private OnFriendRequestHoldListener listener;

    public FriendRequestHold(Context context, OnFriendRequestHoldListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View initItemView() {
        View myView = initItemView(R.layout.ct_row_friend_request);
        txtName = (TextView) myView.findViewById(R.id.txt_name);
        txtMsg = (TextView) myView.findViewById(R.id.txt_msg);
        imageAvatar = (CircleImageView) myView.findViewById(R.id.avatar);
        txtStatus = (TextView) myView.findViewById(R.id.txt_status);
        btnAgree = (TextView) myView.findViewById(R.id.btn_agree);
        btnRefuse = (TextView) myView.findViewById(R.id.btn_refuse);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAgree(data);
                }
            }
        });

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRefuse(data);
                }
            }
        });
        return myView;
    }

    @Override
    public void initData(FriendRequestModel data) {
        this.data = data;
        // The real name replaces the nickname only when it is non-empty and state is 1.
        String name = data.getNickName();
        if (!ViewUtil.isEmptyString(data.getRealName()) && data.getState() == 1) {
            name = data.getRealName();
        }
        txtName.setText(name);
        ImageManger.loadImage(mContext, imageAvatar, data.getAvatar());
        txtMsg.setText(data.getNote());

        // State 1 is the only state that shows the buttons; every other state hides them and shows
        // a status text instead. All three views are set in both branches, so a reused row carries
        // no stale visibility.
        if (data.getReqState() == 1) {
            btnRefuse.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
        } else {
            btnRefuse.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            txtStatus.setVisibility(View.VISIBLE);

            // States 2 and 3 have fixed texts; any other value shows the raw number after
            // "reqState:", so state 4 gives "reqState:4".
            if (data.getReqState() == 2) {
                txtStatus.setText("已添加");
            } else if (data.getReqState() == 3) {
                txtStatus.setText("已拒接");
            } else {
                txtStatus.setText("reqState:" + data.getReqState());
            }
        }
    }

    public interface OnFriendRequestHoldListener {
        /**
         * Both callbacks receive the request that was bound when the tap happened.
         */
        public void onAgree(FriendRequestModel model);

        public void onRefuse(FriendRequestModel model);
    }
}
