/*
 * Shows the details of one received friend request, passed as a Serializable FriendRequestModel in
 * the "data" extra, and lets the user agree to it or refuse it. initData renders the model and
 * picks between the action buttons and a status label from reqState. After a successful agree or
 * refuse call, the local model's state is updated and initData runs again, so the screen switches
 * to the status label without a new fetch. Both actions are blocked until the user has passed
 * real-name authentication, and any change returns RESULT_OK to the caller.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.FriendRequestModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRequestDetailActivity extends IMBaseActivity {

    CircleImageView avatar;

    TextView txtRealName;

    TextView txtNickName;

    TextView txtPhone;

    TextView txtNote;

    TextView txtStatus;

    TextView btnAgree;

    TextView btnRefuse;

    /**
     * The request being shown; it is null if the extra was missing, which makes initData close the
     * screen.
     */
    private FriendRequestModel data;

    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_friend_request_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("好友申请", true);
        // getSerializableExtra returns null when the extra is absent; initData checks for this.
        data = (FriendRequestModel) getIntent().getSerializableExtra("data");
        initData();

        // 查看好友资料
        findViewById(R.id.avatar_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // Opens the profile screen of the user who sent the request, identified by
                // data.getUserId().
                startActivity(ContactInfoDetailActivity.getIntent(mContext, null, data.getUserId()));
            }
        });

        // 同意
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unauthenticated user gets the real-name dialog and no network call is made;
                // the refuse handler applies the same check.
                if (!SharedPreUtil.getInstance().isAuth()) {
                    ViewUtil.showAuthRealNameDialog(mContext);
                    return;
                }
                showWaittingDialog("请稍后");
                ContactHttpTool.doAgreeRequest(data.getUserId(), new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String errorMsg) {
                        hidenWaittingDialog();
                        if (errorMsg == null) {
                            // Setting state 2 locally and calling initData again hides both
                            // buttons and shows "已添加".
                            data.setReqState(2);
                            showToast("同意成功");
                            setResult(RESULT_OK, new Intent());
                            initData();
                        } else {
                            showToast("同意失败，" + errorMsg);
                        }
                    }
                });
            }
        });

        // 拒绝
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreUtil.getInstance().isAuth()) {
                    ViewUtil.showAuthRealNameDialog(mContext);
                    return;
                }
                showWaittingDialog("请稍后");
                ContactHttpTool.doRefuseRequest(data.getUserId(), new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String errorMsg) {
                        hidenWaittingDialog();
                        if (errorMsg == null) {
                            // State 3 makes initData show "已拒接" in place of the buttons.
                            data.setReqState(3);
                            setResult(RESULT_OK, new Intent());
                            showToast("拒接成功");
                            initData();
                        } else {
                            showToast("拒接失败，" + errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs once from initView and again after each successful action, so it must be safe to call
     * repeatedly. It only sets text when a value is non-empty, so an empty value leaves the view's
     * current text in place.
     */
    private void initData() {
        if (data == null) {
            finish();
            return;
        }
        ImageManger.loadImage(mContext, avatar, data.getAvatar(), R.drawable.im_avatar_default);
        if (!ViewUtil.isEmptyString(data.getNickName())) {
            txtNickName.setText(data.getNickName());
        }
        if (!ViewUtil.isEmptyString(data.getRealName())) {
            txtRealName.setText(data.getRealName());
        }
        if (!ViewUtil.isEmptyString(data.getMobile())) {
            // Same masking as on the add-request screen: first 3 and last 4 characters are kept,
            // so "13812345678" becomes "138****5678"; numbers of 7 characters or fewer are not
            // masked.
            String mobile = data.getMobile().trim();
            int len = mobile.length();
            StringBuffer phone = new StringBuffer();
            for (int i = 0; i < len; i++) {
                if (i >= 3 && i <= (len - 5)) {
                    phone.append("*");
                } else {
                    phone.append(mobile.substring(i, i + 1));
                }
            }
            txtPhone.setText(phone.toString());
        }
        if (!ViewUtil.isEmptyString(data.getNote())) {
            txtNote.setText(data.getNote());
        }
        // 1:未处理 2:已同意 3:已拒绝
        if (data.getReqState() == 1) {
            btnRefuse.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
        } else {
            btnRefuse.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            txtStatus.setVisibility(View.VISIBLE);
            if (data.getReqState() == 2) {
                txtStatus.setText("已添加");
            } else if (data.getReqState() == 3) {
                txtStatus.setText("已拒接");
            } else {
                // A state other than 1, 2 or 3 shows its raw number and still hides the buttons.
                txtStatus.setText("reqState:" + data.getReqState());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The model travels as a Serializable extra under "data", the key that initView reads back.
     */
    public static Intent getIntent(Context context, FriendRequestModel data) {
        Intent intent = new Intent(context, FriendRequestDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

}
