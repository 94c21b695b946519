/*
 * Shows one level of address choices (province, city or area) in a list, with the level fixed by
 * the action code given to the constructor. initData clears the shared list, fills it from
 * AddressTool for that level and refreshes the adapter. A row tap marks only that row as selected
 * and reports the level and the row's model to the listener. The adapter is created only by the
 * (Context, int) constructor, so initData and row taps need an instance built that way.
 */
package com.lorsarix.alaxiu.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.home.holder.AddressHold;
import com.lorsarix.alaxiu.home.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectedListView extends WTSBaseFrameLayout {
    public interface OnAddressSelectedListener{
        public void onAddressSelected(int level, AddressModel model);
    }

    /**
     * Level codes 0, 1 and 2: initData compares against them to pick the data source, and the
     * constructor's value is passed back as the level in onAddressSelected.
     */
    public static int Action_SelectedProvince = 0; // 选择省份
    public static int Action_SelectedCity = 1; // 选择城市
    public static int Action_SelectedArea = 2; // 选择区域

    ListView listView;

    /**
     * The adapter holds this same list, so initData fills it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<AddressModel> dataSource = new ArrayList<>();

    private AddressAdapter adapter;
    private OnAddressSelectedListener listener;
    private long selectedId = -1;
    private long parentId = -1;
    private int action = Action_SelectedProvince;

    public AddressSelectedListView(Context mContext, final int action) {
        super(mContext);
        this.mContext = mContext;
        this.action = action;
        initView();

        adapter = new AddressAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int size = dataSource.size();
                // Single selection: tapping position 2 of a five-row list sets row 2 selected and
                // rows 0, 1, 3 and 4 unselected.
                for (int index = 0 ; index < size; index++) dataSource.get(index).setSeleted(index == position);
                adapter.notifyDataSetChanged();

                if (listener != null) listener.onAddressSelected(action, dataSource.get(position));
            }
        });
        listView.setAdapter(adapter);
    }

    public AddressSelectedListView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    @Override
    protected void initView() {
        // Inflated without a parent and then added to this layout, so the layout's own root params
        // are not applied here.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_list, null, false);
        this.addView(rootView);

        listView = rootView.findViewById(R.id.listView);
    }

    public void initData(long selectedId, long parentId, OnAddressSelectedListener listener){
        dataSource.clear();
        this.selectedId = selectedId;
        this.parentId = parentId;
        this.listener = listener;

        // The province source takes only selectedId and ignores parentId. An action other than 0,
        // 1 or 2 leaves the list empty.
        if (this.action == Action_SelectedArea) dataSource.addAll(AddressTool.getAreaDataSource(parentId, selectedId));
        else if (this.action == Action_SelectedCity) dataSource.addAll(AddressTool.getCityDataSource(parentId, selectedId));
        else if (this.action == Action_SelectedProvince) dataSource.addAll(AddressTool.getProvinceDataSource(selectedId));
        adapter.notifyDataSetChanged();
    }

    class AddressAdapter extends WTSBaseAdapter<AddressModel>{

        public AddressAdapter(List<AddressModel> dataSource, OnWTSItemClickListener listener) {
            super(dataSource, listener);
        }

        @Override
        protected WTSBaseHolder<AddressModel> getHolder() {
            return new AddressHold(mContext);
        }
    }
}
