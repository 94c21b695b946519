/*
 * Shows one conversation (single user, group or chat room) from the Hyphenate chat client and
 * sends typed text into it. initView reads the extras and builds the views through initChatViews,
 * then setChatUser picks the partner. refreshMessages refills the shared messages list in place,
 * and MessageAdapter holds that same list, so notifying the adapter redraws it. The title comes
 * from EaseUserUtils.map_contactUser. For an uncached single-chat user, the name is also queried
 * from the server and redrawn when the reply arrives. Subclasses reuse this flow by overriding
 * getLayoutId and showChatName.
 */
package com.lorsarix.alaxiu.im.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.adapter.IMConversationAdapter;
import com.lorsarix.alaxiu.im.tool.HXIMHelper;
import com.lorsarix.alaxiu.im.tool.IMHttpTool;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 * extras: "chatType" int (1 单聊, 2 群聊, 3 聊天室; 默认 1), "userId" String (对方环信ID或群ID)
 */
public class IMChatActivity extends IMBaseActivity {

    /**
     * 两条消息相隔超过5分钟才显示时间
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Hyphenate ID of the current partner or group. While it is null or empty, the list stays
     * empty and sending is refused with a toast.
     */
    protected String toChatUsername;

    /**
     * 1 single chat, 2 group, 3 chat room. Only 1 triggers the server name lookup and the server
     * notice after sending.
     */
    protected int chatType = 1;

    protected ListView listViewMsg;

    protected EditText editMsg;

    protected Button btnSend;

    /**
     * The adapter keeps this exact instance. refreshMessages clears and refills it rather than
     * assigning a new list, which would leave the adapter showing stale data.
     */
    protected List<EMMessage> messages = new ArrayList<>();

    protected MessageAdapter messageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");
        // The title starts as the cached name or the raw ID; setChatUser may replace it once the
        // server answers.
        initTopBar(getChatName(toChatUsername), true);
        setStatusBar(R.color.white);
        // Must run before setChatUser, because refreshMessages returns early while messageAdapter
        // is still null.
        initChatViews();
        setChatUser(toChatUsername, chatType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到界面时重新读取会话，显示离开期间收到的消息
        refreshMessages();
    }

    /**
     * The layout must contain listView_msg, edit_msg and btn_send. The subclass calls this too,
     * from its own initView.
     */
    protected void initChatViews() {
        listViewMsg = (ListView) findViewById(R.id.listView_msg);
        editMsg = (EditText) findViewById(R.id.edit_msg);
        btnSend = (Button) findViewById(R.id.btn_send);
        messageAdapter = new MessageAdapter(mContext, messages);
        listViewMsg.setAdapter(messageAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
    }

    /**
     * 切换到与指定用户的聊天
     */
    protected void setChatUser(String hxId, int type) {
        // Both fields are overwritten before the title and messages are read, so getChatName and
        // refreshMessages work on the new partner.
        toChatUsername = hxId;
        chatType = type;
        showChatName(getChatName(hxId));
        refreshMessages();

        // 不在联系人缓存里的用户先向服务器查询名字
        if (chatType == 1 && !ViewUtil.isEmptyString(hxId) && !EaseUserUtils.map_contactUser.containsKey(hxId)) {
            List<String> ids = new ArrayList<>();
            ids.add(hxId);
            // Only one ID is queried. The reply does not carry the name; it is read again from the
            // contact cache.
            IMHttpTool.queryUserInfosByHxIds(ids, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorInfo, T t) {
                    // Drops the reply if the screen is closing or the user has since switched
                    // chats (hxId no longer equals toChatUsername), so a slow answer cannot
                    // overwrite a newer title.
                    if (errorInfo == null && !isFinishing() && hxId.equals(toChatUsername)) {
                        showChatName(getChatName(hxId));
                    }
                }
            });
        }
    }

    /**
     * 显示对方名字
     */
    protected void showChatName(String name) {
        if (topBar != null) {
            topBar.setTitle(name);
        }
    }

    /**
     * 联系人缓存里的名字，没有时显示环信ID
     */
    protected String getChatName(String hxId) {
        // A null ID gives an empty title.
        if (hxId == null) {
            return "";
        }
        EaseUser user = EaseUserUtils.map_contactUser.get(hxId);
        // A cached user whose name is null or empty falls through, so the raw ID is shown instead.
        if (user != null && !ViewUtil.isEmptyString(user.getName())) {
            return user.getName();
        }
        return hxId;
    }

    /**
     * 重新读取当前会话的消息并滚到最后一条
     */
    protected void refreshMessages() {
        // Returns until initChatViews has created the adapter.
        if (messageAdapter == null) {
            return;
        }
        // Cleared first, so an empty partner ID leaves an empty list rather than the previous
        // chat's messages.
        messages.clear();
        if (!ViewUtil.isEmptyString(toChatUsername)) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
            // A partner with no conversation yet gives null here, and the list stays empty.
            if (conversation != null && conversation.getAllMessages() != null) {
                messages.addAll(conversation.getAllMessages());
            }
        }
        messageAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            // Jumps to the last row; with 12 messages that is position 11.
            listViewMsg.setSelection(messages.size() - 1);
        }
    }

    /**
     * 发送文字消息，成功发出后通知服务器
     */
    protected void sendTextMessage() {
        // Trimmed, so input made only of spaces counts as empty.
        String content = editMsg.getText().toString().trim();
        if (ViewUtil.isEmptyString(content)) {
            showToast("请输入消息内容");
            return;
        }
        if (ViewUtil.isEmptyString(toChatUsername)) {
            showToast("聊天对象不存在");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The draft is cleared and the list re-read at once, so the sent message appears without
        // waiting for a callback.
        editMsg.setText("");
        refreshMessages();

        if (chatType == 1) {
            // Only single chats notify the server. The null listener means the result is ignored.
            IMHttpTool.sendIMMsgSuccess(toChatUsername, null);
        }
    }

    /**
     * 消息列表：自己发的靠右，对方发的靠左
     */
    protected static class MessageAdapter extends BaseAdapter {

        private Context context;

        /**
         * The activity's messages list, held by reference and never copied.
         */
        private List<EMMessage> data;

        public MessageAdapter(Context context, List<EMMessage> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused. Every branch below sets visibility, gravity and
                // background, so no state from an earlier message leaks into the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.im_item_chat_message, parent, false);
            }
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            LinearLayout linearMsg = (LinearLayout) convertView.findViewById(R.id.linear_msg);
            TextView txtMsg = (TextView) convertView.findViewById(R.id.txt_msg);

            EMMessage message = data.get(position);
            // The gap is measured against the previous message only. For messages at 10:00, 10:04
            // and 10:10, headers show on the first (position 0) and the third (6 minutes after
            // 10:04) but not the second.
            if (position == 0 || message.getMsgTime() - data.get(position - 1).getMsgTime() > SHOW_TIME_INTERVAL) {
                txtTime.setVisibility(View.VISIBLE);
                txtTime.setText(IMConversationAdapter.getTimeText(message.getMsgTime()));
            } else {
                txtTime.setVisibility(View.GONE);
            }

            txtMsg.setText(IMConversationAdapter.getMessageText(message));
            String me = HXIMHelper.getInstance().getCurrentUsernName();
            // Sender is compared with the current Hyphenate user. If that name is null, every
            // message is drawn on the left.
            if (me != null && me.equals(message.getFrom())) {
                linearMsg.setGravity(Gravity.RIGHT);
                txtMsg.setBackgroundColor(Color.parseColor("#9EEA6A"));
            } else {
                linearMsg.setGravity(Gravity.LEFT);
                txtMsg.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }
    }
}
