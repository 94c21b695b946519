/*
 * Shows search results under the search bar: a list of chat conversations whose contact name
 * matches the word, plus one user row from a remote search. searchChat debounces input by 500 ms
 * with a sequence counter, then executeSearchChat runs the remote request and the synchronous
 * local match. The local match rebuilds dataSourceSearch in place from loadConversationList, which
 * gathers conversations that hold messages, sorts them newest first and requests profile data for
 * ids missing from the contact map. Taps open the chat, a dialog view or contact details, and a
 * tap on the root view asks the listener to dismiss.
 */
package com.lorsarix.alaxiu.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;
import com.lorsarix.alaxiu.im.adapter.IMConversationAdapter;
import com.lorsarix.alaxiu.im.tool.IMHttpTool;
import com.lorsarix.alaxiu.yinzi.model.YinZiSearchUserModel;
import com.lorsarix.alaxiu.yinzi.tool.YinZiHttpTool;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TopSearchResultView extends WTSBaseFrameLayout {

    /////////// 搜索////////
    private LinearLayout llSearch;
    private ListView listViewSearch;
    private LinearLayout llYinZi;
    private ImageView yinZiUserAvatar;
    private TextView tvYinZiName,tvYinZiContent;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    protected List<EMConversation> dataSourceSearch = new ArrayList<>();
    private IMConversationAdapter adapterSearch;
    private TextView txtNull;
    /**
     * Last user returned by the remote search; set to null when a reply fails, so the row click
     * does nothing then.
     */
    protected YinZiSearchUserModel dataSourceYinZi;

    public OnSearchViewLintener listener;

    public void setSearchViewListener(OnSearchViewLintener listener) {
        this.listener = listener;
    }

    public TopSearchResultView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TopSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    @Override
    protected void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.top_search_result, null, false);
        addView(v);
        llSearch = v.findViewById(R.id.ll_search);
        listViewSearch = v.findViewById(R.id.listView_search);
        llYinZi = v.findViewById(R.id.ll_yin_zi);
        yinZiUserAvatar = v.findViewById(R.id.yin_zi_avatar);
        tvYinZiName = v.findViewById(R.id.yinzi_user_name);
        tvYinZiContent = v.findViewById(R.id.yinzi_content);
        txtNull = v.findViewById(R.id.txt_null);

        llYinZi.setOnClickListener((v1) -> {
            if (dataSourceYinZi != null) {
                mContext.startActivity(ContactInfoDetailActivity.getIntent(mContext, null, dataSourceYinZi.getUserId()));
            }
        });

        // Clicks that reach the root view, outside the result rows, dismiss the dialog.
        v.setOnClickListener((v1) -> {
            if (listener != null) {
                listener.onDismissSearchDialog();
            }
        });

        adapterSearch = new IMConversationAdapter(getContext(), 0, dataSourceSearch, new IMConversationAdapter.OnIMConversationListener() {
            @Override
            public void onItemClick(int position) {
                goToChatSearch(position, false);
            }

            // Request code 1 is used, and mContext must be an Activity for the cast to succeed.
            @Override
            public void onAvatarClick(int position) {
                ((Activity) mContext).startActivityForResult(ContactInfoDetailActivity.getIntent(
                        getContext(), null, dataSourceSearch.get(position).conversationId()),
                        1);
            }

            @Override
            public void onIconRightClick(int position) {
                goToChatSearch(position, true);
            }
        });
        adapterSearch.setCvsListHelper(null);
        listViewSearch.setAdapter(adapterSearch);
    }

    /**
     * Hides all three result areas so a newly opened dialog starts blank.
     */
    public void initSearchResultDialogViewStatus() {
        txtNull.setVisibility(GONE);
        llYinZi.setVisibility(GONE);
        llSearch.setVisibility(GONE);
    }

    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        List<String> hxIds = new ArrayList<>();
        // Iteration is synchronized on the map returned by the chat manager.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Only conversations with at least one loaded message are kept, since their last
                // message time is the sort key.
                if (conversation.getAllMessages().size() != 0) {
                    String hxId = conversation.conversationId();
                    // Ids not yet in the contact map are batched for one profile lookup.
                    if (!EaseUserUtils.map_contactUser.containsKey(hxId)) {
                        hxIds.add(hxId);
                    }
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        if (hxIds.size() > 0) {
            // The reply object is not read here; a successful reply only redraws the adapter.
            IMHttpTool.queryUserInfosByHxIds(hxIds, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorInfo, T t) {
                    if (errorInfo == null) {
                        adapterSearch.notifyDataSetChanged();
                    }
                }
            });
        }

        // An exception from sorting is printed and the list is returned in whatever order it then
        // holds.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        list.size();
        return list;
    }

    /**
     * sort conversations according time stamp of last message
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first: for times 100 and 200, comparing 100 with 200 returns 1, so the 200
        // entry comes first; equal Long values compare as 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * ListView 点击事件
     */
    private void goToChatSearch(int position, boolean isDetail) {
        EMConversation conversation = dataSourceSearch.get(position);
        String toChatUserId = conversation.conversationId();
        // Publishes the current result list through the static field before either screen opens.
        MyApplication.dataSourceIM = dataSourceSearch;
        if (isDetail) {
            // The detail path opens the dialog screen with the list's first visible position and
            // returns early.
            mContext.startActivity(IMChatDialogActivity.getIntentIMHistory(
                    getContext(), toChatUserId, listViewSearch.getFirstVisiblePosition()));
            return;
        }

        Intent intent;
        if (isDetail) {
            intent = new Intent(mContext, IMChatDialogActivity.class);
        } else {
            intent = new Intent(mContext, IMChatActivity.class);
        }
        // Chat rooms get chatType 3 and other group conversations 2; single chats send no chatType
        // extra.
        if (conversation.isGroup()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                intent.putExtra("chatType", 3);
            } else {
                intent.putExtra("chatType", 2);
            }
        }
        intent.putExtra("userId", toChatUserId);
        mContext.startActivity(intent);
    }

    /**
     * Counts searchChat calls; only the task posted by the latest call runs.
     */
    private int searchActionSequence = 0;

    /**
     * Example: "a" at 0 ms and "ab" at 200 ms make the sequence 1 then 2; the first task at 500 ms
     * sees 1 ≠ 2 and exits, and the second runs at 700 ms. With no handler, because the view is
     * detached, the search is dropped but the counter still advances.
     */
    public void searchChat(String word) {
        searchActionSequence++;
        if (getHandler() != null) {
            final int sequence = searchActionSequence;
            getHandler().postDelayed(() -> executeSearchChat(word, sequence), 500);
        }
    }

    private void executeSearchChat(String word, int sequence) {
        if (sequence != searchActionSequence) {
            return;
        }

        // An empty word shows only the empty-state text, with no remote request.
        if (ViewUtil.isEmptyString(word)) {
            txtNull.setVisibility(VISIBLE);
            llYinZi.setVisibility(GONE);
            llSearch.setVisibility(GONE);
        } else {
            handleYinZiSearch(word);
            handleChatRecordSearch(word);
        }
    }

    /**
     * 查询音子结果
     */
    private boolean handleYinZiSearch(String word) {
        // The reply fills the remote user row asynchronously. Any error or null result hides the
        // row and clears the held user, and shows the empty-state text when no chat record matched
        // either (the chat search runs first, synchronously).
        YinZiHttpTool.searchUser(word, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T t) {
                if (error == null && t != null) {
                    YinZiSearchUserModel user = (YinZiSearchUserModel) t;
                    ImageManger.loadImage(mContext, yinZiUserAvatar, user.getAvatar(),
                            R.mipmap.im_avatar_default);
                    dataSourceYinZi = user;
                    tvYinZiName.setText(user.getNickname());
                    tvYinZiContent.setText(user.getContent());
                    llYinZi.setVisibility(VISIBLE);
                    txtNull.setVisibility(GONE);
                } else {
                    dataSourceYinZi = null;
                    llYinZi.setVisibility(GONE);
                    txtNull.setVisibility(llSearch.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
        return false;
    }

    /**
     * 查询聊天记录结果
     */
    private void handleChatRecordSearch(String word) {
        // Only conversations whose id is in the contact map with a non-empty name can match.
        Map<String, EaseUser> contacts = EaseUserUtils.map_contactUser;
        EMConversation conversation;
        String hxId;
        EaseUser user;
        dataSourceSearch.clear();
        // Reloading here also triggers the profile lookup for unknown ids on every search.
        List<EMConversation> conversations = loadConversationList();
        for (int i = 0; i < conversations.size(); i++) {
            conversation = conversations.get(i);
            hxId = conversation.conversationId();
            user = contacts.get(hxId);
            if (user == null)
                continue;
            if (ViewUtil.isEmptyString(user.getName())) {
                continue;
            }
            // Matches in either direction and is case-sensitive: the name "Anna" matches the word
            // "Ann" and also the word "Anna Lee".
            if (word.contains(user.getName()) || user.getName().contains(word)) {
                dataSourceSearch.add(conversation);
            }
        }
        // txtNull is hidden on a match. With no match, it keeps whatever visibility it already
        // had until the remote user reply sets it.
        if (dataSourceSearch.size() > 0) {
            llSearch.setVisibility(VISIBLE);
            txtNull.setVisibility(GONE);
        } else {
            llSearch.setVisibility(GONE);
        }
        adapterSearch.notifyDataSetChanged();
    }

    public interface OnSearchViewLintener {
        void onDismissSearchDialog();
    }
}
