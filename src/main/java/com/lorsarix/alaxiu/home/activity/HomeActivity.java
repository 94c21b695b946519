/*
 * Hosts the three home tabs. The chat tab is a ListView inside the activity, while the contacts
 * and me tabs are fragments that are added the first time they are needed and found again by tag
 * after recreation. selectTab hides both fragments, shows the one for the chosen tab, and switches
 * which container is visible; the chat list is refreshed when that tab is selected and on every
 * resume while it is current. refreshConversations refills dataSourceIM in place from the chat
 * SDK's local conversations and publishes it through MyApplication.dataSourceIM. The activity also
 * registers itself as MyApplication.homeActivity so that the business-card picker result (request
 * 102) and permission results for fragments reach it.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.contact.ContactFragment;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.home.fragement.ScanMingPianFragment;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;
import com.lorsarix.alaxiu.im.adapter.IMConversationAdapter;
import com.lorsarix.alaxiu.im.tool.IMHttpTool;
import com.lorsarix.alaxiu.me.MeFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 首页：聊天 / 通讯录 / 我的 三个tab
 */
public class HomeActivity extends IMBaseActivity {

    /**
     * These tab indexes are also the values saved under the "tab" key and restored in initView.
     */
    private static final int TAB_IM = 0;
    private static final int TAB_CONTACT = 1;
    private static final int TAB_ME = 2;

    /**
     * The fragments are added with these tags, so FragmentManager can return them after the
     * activity is recreated.
     */
    private static final String TAG_CONTACT = "tab_contact";
    private static final String TAG_ME = "tab_me";

    private static final int COLOR_TAB_SELECTED = Color.parseColor("#21A675");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#999999");

    ImageButton tabImImg;
    ImageButton tabContactImg;
    ImageButton tabMeImg;

    private TextView tabImText;
    private TextView tabContactText;
    private TextView tabMeText;
    private View linearBottomBar;
    private View linearIm;
    private View frameContainer;
    private ListView listViewIm;
    private TextView txtImNull;

    private ContactFragment contactFragment;
    private MeFragment meFragment;

    /**
     * Saved in onSaveInstanceState, and checked in onResume to decide whether to refresh the chat
     * list.
     */
    private int currentTab = TAB_IM;

    /**
     * 聊天tab的会话列表 (有消息的会话，最新的在前)，适配器按引用持有
     */
    private List<EMConversation> dataSourceIM = new ArrayList<>();
    private IMConversationAdapter imAdapter;

    /**
     * 搜索框弹出时隐藏底部tab栏
     */
    private final OnBottomBarVisibleListener bottomBarVisibleListener = new OnBottomBarVisibleListener() {
        @Override
        public void changeBottomBarVisible(boolean visible) {
            // Fragments call this to hide the bottom tab bar while their search box is open and to
            // show it again afterwards.
            linearBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.home_activity_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 相册选名片图片 (request 102) 由首页启动，结果回到这里
        MyApplication.homeActivity = this;
        // Sets a white status bar for every tab.
        setStatusBar(R.color.white);

        tabImText = (TextView) findViewById(R.id.tab_im_text);
        tabContactText = (TextView) findViewById(R.id.tab_contact_text);
        tabMeText = (TextView) findViewById(R.id.tab_me_text);
        linearBottomBar = findViewById(R.id.linear_bottom_bar);
        linearIm = findViewById(R.id.linear_im);
        frameContainer = findViewById(R.id.frame_container);
        listViewIm = (ListView) findViewById(R.id.listView_im);
        txtImNull = (TextView) findViewById(R.id.txt_im_null);

        // 图标只做显示，点击由外层的tab处理
        for (ImageButton image : new ImageButton[]{tabImImg, tabContactImg, tabMeImg}) {
            image.setClickable(false);
            image.setFocusable(false);
        }

        // Each position is an index into dataSourceIM, the list the adapter displays, so a click
        // always resolves to the row that was tapped.
        imAdapter = new IMConversationAdapter(mContext, 0, dataSourceIM, new IMConversationAdapter.OnIMConversationListener() {
            @Override
            public void onItemClick(int position) {
                goToChat(dataSourceIM.get(position));
            }

            @Override
            public void onAvatarClick(int position) {
                EMConversation conversation = dataSourceIM.get(position);
                if (!conversation.isGroup()) {
                    // Only single chats open a profile, and they are keyed by the conversation id;
                    // group rows ignore avatar taps.
                    startActivityForResult(ContactInfoDetailActivity.getIntent(mContext, null, conversation.conversationId()), 1);
                }
            }

            @Override
            public void onIconRightClick(int position) {
                // Publishes the current list through MyApplication before opening the history
                // dialog, passing the index of the first visible row.
                MyApplication.dataSourceIM = dataSourceIM;
                startActivity(IMChatDialogActivity.getIntentIMHistory(mContext,
                        dataSourceIM.get(position).conversationId(), listViewIm.getFirstVisiblePosition()));
            }
        });
        listViewIm.setAdapter(imAdapter);

        // 重建时找回已经加上的fragment
        FragmentManager fm = getSupportFragmentManager();
        contactFragment = (ContactFragment) fm.findFragmentByTag(TAG_CONTACT);
        meFragment = (MeFragment) fm.findFragmentByTag(TAG_ME);
        // The listener belongs to this activity instance, so fragments found again after
        // recreation need the new one set on them.
        if (contactFragment != null) {
            contactFragment.setOnBottomBarVisibleListener(bottomBarVisibleListener);
        }
        if (meFragment != null) {
            meFragment.setOnBottomBarVisibleListener(bottomBarVisibleListener);
        }

        // A fresh start opens the chat tab; a recreation returns to the tab that was saved.
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab", TAB_IM) : TAB_IM);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_im:
                selectTab(TAB_IM);
                break;
            case R.id.tab_contact:
                selectTab(TAB_CONTACT);
                break;
            case R.id.tab_me:
                selectTab(TAB_ME);
                break;
        }
    }

    private void selectTab(int tab) {
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment first ensures that at most one fragment is visible after
        // the transaction.
        if (contactFragment != null) transaction.hide(contactFragment);
        if (meFragment != null) transaction.hide(meFragment);

        switch (tab) {
            case TAB_CONTACT:
                // Each fragment is created only the first time its tab is chosen; after that the
                // same instance is shown again.
                if (contactFragment == null) {
                    contactFragment = new ContactFragment();
                    contactFragment.setOnBottomBarVisibleListener(bottomBarVisibleListener);
                    transaction.add(R.id.frame_container, contactFragment, TAG_CONTACT);
                } else {
                    transaction.show(contactFragment);
                }
                break;
            case TAB_ME:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    meFragment.setOnBottomBarVisibleListener(bottomBarVisibleListener);
                    transaction.add(R.id.frame_container, meFragment, TAG_ME);
                } else {
                    transaction.show(meFragment);
                }
                break;
            default:
                // The chat tab has no fragment: its list lives in linearIm and is reloaded here.
                refreshConversations();
                break;
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // but the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

        linearIm.setVisibility(tab == TAB_IM ? View.VISIBLE : View.GONE);
        frameContainer.setVisibility(tab == TAB_IM ? View.GONE : View.VISIBLE);
        // The bar is forced visible on every tab switch, so a search box that hid it on another
        // tab cannot leave it hidden.
        linearBottomBar.setVisibility(View.VISIBLE);

        setTabStatus(tabImImg, tabImText, tab == TAB_IM);
        setTabStatus(tabContactImg, tabContactText, tab == TAB_CONTACT);
        setTabStatus(tabMeImg, tabMeText, tab == TAB_ME);
    }

    private void setTabStatus(ImageButton image, TextView text, boolean selected) {
        // The icon is tinted the same colour as its label, and setSelected lets any selected-state
        // drawables switch as well.
        int color = selected ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL;
        image.setSelected(selected);
        image.setColorFilter(color);
        text.setTextColor(color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other tabs are fragments, so the activity refreshes only the chat list.
        if (currentTab == TAB_IM) {
            refreshConversations();
        }
    }

    /**
     * 读取本地会话：只要有消息的，按最后一条消息时间倒序
     */
    private void refreshConversations() {
        // Returns early if the adapter has not been built yet, because initView creates it.
        if (imAdapter == null) {
            return;
        }
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        List<String> unknownIds = new ArrayList<>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        if (conversations != null) {
            synchronized (conversations) {
                for (EMConversation conversation : conversations.values()) {
                    // Conversations with no messages or no last message are left out of the chat
                    // list.
                    if (conversation.getAllMessages().size() == 0 || conversation.getLastMessage() == null) {
                        continue;
                    }
                    // Single-chat peers that are missing from EaseUserUtils.map_contactUser are
                    // collected so their details can be looked up after the list is drawn.
                    if (!conversation.isGroup() && !EaseUserUtils.map_contactUser.containsKey(conversation.conversationId())) {
                        unknownIds.add(conversation.conversationId());
                    }
                    // Each conversation's last-message time is read once and stored with it, so
                    // every comparison during the sort uses the same key.
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // The order is reversed so the newest comes first: times 200 and 100 sort as 200,
                // then 100.
                return con2.first.compareTo(con1.first);
            }
        });

        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        dataSourceIM.clear();
        for (Pair<Long, EMConversation> item : sortList) {
            dataSourceIM.add(item.second);
        }
        MyApplication.dataSourceIM = dataSourceIM;
        imAdapter.notifyDataSetChanged();
        // The empty hint shows only when no conversation has any messages.
        txtImNull.setVisibility(dataSourceIM.size() == 0 ? View.VISIBLE : View.GONE);

        // 联系人缓存里没有的用户，查到名字和头像后刷新列表
        if (unknownIds.size() > 0) {
            // The list is redrawn only if the lookup succeeds and the activity is still alive. On
            // an error the rows stay as they are.
            IMHttpTool.queryUserInfosByHxIds(unknownIds, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorInfo, T t) {
                    // isDestroyed prevents touching the adapter after this activity has been torn
                    // down, since the callback can arrive later.
                    if (errorInfo == null && !isDestroyed()) {
                        imAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 打开聊天：群聊带 chatType 2，聊天室 3，单聊 1
     */
    private void goToChat(EMConversation conversation) {
        Intent intent = new Intent(mContext, IMChatActivity.class);
        int chatType = 1;
        if (conversation.isGroup()) {
            // Chat rooms are checked only inside the isGroup branch, so a chat room gets 3 only
            // when isGroup is true for it; any other group gets 2.
            chatType = conversation.getType() == EMConversation.EMConversationType.ChatRoom ? 3 : 2;
        }
        intent.putExtra("chatType", chatType);
        intent.putExtra("userId", conversation.conversationId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 名片扫描页选相册图片：取第一张，重新压缩成 ming_pian.jpg 后去识别
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            // Only the first path under "select_result" is used; extra selections are ignored.
            List<String> imagePathList = data.getStringArrayListExtra("select_result");
            if (imagePathList != null && imagePathList.size() > 0) {
                String imagePath = imagePathList.get(0);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory needed for
                // a large photo.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap == null) {
                    showToast("图片读取失败");
                    return;
                }
                FileOutputStream fos = null;
                try {
                    File source = new File(imagePath);
                    // Each pick overwrites the same fixed file at
                    // ScanMingPianFragment.MING_PIAN_IMAGE_PATH.
                    fos = new FileOutputStream(new File(ScanMingPianFragment.MING_PIAN_IMAGE_PATH));
                    long sizeKB = source.length() / 1024;
                    // The quality depends on the source file size: a 3 MB photo is 3072 KB, which
                    // is over 1024, so it is saved at 70; anything at or under 1024 KB is saved at
                    // 90.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, sizeKB > 1024 ? 70 : 90, fos);
                    fos.flush();
                } catch (Exception e) {
                    // A write error is only logged, and the preview below still opens on the same
                    // path.
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The preview is opened with request code 2.
                startActivityForResult(SanMingPianPreviewActivity.getIntent(mContext,
                        SanMingPianPreviewActivity.Action_Scan_MingPian, ScanMingPianFragment.MING_PIAN_IMAGE_PATH), 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 通讯录页通过 activity 申请权限 (EasyPermissions.requestPermissions(getActivity(), ...))，
        // 结果回到这里，再交给各个fragment。fragment 自己申请的 (高16位非0) 已由 super 分发。
        if ((requestCode >> 16) != 0) {
            return;
        }
        // Every added fragment gets the result, so each one must check the request code itself; a
        // ContactFragment.READ_CONTACTS result reaches all of them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initView reads this key back when the activity is recreated.
        outState.putInt("tab", currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this instance, so a newer
        // HomeActivity that has already registered itself keeps its place.
        if (MyApplication.homeActivity == this) {
            MyApplication.homeActivity = null;
        }
    }

    /**
     * tab页的搜索框显示/隐藏时通知首页显示/隐藏底部tab栏
     */
    public interface OnBottomBarVisibleListener {
        /**
         * true shows the bottom tab bar and false hides it.
         */
        void changeBottomBarVisible(boolean visible);
    }
}
