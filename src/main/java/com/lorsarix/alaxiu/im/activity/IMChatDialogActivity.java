/*
 * Shows a chat as a dialog. The right side reuses IMChatActivity's list, input and sending. The
 * left side shows the list the user came from, taken from MyApplication.dataSourceContact or
 * MyApplication.dataSourceIM and restored to the same scroll spot. The static intent builders
 * write listType plus a position. initSideList picks the matching adapter and hides the side list
 * when listType or its data is missing. A tap on a row calls switchChat, which clears the draft
 * and lets setChatUser swap partner, title and messages inside the same activity. showChatName is
 * overridden so titles go to txtTitle.
 */
package com.lorsarix.alaxiu.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.contact.adapter.ContactAdapter;
import com.lorsarix.alaxiu.contact.adapter.ContactDialogAdapter;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.im.adapter.IMConversationAdapter;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * 对话框式聊天：左边是打开它的那个列表 (联系人或聊天记录，停在原来的位置)，右边是与所选用户的聊天。
 * extras 同 IMChatActivity ("chatType", "userId")；从列表打开时另带 "listType" 和列表位置。
 */
public class IMChatDialogActivity extends IMChatActivity {

    /**
     * listType values. LIST_NONE is the default when the extra is absent, and it hides the side
     * list.
     */
    private static final int LIST_NONE = 0;
    private static final int LIST_CONTACT = 1;
    private static final int LIST_IM_HISTORY = 2;

    private ListView listViewSide;

    private TextView txtTitle;

    /**
     * 从通讯录打开：左边显示 MyApplication.dataSourceContact，滚动到 scrollY
     */
    public static Intent getIntentContact(Context context, String hxId, int scrollY) {
        // Always a single chat, since contact rows are individual users.
        Intent intent = new Intent(context, IMChatDialogActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", hxId);
        intent.putExtra("listType", LIST_CONTACT);
        // Pixel offset, replayed step by step in initSideList.
        intent.putExtra("scrollY", scrollY);
        return intent;
    }

    /**
     * 从聊天记录打开：左边显示 MyApplication.dataSourceIM，第一行为 firstVisiblePosition
     */
    public static Intent getIntentIMHistory(Context context, String toChatUserId, int firstVisiblePosition) {
        Intent intent = new Intent(context, IMChatDialogActivity.class);
        // The type is looked up in the shared conversation list, so groups and rooms open with the
        // right type.
        intent.putExtra("chatType", getChatType(MyApplication.dataSourceIM, toChatUserId));
        intent.putExtra("userId", toChatUserId);
        intent.putExtra("listType", LIST_IM_HISTORY);
        intent.putExtra("position", firstVisiblePosition);
        return intent;
    }

    /**
     * 会话类型对应的 chatType：聊天室 3，群 2，单聊 1
     */
    private static int getChatType(List<EMConversation> conversations, String conversationId) {
        // Linear search by conversation ID. A null list, a null ID or no match all give 1.
        if (conversations != null && conversationId != null) {
            for (EMConversation conversation : conversations) {
                if (conversationId.equals(conversation.conversationId())) {
                    return getChatType(conversation);
                }
            }
        }
        return 1;
    }

    private static int getChatType(EMConversation conversation) {
        if (conversation.isGroup()) {
            // A room conversation gives 3, any other group gives 2, and a non-group gives 1.
            return conversation.getType() == EMConversation.EMConversationType.ChatRoom ? 3 : 2;
        }
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat_dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The parent's initView is not called, so the extras are read here again and no top bar or
        // status bar is set up.
        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");
        // Must be found before setChatUser, since showChatName ignores a null txtTitle.
        txtTitle = (TextView) findViewById(R.id.txt_title);
        listViewSide = (ListView) findViewById(R.id.listView_side);

        // 点对话框外面或关闭按钮都关闭
        findViewById(R.id.relative_windown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.linear_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉对话框内的点击，不让它落到外面的背景上
            }
        });
        findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Chat views first (refreshMessages needs the adapter), then the side list, then
        // setChatUser to load the chosen partner.
        initChatViews();
        initSideList();
        setChatUser(toChatUsername, chatType);
    }

    private void initSideList() {
        int listType = getIntent().getIntExtra("listType", LIST_NONE);
        // Falls to the else branch, which hides the list, when the shared contact list is null.
        if (listType == LIST_CONTACT && MyApplication.dataSourceContact != null) {
            final List<ContactModel> contacts = MyApplication.dataSourceContact;
            listViewSide.setAdapter(new ContactDialogAdapter(mContext, contacts, new ContactAdapter.OnContactAdapterListener() {
                @Override
                public void onItemClick(ContactModel model, int index) {
                    switchChat(model.getUserId(), 1);
                }

                @Override
                public void onPhoneClick(ContactModel model, int index) {
                }

                @Override
                public void onRightMsgIconClick(ContactModel model, int index) {
                    switchChat(model.getUserId(), 1);
                }

                @Override
                public void onLeftAvatarClick(ContactModel model, int index) {
                    // Opens the contact's detail page instead of switching chats; the first
                    // argument is passed as null.
                    startActivity(ContactInfoDetailActivity.getIntent(mContext, null, model.getUserId()));
                }
            }));
            listViewSide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes contacts directly, so the side list must have no
                    // header rows.
                    ContactModel model = contacts.get(position);
                    // 字母分组行 (type 0) 没有用户
                    if (model.type == 1) {
                        switchChat(model.getUserId(), 1);
                    }
                }
            });
            final int scrollY = getIntent().getIntExtra("scrollY", 0);
            // Posted so the scroll runs after layout, when getHeight and canScrollList reflect the
            // measured list.
            listViewSide.post(new Runnable() {
                @Override
                public void run() {
                    // 一次最多滚动列表高度减 1，分几次滚到 scrollY
                    int left = scrollY;
                    while (left > 0 && listViewSide.canScrollList(1)) {
                        // Example: height 800 and scrollY 2000 give steps of 799, 799 and 402.
                        // Math.max keeps each step at least 1 so left always drops and the loop
                        // ends, and canScrollList stops it early at the bottom.
                        int step = Math.max(1, Math.min(left, listViewSide.getHeight() - 1));
                        listViewSide.scrollListBy(step);
                        left -= step;
                    }
                }
            });
        } else if (listType == LIST_IM_HISTORY && MyApplication.dataSourceIM != null) {
            final List<EMConversation> conversations = MyApplication.dataSourceIM;
            listViewSide.setAdapter(new IMConversationAdapter(mContext, R.layout.im_item_conversation_dialog, conversations, new IMConversationAdapter.OnIMConversationListener() {
                @Override
                public void onItemClick(int position) {
                    EMConversation conversation = conversations.get(position);
                    // The type is recomputed from the tapped conversation, so switching between a
                    // user and a group sets chatType correctly.
                    switchChat(conversation.conversationId(), getChatType(conversation));
                }

                @Override
                public void onAvatarClick(int position) {
                    // Passes the conversation ID as the user ID, including for group
                    // conversations.
                    startActivity(ContactInfoDetailActivity.getIntent(mContext, null, conversations.get(position).conversationId()));
                }

                @Override
                public void onIconRightClick(int position) {
                    // The right icon behaves exactly like tapping the row.
                    onItemClick(position);
                }
            }));
            // Places the saved first-visible row at the top; defaults to 0.
            listViewSide.setSelection(getIntent().getIntExtra("position", 0));
        } else {
            listViewSide.setVisibility(View.GONE);
        }
    }

    private void switchChat(String hxId, int type) {
        // An empty ID shows a toast and leaves the current chat untouched.
        if (ViewUtil.isEmptyString(hxId)) {
            showToast("hxId 不能为空");
            return;
        }
        // Clears the draft so text typed for one partner is not sent to the next.
        editMsg.setText("");
        setChatUser(hxId, type);
    }

    @Override
    protected void showChatName(String name) {
        // The parent writes to topBar, which this layout does not set up. Until initView assigns
        // txtTitle, calls are ignored.
        if (txtTitle != null) {
            txtTitle.setText(name);
        }
    }
}
