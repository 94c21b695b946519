/*
 * Lets the user pick a bank and returns it to the caller as the activity result. The full list
 * comes from MeHttpTool.queryBankList. It is sorted by pinyin and rebuilt into dataSource, with an
 * extra entry inserted before each pinyin group. Typing in edit_search filters dataSource into
 * dataSourceSearch using the same grouping, and swaps which list is visible. A tap in either list
 * wraps the BankModel in a WTSDataModel under the "data" extra and finishes with RESULT_OK.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.OnItemClickListener;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.adapter.BankAdapter;
import com.lorsarix.alaxiu.me.model.BankModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择银行列表
 */
public class BankListActivity extends IMBaseActivity {

    private ListView mListView;
    private RelativeLayout relative_search;
    private ListView listViewSearch;
    /**
     * adapter shows the full list and adapterSearch shows the filtered one; each is bound to its
     * own backing list below.
     */
    private BankAdapter adapter, adapterSearch;
    /**
     * Holds the sorted full list with group entries mixed in, and is rebuilt from scratch on every
     * successful query.
     */
    private List<BankModel> dataSource = new ArrayList<>();
    /**
     * Derived from dataSource on each search keystroke, so it is only meaningful while the search
     * list is visible.
     */
    private List<BankModel> dataSourceSearch = new ArrayList<>();

    EditText editSearch;

    public static Intent getIntent(Context context) {
        return new Intent(context, BankListActivity.class);
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("选择银行", true);

        mListView = findViewById(R.id.listView);
        relative_search = findViewById(R.id.relative_search);
        listViewSearch = findViewById(R.id.listView_search);
        editSearch = findViewById(R.id.edit_search);

        // The relative_search overlay covers the search box until tapped. Hiding it, focusing the
        // EditText and forcing the soft keyboard lets the user type right away.
        relative_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative_search.setVisibility(View.GONE);
                editSearch.requestFocus();
                editSearch.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
            }
        });
        // The caller reads the chosen bank from the "data" extra as a WTSDataModel<BankModel>.
        adapter = new BankAdapter(mContext, dataSource, new OnItemClickListener() {
            @Override
            public <T> void onItemCick(T data) {
                BankModel item = (BankModel) data;
                Intent intent = new Intent();
                WTSDataModel<BankModel> dataModel = new WTSDataModel<>();
                dataModel.setData(item);
                intent.putExtra("data", dataModel);
                finishWithResultOk(intent);
            }
        });

        // Same result contract as the main list, so a bank picked from search results returns
        // exactly like one picked from the full list.
        adapterSearch = new BankAdapter(mContext, dataSourceSearch, new OnItemClickListener() {
            @Override
            public <T> void onItemCick(T data) {
                BankModel item = (BankModel) data;
                Intent intent = new Intent();
                WTSDataModel<BankModel> dataModel = new WTSDataModel<>();
                dataModel.setData(item);
                intent.putExtra("data", dataModel);
                finishWithResultOk(intent);
            }
        });

        // autoRefresh triggers the inherited refresh flow, which ends in onFirstPageData and so in
        // queryData.
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
        mListView.setAdapter(adapter);
        listViewSearch.setAdapter(adapterSearch);

        setListeners();
    }

    @Override
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    private void setListeners() {
        // Touching either list hides the keyboard. Returning false leaves the event unconsumed, so
        // scrolling and item taps still work.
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

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Filtering runs after every edit, including deletions; clearing the box restores the
            // full list through the empty branch of searchContact.
            @Override
            public void afterTextChanged(Editable editable) {
                String key = editSearch.getText().toString();
                searchContact(key);
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for other
                // actions lets the system apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    String key = editSearch.getText().toString();
                    searchContact(key);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Toggles between the full list and the search results and, for a non-empty key, refills
     * dataSourceSearch. An empty key (per ViewUtil.isEmptyString) brings back the overlay and the
     * full list and hides the keyboard.
     */
    private void searchContact(String key) {
        if (ViewUtil.isEmptyString(key)) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            listViewSearch.setVisibility(View.GONE);
            relative_search.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
        } else {
            relative_search.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.VISIBLE);

            // Cleared before refilling, so results from the previous keystroke never remain.
            dataSourceSearch.clear();
            List<BankModel> list = new ArrayList<>();

            for (BankModel item : dataSource) {
                String name = item.getName();
                if (!ViewUtil.isEmptyString(name)) {
                    // Matching works in both directions: a key "ABC" matches names "AB" and
                    // "ABCD". Banks with an empty name are skipped.
                    if (key.contains(name) || name.contains(key)) {
                        list.add(item);
                    }
                }
            }
            // Sorting by pinyin puts equal pinyins next to each other, which the grouping loop
            // relies on. Every item's getPinYin must be non-null or the comparator throws.
            Collections.sort(list, (lhs, rhs) -> {
                return lhs.getPinYin().compareTo(rhs.getPinYin());
            });

            // Walks the sorted matches and inserts a BankModel built from the pinyin whenever the
            // pinyin changes. For sorted pinyins A, A, B the list becomes [entry A, item1, item2,
            // entry B, item3], and item2 gets position 2, the list size at the moment it is added.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BankModel currentItem = list.get(i);
                if (i == 0) {
                    // 第一个直接添加PinYin
                    BankModel addPinYinData = new BankModel(0, currentItem.getPinYin());
                    dataSourceSearch.add(addPinYinData);
                    dataSourceSearch.add(currentItem);
                    continue;
                }
                BankModel lastItem = list.get(i - 1);
                if (currentItem.getPinYin().equals(lastItem.getPinYin())) {
                    // 与上一个PinYin相同
                    currentItem.setPosition(dataSourceSearch.size());
                    dataSourceSearch.add(currentItem);
                } else {
                    // 与上一个PinYin不同
                    BankModel addPinYinData = new BankModel(0, currentItem.getPinYin());
                    dataSourceSearch.add(addPinYinData);
                    dataSourceSearch.add(currentItem);
                }
            }
            adapterSearch.notifyDataSetChanged();
        }
    }

    /**
     * Resets the inherited paging flags before a fresh load; isInitData stays false until a
     * response arrives.
     */
    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        isInitData = false;
        hasNextPage = true;
        queryData();
    }

    /**
     * There is no paging for banks, so load-more requests the whole list again and rebuilds it.
     */
    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData();
    }

    /**
     * isLoading blocks overlapping requests. It is cleared only in the response callback.
     */
    private void queryData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // When no more data is expected, both refresh indicators stop after 100 ms and a toast
        // informs the user.
        if (!hasNextPage) {
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }
        MeHttpTool.queryBankList(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T data) {
                // Loading state and both indicators are reset before checking the error, so they
                // finish on success and failure alike.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if(error == null) {
                    // The response replaces the list rather than appending, because each call
                    // returns all banks.
                    dataSource.clear();
                    List<BankModel> list = (List<BankModel>) data;
                    Collections.sort(list, (lhs, rhs) -> {
                        return lhs.getPinYin().compareTo(rhs.getPinYin());
                    });

                    // Same grouping as in searchContact: an extra pinyin entry starts each group.
                    // Only items that follow a member of the same group get setPosition, with the
                    // index they occupy in dataSource.
                    int size = list.size();
                    for (int i=0; i<size; i++) {
                        BankModel currentItem = list.get(i);
                        if (i == 0) {
                            // 第一个直接添加PinYin
                            BankModel addPinYinData = new BankModel(0, currentItem.getPinYin());
                            dataSource.add(addPinYinData);
                            dataSource.add(currentItem);
                            continue;
                        }
                        BankModel lastItem = list.get(i - 1);
                        if (currentItem.getPinYin().equals(lastItem.getPinYin())) {
                            // 与上一个PinYin相同
                            currentItem.setPosition(dataSource.size());
                            dataSource.add(currentItem);
                        } else {
                            // 与上一个PinYin不同
                            BankModel addPinYinData = new BankModel(0, currentItem.getPinYin());
                            dataSource.add(addPinYinData);
                            dataSource.add(currentItem);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the previous list stays in place and the error text is shown as a
                    // toast.
                    showToast(error);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_bank_list;
    }
}
