/*
 * Lets the user pick one or more languages from a paged server list, with a local text filter over
 * the loaded items and a strip of chips showing the current picks. The picks are kept as ids in
 * languageCodes, seeded from a comma-separated extra. Every toggle goes through selectedLanguage,
 * which keeps each model's selected flag, the id list, both adapters and the chip strip in step.
 * The next button either returns the picked models to the caller or, in edit-mine mode, saves the
 * ids to the profile and opens an address screen whose result then closes this one.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.holder.LanguageHold;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.home.activity.AddressSelectedActivity;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.home.view.LanguageSelectedView;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择语言列表
 */
public class LanguageListActivity extends IMBaseActivity {

    /**
     * These view fields are filled by the ButterKnife binding from onCreate. They are
     * package-private so that the binding class can assign them.
     */
    EditText editSearch;
    LinearLayout linearClear;
    TextView txtCancel;

    TextView txtSelected;
    LinearLayout linearSelected;
    HorizontalScrollView scrollView;
    TextView txtSearchNull;
    ListView listView;
    ListView listViewSearch;
    TextView txtReload;
    LinearLayout linearNull;

    /**
     * Holds every loaded page. The search list holds the same model objects, so a selected flag
     * set through one list also shows in the other.
     */
    private List<LanguageModel> dataSource = new ArrayList<>();
    private LanguageAdapter adapter;

    private List<LanguageModel> dataSourceSearch = new ArrayList<>();
    private LanguageAdapter adapterSearch;

    /**
     * Picked language ids, kept in the order they were passed in or picked. The chip strip and the
     * saved string both follow this order.
     */
    private List<Long> languageCodes = new ArrayList<>();


    public static Intent getIntent(Context context,String languages){
        Intent intent = new Intent(context,LanguageListActivity.class);
        intent.putExtra("languageCodes",languages);
        return intent;
    }

    /**
     * Same as getIntent, but marks the edit-mine flow, in which the next button saves to the
     * profile instead of returning data.
     */
    public static Intent getIntentMine(Context context,String languages){
        Intent intent = new Intent(context,LanguageListActivity.class);
        intent.putExtra("languageCodes",languages);
        intent.putExtra("isEditMine",true);
        return intent;
    }
    private boolean isEditMine = false;
    @Override
    public void initView(Bundle bundle) {
        setStatusBar(R.color.white);
        initTopBar("选语言",true);
        addRightBtn("下一步",false);
        isEditMine = getIntent().getBooleanExtra("isEditMine",false);
        // The next button starts in the no-selection color, and setSelectedLanguageInfo switches
        // it once ids are present.
        topBar.getmBtnRight().setTextColor(Color.parseColor("#A6A6A6"));

        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();

        String codes = getIntent().getStringExtra("languageCodes");
        // Parses the extra, so "12,x,7" gives [12, 7]. Entries that ViewUtil.isNumbers rejects are
        // skipped, and repeated ids are kept. Model flags are set from these ids only when pages
        // arrive in queryData.
        if (!ViewUtil.isEmptyString(codes)){
            if (codes.contains(",")){
                for (String c:codes.split(",")) {
                    if (ViewUtil.isNumbers(c)){
                        languageCodes.add(Long.parseLong(c));
                    }
                }
            } else{
                if (ViewUtil.isNumbers(codes)){
                    languageCodes.add(Long.parseLong(codes));
                }
            }
        }
        adapter = new LanguageAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both lists send taps to selectedLanguage with the tapped model, so a toggle
                // works the same from either list.
                selectedLanguage(dataSource.get(position));
            }
        });
        adapterSearch = new LanguageAdapter(dataSourceSearch, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedLanguage(dataSourceSearch.get(position));
            }
        });
        listView.setAdapter(adapter);
        listViewSearch.setAdapter(adapterSearch);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty key clears the results but leaves the search list on screen. Only the
                // cancel button switches back to the main list.
                String key = editSearch.getText().toString();
                if (ViewUtil.isEmptyString(key)){
                    linearClear.setVisibility(View.GONE);
                    dataSourceSearch.clear();
                    adapterSearch.notifyDataSetChanged();
                }else{
                    linearClear.setVisibility(View.VISIBLE);
                    searchLanguage(key.trim());
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the search text, results and visibility, then returns the refresh layout
                // and main list to view.
                dataSourceSearch.clear();
                adapterSearch.notifyDataSetChanged();
                editSearch.setText("");
                txtCancel.setVisibility(View.GONE);
                txtSearchNull.setVisibility(View.GONE);
                smartRefreshLayout.setVisibility(View.VISIBLE);
                listViewSearch.setVisibility(View.GONE);
                editSearch.clearFocus();
                hideSoftKeyboard();
            }
        });

        txtReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartRefreshLayout.autoRefresh();
            }
        });

        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // this button.
                editSearch.setText("");
            }
        });
    }

    private void setSelectedLanguageInfo(){
        // The next button's color reflects whether any id is picked; it uses one color for none
        // and another for at least one.
        if (languageCodes.size()==0){
            topBar.getmBtnRight().setTextColor(Color.parseColor("#A6A6A6"));
        }else{
            topBar.getmBtnRight().setTextColor(Color.parseColor("#21A675"));
        }
        // The chips are rebuilt from scratch on each call.
        linearSelected.removeAllViews();
        if (languageCodes.size()>0){
            txtSelected.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            int allCount = dataSource.size();
            // The outer loop runs over the ids, so the chips appear in pick order. An id with no
            // loaded model, such as a seeded id from a later page, gets no chip yet.
            for (long code:languageCodes) {
                for (int i=0;i<allCount;i++){
                    LanguageModel item = dataSource.get(i);
                    if (item.getId() == code){
                        LanguageSelectedView selectedView = new LanguageSelectedView(mContext);
                        selectedView.setData(item.getName());
                        linearSelected.addView(selectedView);
                    }
                }
            }
            // Posted so that the scroll runs after layout, when the new width is known, bringing
            // the newest chip into view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(linearSelected.getWidth(),0);
                }
            });
        }else{
            txtSelected.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }
    private void searchLanguage(String key){
        smartRefreshLayout.setVisibility(View.GONE);
        listViewSearch.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.VISIBLE);

        dataSourceSearch.clear();
        // Matches in either direction and is case-sensitive, so both key "ab" and key "abcd" match
        // the name "abc". Only loaded pages are searched.
        for (LanguageModel item:dataSource) {
            if (key.contains(item.getName()) || item.getName().contains(key)){
                // Flags are refreshed from languageCodes so that the search rows show the current
                // picks.
                item.setSelected(languageCodes.contains(item.getId()));
                dataSourceSearch.add(item);
            }
        }
        adapterSearch.notifyDataSetChanged();
        txtSearchNull.setVisibility(dataSourceSearch.size()==0?View.VISIBLE:View.GONE);
    }

    //选择语言
    private void selectedLanguage(LanguageModel item){
        // The flag is toggled first and the id list is made to follow it. An id is added or
        // removed only when it disagrees with the new flag.
        item.setSelected(!item.isSelected());
        if (languageCodes.contains(item.getId())){
            if (!item.isSelected()){
                // The id is boxed so that this removes the matching value rather than an index.
                languageCodes.remove(Long.valueOf(item.getId()));
            }
        }else{
            if (item.isSelected()){
                languageCodes.add(item.getId());
            }
        }
        // Both adapters are refreshed because the two lists can share the toggled model.
        adapterSearch.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        setSelectedLanguageInfo();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // Only loaded models are counted here. Ids seeded for pages not yet loaded therefore don't
        // pass the at-least-one check, although edit-mine mode still saves them.
        List<LanguageModel> selectedList = new ArrayList<>();
        for (LanguageModel item:dataSource) {
            if (languageCodes.contains(item.getId())){
               selectedList.add(item);
            }
        }
        if (selectedList.size() == 0){
            showToast("至少选一种语言");
            return;
        }
        if (isEditMine){
            //编辑个人信息
            UserInfoModel userInfoModel = new UserInfoModel();
            StringBuffer stringBuffer = new StringBuffer();
            // Joins all ids in pick order, so [3, 7, 12] gives "3,7,12".
            int size = languageCodes.size();
            for (int i=0;i<size;i++) {
                stringBuffer.append(languageCodes.get(i));
                if (i != size - 1){
                    stringBuffer.append(",");
                }
            }
            userInfoModel.setLanguageCodes(stringBuffer.toString());
            showWaittingDialog("正在保持语言信息..");
            // The model sent carries only the joined language codes that were set above.
            LoginHttpTool.doEditInfo(userInfoModel, null, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorMsg, T data) {
                    hidenWaittingDialog();
                    if (errorMsg == null){
                        showToast("语言设置成功");
                        // On success, the address step opens with request 118. Its returned intent
                        // ends this screen in onActivityResult.
                        startActivityForResult(AddressSelectedActivity.getIntent(mContext, AddressSelectedActivity.Action_EditMyAddress,-1L),118);

                    } else{
                        showToast("失败，"+errorMsg);
                    }
                }
            });
        }else {
            Intent intent = new Intent();
            WTSDataModel dataModel = new WTSDataModel();
            // The picked models are returned wrapped in a WTSDataModel under the key "data".
            dataModel.setData(selectedList);
            intent.putExtra("data", dataModel);
            finishWithResultOk(intent);

        }
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // A refresh clears isInitData and reopens paging before fetching page one, so that page is
        // requested again.
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        queryData(page+1);
    }

    private void queryData(int toPage){
        if (isLoading) return;
        isLoading = true;
        if (hasNextPage){
            ContactHttpTool.queryLanguageList(toPage, new BaseHttpTool.OnHttpListListener() {
                @Override
                public <T> void onResult(String error, boolean isEnd, List<T> datas) {
                    isLoading = false;
                    isInitData = true;
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                    if(error == null){
                        page = toPage;
                        if (toPage == 1){
                            dataSource.clear();
                        }
                        hasNextPage = !isEnd;
                        dataSource.addAll((List<LanguageModel>)datas);
                        // Flags are reset on all loaded items, not only the new page, so that they
                        // match languageCodes after the merge.
                        for (LanguageModel item:dataSource){
                            item.setSelected(languageCodes.contains(item.getId()));
                        }
                        adapter.notifyDataSetChanged();
                        linearNull.setVisibility(dataSource.size()==0?View.VISIBLE:View.GONE);
                        // The chips are rebuilt after each page, because a new page can supply
                        // names for seeded ids.
                        setSelectedLanguageInfo();
                    } else{
                        showToast(error);
                    }
                }
            });
        } else{
            // No request is made on this branch, so the flag is cleared here and both indicators
            // are stopped after a short delay.
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the view fields through LanguageListActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("t1","onActivityResult*************requestCode:"+requestCode);
        // Closes only for request 118 with a returned intent, passing it on to the address step
        // that waits for it; the result code is not checked.
        if (118 == requestCode) {
            if (data != null) {
               finishWithResultOk(data);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_selected_list;
    }
    class LanguageAdapter extends WTSBaseAdapter<LanguageModel>{

        public LanguageAdapter(List<LanguageModel> dataSource, OnWTSItemClickListener onWTSItemClickListener) {
            super(dataSource, onWTSItemClickListener);
        }

        @Override
        protected WTSBaseHolder<LanguageModel> getHolder() {
            // Each holder receives the search text as it stands when that holder is created.
            return new LanguageHold(mContext,editSearch.getText().toString());
        }
    }
}
