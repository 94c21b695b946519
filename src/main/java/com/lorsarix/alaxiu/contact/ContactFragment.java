/*
 * Shows the contact tab: a paged contact list grouped into sections by pinyin initial, with a
 * sticky letter bar, a header row and a search overlay. Each successful page load adds to
 * dataCache, sorts it, and rebuilds dataSource (section header rows mixed with contacts, for the
 * adapter) and dataPinYin (headers only, for the sticky bar). The scroll listener keeps
 * currentSectionLetter in step with the top row and records row sizes in recordSp, which goToChat
 * turns into a scroll offset for the dialog chat. Call and contact permissions go through
 * EasyPermissions, whose callbacks reuse the same request codes.
 */
package com.lorsarix.alaxiu.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.activity.BaseFragment;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.contact.activity.ContactInfoListActivity;
import com.lorsarix.alaxiu.contact.activity.FriendRequestMsgActivity;
import com.lorsarix.alaxiu.contact.adapter.ContactAdapter;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.contact.model.ItemRecodModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.contact.tool.ScrollEvent;
import com.lorsarix.alaxiu.contact.view.ContactHeaderView;
import com.lorsarix.alaxiu.contact.view.ContactSectionStickyView;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.view.TopSearchBarMeView;
import com.lorsarix.alaxiu.home.view.TopSearchResultView;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ContactFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Serves both as a permission request code and as an activity request code; onActivityResult
     * skips the reload for this code, so returning from the phone contact list or a contact detail
     * does not refetch page 1.
     */
    public static final int READ_CONTACTS = 1;
    /**
     * Request code for the call permission; onPermissionsGranted matches it to dial the number
     * saved in sendPhone.
     */
    private static final int CALL_PHONE = 2;
    private ListView mListView;
    /**
     * Keyed by list position (firstVisibleItem, which counts the header view); each entry holds
     * the last measured height and top of the row that was first on screen, read by
     * ScrollEvent.getScrollY in goToChat.
     */
    private SparseArray<ItemRecodModel> recordSp = new SparseArray<>(0);
    private int mCurrentfirstVisibleItem = 0;
    private ContactAdapter adapter;
    private ContactSectionStickyView letter;
    /**
     * Every contact fetched so far across pages; cleared only when page 1 loads, then re-sorted
     * after each page.
     */
    private List<ContactModel> dataCache = new ArrayList<>();
    /**
     * Only the generated section header models, in list order, given to the sticky letter view.
     */
    private List<ContactModel> dataPinYin = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it is changed in place with clear/add and
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<ContactModel> dataSource = new ArrayList<>();
    /**
     * Set to the empty string on a section click so the next scroll callback finds a mismatch and
     * redraws the sticky bar.
     */
    private String currentSectionLetter = "";
    private ContactHeaderView headerView;
    private TopSearchBarMeView searchBar;
    private TopSearchResultView searchResult;
    /**
     * May be null; when set, the bottom bar is hidden while the search overlay is open and shown
     * again when it closes.
     */
    HomeActivity.OnBottomBarVisibleListener listener;

    public void setOnBottomBarVisibleListener(HomeActivity.OnBottomBarVisibleListener onBottomBarVisibleListener) {
        this.listener = onBottomBarVisibleListener;
    }

    private FrameLayout frament_contact;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_home_contact;
    }

    @Override
    protected void initView() {
        mListView = rootView.findViewById(R.id.listView);
        searchBar = rootView.findViewById(R.id.searBar);
        frament_contact = rootView.findViewById(R.id.frament_contact);
        searchResult = rootView.findViewById(R.id.searchResult);
        setSmartRefreshLayout();
        StatusBarUtil.setColor(this.getActivity(), Color.WHITE, 0);
        smartRefreshLayout.autoRefresh();
        headerView = new ContactHeaderView(getContext(), mListView, new ContactHeaderView.OnContactHeaderListener() {
            @Override
            public void onNewFriendRequestClick() {
                // New_Friend is not READ_CONTACTS, so returning from the friend request screen
                // reloads the first page.
                startActivityForResult(FriendRequestMsgActivity.getIntent(getContext()), New_Friend);
            }

            @Override
            public void onPhoneContactListClick() {
                startActivityForResult(ContactInfoListActivity.getIntent(getContext()), ContactFragment.READ_CONTACTS);
            }
        });

        letter = rootView.findViewById(R.id.txt_letter);
        // The header is added before setAdapter because older platform versions throw if a header
        // is added after an adapter is set; it also shifts every list position by
        // getHeaderViewsCount().
        mListView.addHeaderView(headerView);
        // Tapping a row opens the full chat, the message icon opens the dialog chat, the avatar
        // opens the detail screen under READ_CONTACTS (no reload on return), and the phone icon
        // goes through the permission check in callPhone.
        adapter = new ContactAdapter(getContext(), dataSource, new ContactAdapter.OnContactAdapterListener() {
            @Override
            public void onItemClick(ContactModel model, int position) {
                goToChat(model, false);
            }

            @Override
            public void onRightMsgIconClick(ContactModel model, int position) {
                goToChat(model, true);
            }

            @Override
            public void onLeftAvatarClick(ContactModel model, int position) {
                startActivityForResult(ContactInfoDetailActivity.getIntent(getContext(), null, model.getUserId()), READ_CONTACTS);
            }

            @Override
            public void onPhoneClick(ContactModel model, int position) {
                callPhone(model.getMobile());
            }
        });
        mListView.setAdapter(adapter);
        smartRefreshLayout.autoRefresh();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        setListeners();
    }

    /**
     * View.scrollTo moves the list's drawn content by a pixel offset; it does not change the
     * adapter position or fire the scroll listener.
     */
    public void scrolledTo(int scrollHeight) {
        mListView.scrollTo(0, scrollHeight);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects changes made on other screens.
        headerView.refreshContact(getActivity());
    }

    private void setListeners() {
        // Opening the search shows the result overlay and hides the bottom bar; dismissing it
        // restores the contact layout and the bar.
        searchBar.setSearchBarListener(new TopSearchBarMeView.OnSearchBarListener() {
            @Override
            public void onSearch(String word) {
                searchResult.searchChat(word);
            }

            @Override
            public void onDismissSearchDialog() {
                frament_contact.setVisibility(View.VISIBLE);
                searchResult.setVisibility(View.GONE);
                if (listener != null) {
                    listener.changeBottomBarVisible(true);
                }
            }

            @Override
            public void onShowSearchDialog() {
                searchResult.setVisibility(View.VISIBLE);
                searchResult.initSearchResultDialogViewStatus();
                if (listener != null) {
                    listener.changeBottomBarVisible(false);
                }
            }
        });
        searchResult.setSearchViewListener(new TopSearchResultView.OnSearchViewLintener() {
            @Override
            public void onDismissSearchDialog() {
                // Resets the search bar as well, so the bar and the overlay stay in step when the
                // overlay closes itself.
                searchBar.cancelSearch();
                searchResult.setVisibility(View.GONE);

                if (listener != null) {
                    listener.changeBottomBarVisible(true);
                }
                Log.i("t1", "onDismissSearchDialog searchResult");
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int flv = mListView.getFirstVisiblePosition();
                // The row at the top, as a dataSource index (list positions count the header view).
                int row = Math.max(0, flv - mListView.getHeaderViewsCount());
                // Redraws when the sticky bar is hidden, when position 0 (the header) is at the
                // top, so refreshLetter can hide it, or when the top row's letter differs. With
                // one header view and flv 3, row is 2.
                if (letter.getVisibility() == View.GONE || flv == 0 || (row < dataSource.size() && !dataSource.get(row).getmPinyin().equals(currentSectionLetter))) {
                    // The top position can be past the data, for example while dataSource is
                    // empty, so currentSectionLetter is only read from a row that exists.
                    if (row < dataSource.size()) {
                        currentSectionLetter = dataSource.get(row).getmPinyin();
                    }
                    refreshLetter(currentSectionLetter, dataPinYin);
                    Log.i("t1", "**********onScrollStateChanged****2*********firstVisiblePosition: " + "  ** " + mListView.getFirstVisiblePosition() + "   currentSectionLetter:" + currentSectionLetter);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int flv = mListView.getFirstVisiblePosition();
                int row = Math.max(0, flv - mListView.getHeaderViewsCount());
                // Same check as in onScrollStateChanged, repeated on every scroll frame so the bar
                // follows the rows during a fling.
                if (letter.getVisibility() == View.GONE || flv == 0 || (row < dataSource.size() && !dataSource.get(row).getmPinyin().equals(currentSectionLetter))) {
                    if (row < dataSource.size()) {
                        currentSectionLetter = dataSource.get(row).getmPinyin();
                    }
                    refreshLetter(currentSectionLetter, dataPinYin);

                }
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {

                    // An existing record for this position is reused; append on a key already
                    // present replaces its entry, so each position keeps one record.
                    ItemRecodModel itemRecod = recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecodModel();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);
                }
            }
        });
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // Resetting the flag makes a pull-to-refresh always request page 1, even after the last
        // page was reached.
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page only advances inside the success callback, so after a failed load the same next
        // page is requested again.
        queryData(page + 1);
    }

    private void queryData(int page) {
        if (!hasNextPage) {
            // With no page left, both indicators close after 100 ms and no request is sent.
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showMsg("没有更多数据");
            return;
        }
        ContactHttpTool.queryContactList(page, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String eMsg, boolean isLastPage, List<T> models) {
                // Loading flags and indicators are reset before the error check, so a failed
                // request also ends the spinner.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (eMsg == null && models != null) {
                    ContactFragment.this.page = page;
                    // Later pages are appended to the cache, but both display lists are rebuilt
                    // from the whole cache, because sorting can put new contacts between old ones.
                    if (page == 1) {
                        dataCache.clear();
                    }
                    dataSource.clear();
                    dataPinYin.clear();
                    hasNextPage = !isLastPage;
                    dataCache.addAll((List<ContactModel>) models);
                    // 按拼音排序
                    Collections.sort(dataCache, (lhs, rhs) -> lhs.getPinyin().compareTo(rhs.getPinyin()));
                    // Each contact whose pinyin starts with a different character than the
                    // previous one gets a header model first. Sorted pinyin "an", "ao", "bei" give
                    // dataSource [header, an, ao, header, bei] with positions 0 to 4, and
                    // dataPinYin holds the headers at 0 and 3.
                    int length = dataCache.size();
                    for (int i = 0; i < length; i++) {
                        ContactModel model = dataCache.get(i);
                        if (i == 0) {
                            //第一个是头部添加一个字母模型，再把当前contactmode 添加
                            ContactModel m = new ContactModel(0, model.getPinyin());
                            m.setPosition(0);
                            dataPinYin.add(m);
                            dataSource.add(m);
                            model.setPosition(1);
                            dataSource.add(model);
                        } else {
                            //如果上一个和当前拼音首字母相同
                            if (model.getPinyin().substring(0, 1).equals(dataCache.get(i - 1).getPinyin().substring(0, 1))) {
                                // A position always equals the model's index in dataSource, which
                                // onSectionClick relies on.
                                model.setPosition(dataSource.size());
                                dataSource.add(model);
                            } else {
                                ContactModel m = new ContactModel(0, model.getPinyin());
                                m.setPosition(dataSource.size());
                                dataPinYin.add(m);
                                dataSource.add(m);
                                model.setPosition(dataSource.size());
                                dataSource.add(model);
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On error, all three lists are left as they were, so the previous contacts
                    // stay on screen.
                    showErr(eMsg);
                }
            }
        });
    }

    private static final int New_Friend = 128;
    // 电话号码
    private String sendPhone = "";

    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // Saved so onPermissionsGranted can dial this number after the user grants the permission.
        sendPhone = phoneNum;
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            ViewUtil.callPhone(getActivity(), phoneNum);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "拨打电话权限", CALL_PHONE, permissions);
        }
    }

    private void goToChat(ContactModel model, boolean isDialog) {
        String hxId = model.getUserId();
        // A contact without a user id shows a message and opens nothing.
        if (ViewUtil.isEmptyString(hxId)) {
            showMsg("hxId 不能为空");
            return;
        }

        if (isDialog) {
            // The dialog chat gets the current list through a static application field, together
            // with a pixel offset computed from the first visible position and the row sizes in
            // recordSp.
            MyApplication.dataSourceContact = dataSource;
            startActivity(IMChatDialogActivity.getIntentContact(getContext(), hxId, ScrollEvent.getScrollY(mCurrentfirstVisibleItem, recordSp)));
        } else {
            Intent intent = new Intent(getActivity(),
                    isDialog ? IMChatDialogActivity.class : IMChatActivity.class);
            // The full chat takes the conversation type and user id as extras; isDialog is false
            // in this branch, so the class is IMChatActivity.
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", hxId);
            startActivity(intent);
        }

    }

    /**
     * 刷新字母内容
     *
     * @param letter      当前分组字母
     * @param sectionList 分组字母列表
     */
    private void refreshLetter(String letter, List<ContactModel> sectionList) {
        // The bar is hidden when there is no letter or when the header row is at the top of the
        // list.
        if (!ViewUtil.isEmptyString(letter) && mListView.getFirstVisiblePosition() != 0) {
            this.letter.setVisibility(View.VISIBLE);
            Log.i("t1", "update*************  letter:" + letter + "  firstVisibleSection:" + mListView.getFirstVisiblePosition());
            this.letter.setSectionData(sectionList, currentSectionLetter, new ContactSectionStickyView.OnContactSectionListener() {

                @Override
                public void onSectionClick(ContactModel model, int position) {
                    currentSectionLetter = "";
                    // model.getPosition() is the header's index in dataSource, as set while
                    // grouping; the list position counts the header view in front of it.
                    int section = model.getPosition() + mListView.getHeaderViewsCount();

                    // Scrolls so the section's header row lands at the top edge.
                    mListView.smoothScrollToPositionFromTop(section, 0, 0);
                    // The highlight in the sticky bar is updated 100 ms later, after the smooth
                    // scroll has started.
                    UiTool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContactFragment.this.letter.updateSectionData(dataPinYin, model.getPinyin());
                        }
                    }, 100);
                }
            });
        } else {
            this.letter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, for example 128 from the friend request screen, reloads the
        // first page.
        if (requestCode != READ_CONTACTS) {
            onFirstPageData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting contacts makes the header load the phone's contacts; granting call rights dials
        // the number saved by callPhone.
        if (requestCode == READ_CONTACTS) {
            headerView.queryLocalContactList();
        } else if (requestCode == CALL_PHONE) {
            ViewUtil.callPhone(getActivity(), sendPhone);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
