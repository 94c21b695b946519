/*
 * Drives a three-step hometown picker: province, then city, then area, with each step a new
 * instance of this screen started for a result. initView reads parentId, selectedId and action
 * from the intent and attaches the adapter, and initData fills the shared dataSource and the
 * header labels for that step. A tap marks one row, then selectedAddress either opens the next
 * step with the tapped id as its parent, or at the area step saves the area as the hometown code.
 * onActivityResult hands any returned intent back up, so each earlier step finishes in turn.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;
import com.lorsarix.alaxiu.contact.model.AddressAreaModel;
import com.lorsarix.alaxiu.contact.model.AddressCityModel;
import com.lorsarix.alaxiu.contact.model.AddressProvinceModel;
import com.lorsarix.alaxiu.home.holder.AddressHold;
import com.lorsarix.alaxiu.home.model.AddressModel;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectedActivity2 extends IMBaseActivity {
    // 选择省
    public static int Action_SelectedProvince = 0;
    // 选择市
    public static int Action_SelectedCity = 1;
    // 选择区
    public static int Action_SelectedArea = 2;

    /**
     * Header labels and list; AddressSelectedActivity2_ViewBinding assigns them when
     * ButterKnife.bind runs in onCreate, which is why they are not private.
     */
    TextView txtProvince;
    TextView txtProvinceDivider;
    TextView txtCity;
    TextView txtCityDivider;
    TextView txtArea;
    TextView txtAreaDivider;
    ListView listView;

    private AddressAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is only cleared and refilled in place,
     * never replaced, and each change must be followed by notifyDataSetChanged.
     */
    private List<AddressModel> dataSource = new ArrayList<>();
    /**
     * Id of the row to show as already chosen; -1 means none, and it is passed on to AddressTool
     * when the list is built.
     */
    private long selectedId = -1;
    /**
     * Id of the level above the current one: a province id for the city step, a city id for the
     * area step, unused for provinces.
     */
    private long parentId = -1;
    /**
     * Picks which of the three steps this instance shows: 0 province, 1 city, 2 area.
     */
    private int action = Action_SelectedProvince;
    /**
     * When true the area step saves the hometown to the server; when false it returns the chosen
     * AddressModel to the caller under "data".
     */
    private boolean isEditMineInfo = true;

    /**
     * Sets no parentId extra, so initView reads the default -1 for the province step.
     */
    public static Intent getIntentProvince(Context ctx, long selectedId) {
        Intent intent = new Intent(ctx, AddressSelectedActivity2.class);
        intent.putExtra("selectedId", selectedId);
        intent.putExtra("action", Action_SelectedProvince);
        return intent;
    }

    /**
     * parentId is the province whose cities are listed.
     */
    public static Intent getIntentCity(Context ctx, long parentId, long selectedId) {
        Intent intent = new Intent(ctx, AddressSelectedActivity2.class);
        intent.putExtra("parentId", parentId);
        intent.putExtra("selectedId", selectedId);
        intent.putExtra("action", Action_SelectedCity);
        return intent;
    }

    /**
     * parentId is the city whose areas are listed.
     */
    public static Intent getIntentArea(Context ctx, long parentId, long selectedId) {
        Intent intent = new Intent(ctx, AddressSelectedActivity2.class);
        intent.putExtra("parentId", parentId);
        intent.putExtra("selectedId", selectedId);
        intent.putExtra("action", Action_SelectedArea);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_selected_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(R.color.white);

        // Missing extras fall back to -1 for both ids and 0 (the province step) for action.
        parentId = getIntent().getLongExtra("parentId", -1);
        selectedId = getIntent().getLongExtra("selectedId", -1);
        action = getIntent().getIntExtra("action", 0);

        initTopBar("选择故乡区域", true);

        // Marks only the tapped row as selected and redraws; selectedAddress then runs 160 ms
        // later from UiTool.postDelayed, after the highlight has been shown.
        adapter = new AddressAdapter(dataSource, new WTSBaseAdapter.OnWTSItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                int count = dataSource.size();
                for (int idx = 0; idx < count; idx++) {
                    dataSource.get(idx).setSeleted(idx == position);
                }

                // txtArea is hidden at the province and city steps, so this label is seen only at
                // the area step.
                txtArea.setText(dataSource.get(position).getName());
                adapter.notifyDataSetChanged();

                UiTool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddressSelectedActivity2.this.selectedAddress(position);
                    }
                }, 160);
            }
        });
        listView.setAdapter(adapter);

        initData();
    }

    /**
     * Fills the header and list for the current step. Example: action 2 with parentId of a city
     * shows that city's province name, the city name and the name of selectedId's area, then lists
     * the city's areas. A failed lookup leaves that label as it was.
     */
    private void initData() {
        dataSource.clear();
        if (action == Action_SelectedArea) {
            txtProvinceDivider.setVisibility(View.GONE);
            txtCityDivider.setVisibility(View.GONE);
            txtAreaDivider.setVisibility(View.VISIBLE);
            txtArea.setVisibility(View.VISIBLE);

            AddressCityModel cityModel = AddressTool.queryCityById(parentId);
            if (cityModel != null) {
                txtCity.setText(cityModel.getName());

                // The province is found through the city's own id, not through parentId, since
                // parentId here is the city.
                AddressProvinceModel provinceModel = AddressTool.queryProvinceByCityId(cityModel.getId());
                if (provinceModel != null) {
                    txtProvince.setText(provinceModel.getName());
                }
            }

            AddressAreaModel areaModel = AddressTool.queryAreaById(selectedId);
            if (areaModel != null) {
                txtArea.setText(areaModel.getName());
            }

            dataSource.addAll(AddressTool.getAreaDataSource(parentId, selectedId));
        } else if (action == Action_SelectedCity) {
            // City step: the area label and its divider are hidden and only the province name is
            // filled in.
            txtProvinceDivider.setVisibility(View.GONE);
            txtCityDivider.setVisibility(View.VISIBLE);
            txtAreaDivider.setVisibility(View.GONE);
            txtArea.setVisibility(View.GONE);

            AddressProvinceModel provinceModel = AddressTool.queryProvinceById(parentId);
            if (provinceModel != null) {
                txtProvince.setText(provinceModel.getName());
            }

            dataSource.addAll(AddressTool.getCityDataSource(parentId, selectedId));
        } else if (action == Action_SelectedProvince) {
            // Province step: the city and area labels are hidden, leaving only the province label
            // and its divider.
            txtProvinceDivider.setVisibility(View.VISIBLE);
            txtCityDivider.setVisibility(View.GONE);
            txtCity.setVisibility(View.GONE);
            txtAreaDivider.setVisibility(View.GONE);
            txtArea.setVisibility(View.GONE);

            dataSource.addAll(AddressTool.getProvinceDataSource(selectedId));
        }


        adapter.notifyDataSetChanged();
    }

    /**
     * Records the tapped row's id and parent. Example: tapping province 11 at step 0 starts a city
     * step via getIntentCity(ctx, 11, -1), with -1 meaning no city is preselected and the request
     * code equal to the current action.
     */
    private void selectedAddress(final int position) {
        AddressModel model = dataSource.get(position);
        selectedId = model.getId();
        parentId = model.getParentId();
        if (action == Action_SelectedProvince) {
            Intent intent = AddressSelectedActivity2.getIntentCity(mContext, selectedId, -1);
            startActivityForResult(intent, action);
        } else if (action == Action_SelectedCity) {
            Intent intent = AddressSelectedActivity2.getIntentArea(mContext, selectedId, -1);
            startActivityForResult(intent, action);
        } else if (action == Action_SelectedArea) {
            // Final step: with isEditMineInfo set, the area id is sent as the hometown code
            // through LoginHttpTool.doEditInfo while a wait dialog is shown.
            if (isEditMineInfo) {
                showWaittingDialog("正在保存故乡信息..");
                UserInfoModel userInfoModel = new UserInfoModel();
                // The long area id is narrowed to int because the hometown code is set as an int.
                userInfoModel.setHometownCode((int) selectedId);
                LoginHttpTool.doEditInfo(userInfoModel, null, new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String error, T data) {
                        hidenWaittingDialog();
                        // A null error string means the save succeeded; the dialog is hidden first
                        // in both cases.
                        if (error == null) {
                            showToast("故乡设置成功");

                            // After saving, the language list opens with the language code stored
                            // in SharedPreUtil; this screen itself is not finished here.
                            Intent intent = LanguageListActivity.getIntentMine(mContext, SharedPreUtil.getInstance().getLanguageCode());
                            startActivity(intent);
                        } else {
                            showToast("失败，" + error);
                        }
                    }
                });
            } else {
                // With isEditMineInfo off, the chosen area model goes back to the caller as the
                // "data" extra.
                Intent result = new Intent();
                result.putExtra("data", model);
                finishWithResultOk(result);
            }
        }
    }


    /**
     * Any non-null result intent is passed straight on as this step's OK result, so an area chosen
     * two steps deeper reaches the province step's caller unchanged; a null intent cancels this
     * step as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            finishWithResultOk(data);
        } else {
            finishWithResultCancel();
        }
    }

    /**
     * Rows are drawn by AddressHold, one per AddressModel in dataSource.
     */
    class AddressAdapter extends WTSBaseAdapter<AddressModel> {
        public AddressAdapter(List<AddressModel> data, OnWTSItemClickListener listener) {
            super(data, listener);
        }

        @Override
        protected WTSBaseHolder<AddressModel> getHolder() {
            return new AddressHold(mContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the view fields through AddressSelectedActivity2_ViewBinding.
        ButterKnife.bind(this);
    }
}
