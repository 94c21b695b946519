/*
 * Shows one alphabetised contact list that merges paged contacts from the server with contacts
 * read from the phone, marks those that match recommended users, and lets the user chat, text,
 * dial or add them as friends. Remote pages land in dataCache through queryData, phone contacts
 * land in dataSourceLocal through queryLocalContactList, and recommendations land in mayFriendMap
 * through queryMayFriend. Each successful result calls refreshData, which rebuilds dataSource and
 * its letter index dataPinYin from whatever has arrived so far. Search text filters dataSource
 * into the parallel dataSourceSearch and dataPinYinSearch pair, which a second list shows.
 * Scrolling either list updates one sticky letter bar, and both lists share currentSectionLetter,
 * while isGo and sendPhone carry state from a click to a later permission callback.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.adapter.ContactInfoAdapter;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.contact.view.ContactSectionStickyView;
import com.lorsarix.alaxiu.contact.view.ContactUploadDialog;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.tool.IMTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 联系人---全部 界面
 */
public class ContactInfoListActivity extends IMBaseActivity implements EasyPermissions.PermissionCallbacks{

    private int firstSectionPosition = -1;
    /**
     * Request code for the contacts permission; onPermissionsGranted maps it back to
     * queryLocalContactList, and every startActivityForResult call here also passes it as the
     * activity request code.
     */
    private static final int READ_CONTACTS = 1;
    /**
     * Permission request codes that onPermissionsGranted routes to sendSms and sendCall.
     */
    private static final int SEND_SMS = 2;
    private static final int SEND_CALL = 3;
    /**
     * onActivityResult compares against this; a result with this request code refreshes even when
     * no data comes back.
     */
    private final int New_Friend = 128;
    /**
     * Sticky letter bar driven by refreshLetter; hidden whenever a page load starts.
     */
    private ContactSectionStickyView letter;
    private ListView mListView;
    private ListView listViewSearch;
    private RelativeLayout relative_search;
    private TextView txt_upload;              //上传通讯录
    private ContactInfoAdapter adapter;
    private ContactInfoAdapter adapterSearch;
    /**
     * One entry per header row in dataSource, holding that header's index there, so a letter tap
     * can scroll straight to it.
     */
    private List<ContactModel> dataPinYin = new ArrayList<>();  //控制右侧字母滚动长度
    /**
     * Same kind of index, but for dataSourceSearch; searchContact rebuilds it.
     */
    private List<ContactModel> dataPinYinSearch = new ArrayList<>();
    /**
     * Recommended users keyed by mobile number; refreshData matches remote and local contacts
     * against it by the exact mobile string.
     */
    Map<String, ContactInfoModel> mayFriendMap = new HashMap<>();    //用于推荐好友

    //////缓存分页数据
    private List<ContactInfoModel> dataCache = new ArrayList<>();
    //本地联系人列表数据
    private List<ContactInfoModel> dataSourceLocal = new ArrayList<>();
    /////加载需要显示的数据-包含悬浮字母
    private List<ContactInfoModel> dataSource = new ArrayList<>();
    /////加载需要显示的数据-包含悬浮字母-用于搜索界面
    private List<ContactInfoModel> dataSourceSearch = new ArrayList<>();

    /**
     * Pinyin the letter bar currently shows. The scroll listeners redraw only when the first
     * visible row's pinyin differs, so clearing it in searchContact or on a letter tap forces the
     * next redraw.
     */
    private String currentSectionLetter = "";
    /**
     * Number held between a click and the SMS or call permission callback, which reads it back.
     */
    private String sendPhone = "";

    /**
     * Tap guard shared by onRightIconClick and performSendCall. It is set on entry and cleared 100
     * ms later, so a second tap on either action within that window is ignored.
     */
    private boolean isGo = false;

    /**
     * Builds a plain intent for this screen with no extras.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ContactInfoListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_contact_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {


        mListView = (ListView) findViewById(R.id.listView);
        letter = (ContactSectionStickyView) findViewById(R.id.txt_letter);
        relative_search = (RelativeLayout) findViewById(R.id.relative_search);
        listViewSearch = (ListView) findViewById(R.id.listView_search);
        txt_upload = (TextView) findViewById(R.id.txt_upload);
        editSearch = (EditText) findViewById(R.id.edit_search);

        findViewById(R.id.relative_comeback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Tapping the placeholder bar hides it and raises the keyboard on the real search field;
        // searchContact shows the bar again when the text goes empty.
        relative_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_search.setVisibility(View.GONE);
                editSearch.requestFocus();
                editSearch.findFocus();
                //打开软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);

            }
        });

        // Main list adapter built on dataSource. refreshData clears and refills that same list
        // object rather than replacing it, then notifies this adapter.
        adapter = new ContactInfoAdapter(mContext, dataSource, new ContactInfoAdapter.OnContactInfoAdapterListener() {
            @Override
            public void onItemClick(ContactInfoModel model, int position) {

                // A non-empty hxId marks an existing friend; rows without one ignore the tap.
                if (!ViewUtil.isEmptyString(model.getContactHxId())){ //不为空，则是好友，点击进入聊天

                    IMTool.goToChat(mContext, "" + model.getContactHxId(), false);
                }

            }

            @Override
            public void onRightMsgIconClick(ContactInfoModel model, int position) {
                onRightIconClick(model);
            }

            @Override
            public void onLeftAvatarClick(ContactInfoModel model, int position) {
                // Started with READ_CONTACTS as the request code, so onActivityResult refreshes on
                // return only if the detail screen sends back data.
                startActivityForResult(ContactInfoDetailActivity.getIntent(mContext, model, model.getContactHxId()), READ_CONTACTS);
            }

            @Override
            public void onAddFriendClick(ContactInfoModel model, int position) {
                // Adding a friend needs the hxId, so a row without one stops here with a toast
                // instead of opening the request screen.
                if (ViewUtil.isEmptyString(model.getContactHxId())){
                    showToast("hxId为空，无法添加对方为好友");
                    return;
                }
                startActivityForResult(AddFriendRequestActivity.getIntent(mContext,model.getContactHxId()),READ_CONTACTS);

            }

            @Override
            public void onPhoneClick(ContactInfoModel model, int position) {
                performSendCall(model.getMobile());
            }
        });

        // Search list adapter built on dataSourceSearch. It uses the same handlers as the main
        // adapter, except that its add-friend handler opens the request screen directly.
        adapterSearch = new ContactInfoAdapter(mContext, dataSourceSearch, new ContactInfoAdapter.OnContactInfoAdapterListener() {
            @Override
            public void onItemClick(ContactInfoModel model, int position) {


                if (!ViewUtil.isEmptyString(model.getContactHxId())) { //不为空，则是好友，点击进入聊天

                    IMTool.goToChat(mContext, "" + model.getContactHxId(), false);
                }
            }

            @Override
            public void onRightMsgIconClick(ContactInfoModel model, int position) {
                onRightIconClick(model);
            }

            @Override
            public void onLeftAvatarClick(ContactInfoModel model, int position) {
                startActivityForResult(ContactInfoDetailActivity.getIntent(mContext, model, model.getContactHxId()), READ_CONTACTS);

            }

            @Override
            public void onAddFriendClick(ContactInfoModel model, int position) {
                startActivityForResult(AddFriendRequestActivity.getIntent(mContext,model.getContactHxId()),READ_CONTACTS);
            }

            @Override
            public void onPhoneClick(ContactInfoModel model, int position) {
                performSendCall(model.getMobile());
            }
        });


        // The local query runs as an AsyncTask, so its onPostExecute and refreshData run on the
        // main thread after initView returns, by which time both adapters are attached.
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            queryLocalContactList();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "通讯录权限", READ_CONTACTS, perms);
        }

        // The upload dialog gets both the phone contacts and the remote cache. After a successful
        // upload, a full refresh is triggered and the upload prompt is hidden.
        findViewById(R.id.linear_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUploadDialog dialog = new ContactUploadDialog(mContext);
                dialog.show();
                dialog.upLoadContact(dataSourceLocal, dataCache, new ContactUploadDialog.OnContactUploadListener() {
                    @Override
                    public void onUploadSuccess() {

                        smartRefreshLayout.autoRefresh();
                        txt_upload.setVisibility(View.GONE);
                    }
                });

            }
        });

        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);
        listViewSearch.setAdapter(adapterSearch);

        setListeners();
    }

    /**
     * Search field, bound in initView and read by the text watchers and hideSoftKeyboard.
     */
    EditText editSearch;

    //隐藏软键盘
    @Override
    protected void hideSoftKeyboard() {
        // Uses the search field's window token, so editSearch must already be bound when a touch
        // reaches this.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    private void setListeners() {
        // Returning false lets the list still handle the touch for scrolling and clicks; the
        // keyboard is only dismissed first.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        listViewSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });



        // Every edit reruns the full search, so both typing and deleting back to empty switch
        // lists at once.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContact(editSearch.getText().toString());

            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key also reruns the search; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    //搜索出想要的结果
                    searchContact(editSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });

        //监听滑动
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both callbacks run the same check. The first visible row, header or contact,
                // decides which letter the bar shows.
                int p = mListView.getFirstVisiblePosition();

                // Skips positions outside the data, for example position 0 while dataSource is
                // still empty.
                if (p >= dataSource.size()) {
                    return;
                }
                String key = dataSource.get(p).getmPinyin();
                // An equal pinyin means the bar already shows this section, so redrawing is
                // skipped.
                if (key.equals(currentSectionLetter)) return;
                currentSectionLetter = dataSource.get(p).getmPinyin();
                refreshLetter(currentSectionLetter, dataPinYin);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int p = mListView.getFirstVisiblePosition();

                if (p >= dataSource.size()) {
                    return;
                }
                String key = dataSource.get(p).getmPinyin();
                if (key.equals(currentSectionLetter)) return;
                currentSectionLetter = dataSource.get(p).getmPinyin();
                refreshLetter(currentSectionLetter, dataPinYin);

            }
        });

        //监听滑动
        listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Mirrors the main list's listener, but it indexes dataSourceSearch and passes
                // dataPinYinSearch, so letter taps scroll the search list.
                int p = listViewSearch.getFirstVisiblePosition();

                if (p >= dataSourceSearch.size()) {
                    return;
                }
                String key = dataSourceSearch.get(p).getmPinyin();
                if (key.equals(currentSectionLetter)) return;
                currentSectionLetter = dataSourceSearch.get(p).getmPinyin();
                refreshLetter(currentSectionLetter, dataPinYinSearch);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int p = listViewSearch.getFirstVisiblePosition();

                if (p >= dataSourceSearch.size()) {
                    return;
                }
                String key = dataSourceSearch.get(p).getmPinyin();
                if (key.equals(currentSectionLetter)) return;
                currentSectionLetter = dataSourceSearch.get(p).getmPinyin();
                refreshLetter(currentSectionLetter, dataPinYinSearch);
            }
        });
    }

    /**
     * Filters the current main rows into the search list and rebuilds its headers and letter
     * index; an empty query switches back to the main list instead.
     */
    private void searchContact(String text) {
        currentSectionLetter = "";//无论是关闭还是没有关闭都将currentSectionLetter置为空

        // Empty text restores the main list and the placeholder, then returns before touching the
        // search data, which keeps its last contents.
        if (ViewUtil.isEmptyString(text)) {
            this.smartRefreshLayout.setVisibility(View.VISIBLE);
            this.listViewSearch.setVisibility(View.GONE);
            relative_search.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
            return;
        } else {
            relative_search.setVisibility(View.GONE);
            this.smartRefreshLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            this.listViewSearch.setVisibility(View.VISIBLE);
        }
        // Results are rebuilt from scratch on every call. Only rows in the current dataSource that
        // have a non-empty name are candidates.
        this.dataSourceSearch.clear();
        this.dataPinYinSearch.clear();
        List<ContactInfoModel> searchList = new ArrayList<>();

        //从dataSource中去找key值符合的联系人
        for (ContactInfoModel model : dataSource) {
            String name = model.getName();
            String phone = model.getMobile();
            if (!ViewUtil.isEmptyString(name)) {
                // Matching runs both ways on name and number. For example, text 138 finds mobile
                // 13800001111, and text that contains a whole name followed by more characters
                // still finds that name.
                if ((text.contains(name) || name.contains(text) || phone.contains(text) || text.contains(phone))) {
                    searchList.add(model);
                }
            }
        }
        // Sorted by pinyin with String.compareTo, which orders by character code, so letter case
        // affects the order.
        Collections.sort(searchList, (o1, o2) -> {
            String py1 = o1.getmPinyin();
            String py2 = o2.getmPinyin();
            return py1.compareTo(py2);
        });
        // Same grouping as in refreshData: a header row of type 0 goes in before the first contact
        // and before each change of pinyin.
        int length = searchList.size();
        for (int i = 0; i < length; i++) {
            ContactInfoModel contact = searchList.get(i);
            if (i == 0) {
                dataSourceSearch.add(new ContactInfoModel(0, contact.getmPinyin()));
                dataSourceSearch.add(contact);
                continue;
            }
            if (contact.getmPinyin().equals(searchList.get(i - 1).getmPinyin())) {
                contact.setPosition(dataSourceSearch.size());
                dataSourceSearch.add(contact);
            } else {
                dataSourceSearch.add(new ContactInfoModel(0, contact.getmPinyin()));
                dataSourceSearch.add(contact);
            }
        }
        // Builds the letter index for the search list from each header's position in
        // dataSourceSearch.
        length = dataSourceSearch.size();
        for (int i = 0; i < length; i++) {
            ContactInfoModel contact = dataSourceSearch.get(i);
            if (contact.getType() == 0) {//查找出所有的字母
                ContactModel c = new ContactModel(0, contact.getmPinyin());
                c.setPosition(i);
                dataPinYinSearch.add(c);
            }
        }
        adapterSearch.notifyDataSetChanged();
    }

    //查询本地联系人列表数据
    private void queryLocalContactList() {

        // Reading the phone's contacts runs off the main thread. onPostExecute replaces
        // dataSourceLocal entirely and rebuilds the merged list, so this can finish before or
        // after the remote pages.
        new AsyncTask<Void, Void, List<ContactInfoModel>>() {
            @Override
            protected List<ContactInfoModel> doInBackground(Void... voids) {
                return ContactHttpTool.queryLocalContactList(mContext);
            }

            @Override
            protected void onPostExecute(List<ContactInfoModel> list) {
                super.onPostExecute(list);

                dataSourceLocal.clear();
                dataSourceLocal.addAll(list);

                refreshData();


            }
        }.execute();
    }

    /**
     * EasyPermissions needs the raw result so it can call onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Each request code resumes the action that asked for it. sendSms and sendCall read the
        // number saved in sendPhone before the request.
        switch (requestCode) {
            case READ_CONTACTS:
                queryLocalContactList();
                break;
            case SEND_SMS:
                sendSms();
                break;
            case SEND_CALL:
                sendCall();
                break;
            default:
                break;
        }
    }

    /**
     * Denial does nothing here: no contacts are read, and no SMS or dial screen opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Friends with a non-empty hxId open chat with the true flag. Anyone else gets an SMS
     * invitation once SEND_SMS is held or granted.
     */
    private void onRightIconClick(ContactInfoModel model) {

        if (isGo){
            return;
        }
        isGo = true;

        if (!ViewUtil.isEmptyString(model.getContactHxId())) { //不为空，则是好友，点击进入聊天

            IMTool.goToChat(mContext, "" + model.getContactHxId(), true);
        } else {   //为空，则不是好友，点击进入发短信
            String[] perms = {Manifest.permission.SEND_SMS};
            // Kept before the request too, so that onPermissionsGranted with SEND_SMS texts it.
            sendPhone = model.getMobile();
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                // Have permission, do the thing!
                sendPhone = model.getMobile();
                sendSms();
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(this, "通讯录权限", SEND_SMS, perms);
            }

        }

        // Clears the tap guard after 100 ms whichever branch ran, even while a permission dialog
        // is still open.
        UiTool.postDelayed(() -> {
            isGo = false;
        },100);

    }

    /**
     * Opens the messaging app addressed to sendPhone, with the invitation text filled in. An empty
     * number stops with a toast.
     */
    private void sendSms() {

        if (ViewUtil.isEmptyString(sendPhone)) {
            showToast("号码不正确");
            return;
        }

        // Spaces are stripped from the number, so 138 0000 1111 becomes smsto:13800001111.
        Uri smsToUri = Uri.parse("smsto:" + sendPhone.replace(" ", ""));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // 短信内容
        intent.putExtra("sms_body", "Hi，我发现了一款不错的APP应用阿拉秀(绣球)，在这里可以找同乡、学语言和本地相亲抛绣球，你也来下载试试看！直接登录各大应用市场搜索“阿拉秀”即可。");

        startActivity(intent);
    }


    /**
     * Saves the number, then either dials at once or asks for CALL_PHONE; on grant,
     * onPermissionsGranted calls sendCall with the saved number.
     */
    private void performSendCall(String phone) {

        if (isGo){
            return;
        }
        isGo = true;

        sendPhone = phone;
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Have permission, do the thing!
            sendCall();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "拨号权限", SEND_CALL, perms);
        }

        UiTool.postDelayed(() -> {
            isGo = false;
        },100);

    }

    /**
     * ACTION_DIAL fills the dialer with the number without starting the call; an empty number
     * stops with a toast instead.
     */
    private void sendCall() {
        if (ViewUtil.isEmptyString(sendPhone)) {
            showToast("手机号码为空");
            return;
        }
        Intent intent = new Intent();
        //系统常量， 表示调用系统电话。
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + sendPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * A first-page load resets hasNextPage so queryData is not blocked by the flag left over from
     * the previous last page. It also hides the letter bar and asks for page 1.
     */
    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        hasNextPage = true;
        letter.setVisibility(View.GONE);
        queryData(1);
    }

    /**
     * Asks for the page after the last one that loaded successfully, because page only advances on
     * queryData's success path.
     */
    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        int nextPage = page + 1;
        letter.setVisibility(View.GONE);
        queryData(nextPage);
    }

    /**
     * Replaces mayFriendMap only on success; on error, the previous recommendations stay and no
     * rebuild happens. A later entry with the same mobile overwrites an earlier one.
     */
    private void queryMayFriend() {
        ContactHttpTool.queryMayFriendContactList(new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean isLastPage, List<T> list) {
                if (error == null) {
                    mayFriendMap.clear();
                    for (ContactInfoModel contactInfoModel : (List<ContactInfoModel>) list) {
                        if (!ViewUtil.isEmptyString(contactInfoModel.getMobile())) {
                            mayFriendMap.put(contactInfoModel.getMobile(), contactInfoModel);
                        }
                    }
                    refreshData();
                }
            }
        });
    }

    private void queryData(int pageIndex) {
        // Drops a second page request while one is in flight. isLoading is cleared in the
        // response callback, or at once when there is no next page.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // With no further page, the load ends at once: both indicators close after 100 ms and a
        // toast reports the end.
        if (!hasNextPage) {
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }

        // Recommendations are requested again with every page, separately from the page request.
        // Each callback rebuilds on success, so whichever returns last shapes the final list.
        queryMayFriend();

        ContactHttpTool.queryRemoteContactList(pageIndex, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean isLastPage, List<T> list) {
                // Loading ends and both indicators close on success and error alike.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (error == null) {
                    // page advances only here. For example, a failed page 3 leaves page at 2, so
                    // the next load-more asks for 3 again.
                    page = pageIndex;
                    // Page 1 replaces the cache and later pages append to it; pages 1 and 2 of 20
                    // rows each leave 40 cached rows.
                    if (page == 1) {
                        dataCache.clear();
                    }
                    hasNextPage = !isLastPage;
                    dataCache.addAll((List<ContactInfoModel>) list);

                    refreshData();

                } else {
                    showToast(error);
                }
            }
        });
    }

    /**
     * Merges in two passes: remote rows first, then phone rows whose mobile is not yet present, so
     * for a mobile found in both, the remote row wins. Rows without a mobile are dropped, and each
     * mobile appears once.
     */
    private void refreshData() {

        this.dataSource.clear();
        this.dataPinYin.clear();

        List<String> listIsAdd = new ArrayList<>();    //已添加到新的集合中的号码列表
        List<ContactInfoModel> listSource = new ArrayList<>();
        for (ContactInfoModel contact : dataCache) {
            if (ViewUtil.isEmptyString(contact.getMobile()) || listIsAdd.contains(contact.getMobile())) {
                continue;
            }
            // A match in mayFriendMap overlays image, name, hxId and userId only when the recommended
            // value is non-empty. Language codes are copied unconditionally, even when empty.
            if (mayFriendMap.containsKey(contact.getMobile())) {
                ContactInfoModel mayFriend = mayFriendMap.get(contact.getMobile());
                // The overlay writes into the cached model itself, so names and images it sets
                // stay in dataCache or dataSourceLocal for later rebuilds, even after the
                // recommendation goes away.
                contact.setMayFirend(true);

                if (!ViewUtil.isEmptyString(mayFriend.getImage())) {
                    contact.setImage(mayFriend.getImage());
                }
                if (!ViewUtil.isEmptyString(mayFriend.getName())) {
                    contact.setName(mayFriend.getName());
                }
                if (!ViewUtil.isEmptyString(mayFriend.getContactHxId())) {
                    contact.setContactHxId(mayFriend.getContactHxId());
                }

                contact.setLanguageCodes(mayFriend.getLanguageCodes());
                if (!ViewUtil.isEmptyString(mayFriend.getUserId())) {
                    contact.setUserId(mayFriend.getUserId());
                }

            } else {
                contact.setMayFirend(false);
            }

            listSource.add(contact);
            listIsAdd.add(contact.getMobile());
        }

        // Snapshot of the mobiles taken from the remote rows, made before any local rows are added
        // to listIsAdd.
        List<String> listIsAddCopy = new ArrayList<>();
        listIsAddCopy.addAll(listIsAdd);

        // Set when any local row is marked for upload; it decides whether the upload prompt shows.
        boolean hasIsUpContact = false;

        for (ContactInfoModel contact : dataSourceLocal) {

            if (ViewUtil.isEmptyString(contact.getMobile()) || listIsAdd.contains(contact.getMobile())) {
                continue;
            }
            if (mayFriendMap.containsKey(contact.getMobile())) {
                ContactInfoModel mayFriend = mayFriendMap.get(contact.getMobile());
                contact.setMayFirend(true);
                if (!ViewUtil.isEmptyString(mayFriend.getImage())) {
                    contact.setImage(mayFriend.getImage());
                }
                if (!ViewUtil.isEmptyString(mayFriend.getName())) {
                    contact.setName(mayFriend.getName());
                }
                if (!ViewUtil.isEmptyString(mayFriend.getContactHxId())) {
                    contact.setContactHxId(mayFriend.getContactHxId());
                }

                contact.setLanguageCodes(mayFriend.getLanguageCodes());
                if (!ViewUtil.isEmptyString(mayFriend.getUserId())) {
                    contact.setUserId(mayFriend.getUserId());
                }
            } else {
                contact.setMayFirend(false);
            }

            if (listIsAddCopy.contains(contact.getMobile())) {  //是否已经上传过
                contact.setUpContact(false);
            } else {        //没有上传过，则需要上传按钮
                contact.setUpContact(true);
                hasIsUpContact = true;
            }

            listSource.add(contact);
            listIsAdd.add(contact.getMobile());
        }

        // Same String.compareTo ordering on pinyin as the search list, so both lists group
        // sections identically.
        Collections.sort(listSource, (o1, o2) -> {
            String py1 = o1.getmPinyin();
            String py2 = o2.getmPinyin();
            return py1.compareTo(py2);
        });

        // For example, sorted pinyins A, A, B give dataSource [header A, c1, c2, header B, c3]. c2
        // gets position 2, the size just before it is added, and c1 and c3 get no position here.
        int length = listSource.size();
        for (int i = 0; i < length; i++) {
            ContactInfoModel contact = listSource.get(i);
            if (i == 0) {
                dataSource.add(new ContactInfoModel(0, contact.getmPinyin()));
                dataSource.add(contact);
                continue;
            }
            if (contact.getmPinyin().equals(listSource.get(i - 1).getmPinyin())) {
                contact.setPosition(dataSource.size());
                dataSource.add(contact);
            } else {
                dataSource.add(new ContactInfoModel(0, contact.getmPinyin()));
                dataSource.add(contact);
            }
        }

        // Continuing the example, dataPinYin gets A at 0 and B at 3, the indexes of the header
        // rows.
        length = dataSource.size();
        for (int i = 0; i < length; i++) {
            ContactInfoModel contact = dataSource.get(i);
            if (contact.getType() == 0) {//查找出所有的字母
                ContactModel c = new ContactModel(0, contact.getmPinyin());
                c.setPosition(i);
                dataPinYin.add(c);
            }
        }

        if (hasIsUpContact){ //有需要上传的联系人
            txt_upload.setVisibility(View.VISIBLE);
        } else {
            txt_upload.setVisibility(View.GONE);
        }


        // Only the main adapter is notified; the search list keeps its rows until searchContact
        // runs again.
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows the bar for a non-empty letter while the main list has rows, and hides it otherwise.
     */
    private void refreshLetter(String currentLetter, List<ContactModel> dataLetter) {
        if (!ViewUtil.isEmptyString(currentLetter) && dataSource.size() > 0) {
            letter.setVisibility(View.VISIBLE);
            letter.setSectionData(dataLetter, currentSectionLetter, new ContactSectionStickyView.OnContactSectionListener() {
                @Override
                public void onSectionClick(ContactModel contactModel, int tag) {
                    currentSectionLetter = "";//无论是关闭还是没有关闭都将currentSectionLetter置为空
                    // The letters are those of the list they came from: the search list's or the main one's.
                    (dataLetter == dataPinYinSearch ? listViewSearch : mListView).smoothScrollToPositionFromTop(contactModel.getPosition(), 0, 0);
                    Log.i("t1", "onSectionClick****222222*********  currentSectionLetter: " + currentLetter + "  letter:" + contactModel.getPinyin());
                    // A tap scrolls the header to the top with no offset and zero duration, and
                    // the tapped letter's highlight is re-applied 100 ms after that scroll
                    // request.
                    UiTool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            letter.updateSectionData(dataLetter, contactModel.getPinyin());
                        }
                    }, 100);
                }
            });
        } else
            letter.setVisibility(View.GONE);
    }

    /**
     * Refreshes when the request code is 128 or when any data comes back. Screens started here use
     * code 1, so they trigger a refresh only by returning data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==New_Friend||data != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

}
