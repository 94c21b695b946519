/*
 * Runs a three-step province, city and area picker for the current user, with one
 * AddressSelectedListView page per level in a ViewPager under three header tabs. A starting area
 * id is resolved upward to its city and province, and each page is primed with its selected id and
 * parent id. Each pick stores the model for its level and refreshes the headers through
 * setCurrentView, and a province or city pick moves to the next page. An area pick either saves
 * the user's hometown or address on the server and then continues to a language list or an IM
 * login, or returns the chosen model to the caller.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.WTSTabPagerAdapter;
import com.lorsarix.alaxiu.common.tool.AddressTool;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;
import com.lorsarix.alaxiu.contact.model.AddressAreaModel;
import com.lorsarix.alaxiu.contact.model.AddressCityModel;
import com.lorsarix.alaxiu.contact.model.AddressProvinceModel;
import com.lorsarix.alaxiu.home.model.AddressModel;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.home.view.AddressSelectedListView;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.db.DemoDBManager;
import com.lorsarix.alaxiu.im.tool.HXIMHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives picks from the three list pages through onAddressSelected; the pages get this activity
 * as their listener when initData is called.
 */
public class AddressSelectedActivity extends IMBaseActivity implements AddressSelectedListView.OnAddressSelectedListener {


    /**
     * Values of the "action" extra; they choose the title, what happens after an area is picked,
     * and what the back button does.
     */
    public static final int Action_EditMyHometown=0;         //编辑故乡
    public static final int Action_EditMyAddress=1;    //编辑我的地址
    public static final int Action_EditAddress=2;            //编辑地址



    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.txt_province_diver)
    TextView txtProvinceDivider;
    @BindView(R.id.txt_city_div)
    TextView txtCityDivider;
    @BindView(R.id.txt_area_div)
    TextView txtAreaDivider;
    @BindView(R.id.txt_province)
    TextView txtProvince;
    @BindView(R.id.txt_city)
    TextView txtCity;
    @BindView(R.id.txt_area)
    TextView txtArea;


    /**
     * Area id to preselect, read from the intent; the intent default is -1, which is also what
     * initView passes to the lookup when no id was given.
     */
    private long defaultAreaId=-1l;
    private int action=Action_EditMyHometown;
    /**
     * Pages in the pager, in order: 0 province, 1 city, 2 area; initView fills it, and every
     * handler reaches a page by these indices.
     */
    private List<WTSBaseFrameLayout> list=new ArrayList<>();
    private AddressModel provinceModel;
    private AddressModel cityModel;
    private AddressModel areaModel;
    /**
     * Ids last shown on the headers; setCurrentView compares the current models with them to tell
     * whether a parent level changed. Both stay 0 until a default area resolves or a model is
     * shown.
     */
    private long lastProvinceId;
    private long lastCityId;


    /**
     * Static factory for the launch intent, under the same extra keys that initView reads back; it
     * overloads the inherited no-argument getIntent, which initView calls.
     */
    public static Intent getIntent(Context mcontext,int action,long defaultAreaId){

        Intent intent=new Intent(mcontext,AddressSelectedActivity.class);
        intent.putExtra("defaultAreaId", defaultAreaId);
        intent.putExtra("action",action);

        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_selected_list;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing action extra falls back to the hometown flow, so the back button then also
        // triggers a login.
        action=getIntent().getIntExtra("action",Action_EditMyHometown);
        defaultAreaId=getIntent().getLongExtra("defaultAreaId", -1l);
        setStatusBar(R.color.white);

        if(action==Action_EditMyHometown){
            initTopBar("选择故乡区域", true);
        }else if(action==Action_EditMyAddress){
            initTopBar("选择住址区域", true);
        }else{
            initTopBar("选择区域", true);
        }






        // Each page is built for its level, and the order here must match the indices used in the
        // rest of the class.
        list.add(new AddressSelectedListView(mContext, AddressSelectedListView.Action_SelectedProvince));
        list.add(new AddressSelectedListView(mContext,AddressSelectedListView.Action_SelectedCity));
        list.add(new AddressSelectedListView(mContext, AddressSelectedListView.Action_SelectedArea));
        WTSTabPagerAdapter adapter=new WTSTabPagerAdapter(list);
        viewPager.setAdapter(adapter);
        // Walks up from the default area: area to its city, then city to its province, building
        // three AddressModel objects that carry their parent ids. For example, an area in city
        // 1101 of province 11 gives areaModel parent 1101 and cityModel parent 11, and it sets
        // both last ids so that setCurrentView does not clear them.
        AddressAreaModel currentAreaModel= AddressTool.queryAreaById(defaultAreaId);

        if(currentAreaModel!=null){
            areaModel=new AddressModel();
            areaModel.setName(currentAreaModel.getName());
            areaModel.setId(currentAreaModel.getId());
            AddressCityModel currentCityModel=AddressTool.queryCityByAreaId(currentAreaModel.getId());
            areaModel.setParentId(currentCityModel.getId());
            cityModel=new AddressModel();
            cityModel.setId(currentCityModel.getId());
            cityModel.setName(currentCityModel.getName());
            AddressProvinceModel currentProvinceModel=AddressTool.queryProvinceByCityId(currentCityModel.getId());
            cityModel.setParentId(currentProvinceModel.getId());
            provinceModel=new AddressModel();
            provinceModel.setName(currentProvinceModel.getName());
            provinceModel.setId(currentProvinceModel.getId());
            lastProvinceId=currentProvinceModel.getId();
            lastCityId=currentCityModel.getId();
        }
        ((AddressSelectedListView)list.get(0)).initData(provinceModel==null?-1l:provinceModel.getId(),-1l,this);
        ((AddressSelectedListView)list.get(1)).initData(cityModel==null?-1l:cityModel.getId(),cityModel==null?-1l:cityModel.getParentId(),this);
        ((AddressSelectedListView)list.get(2)).initData(areaModel==null?-1l:areaModel.getId(),areaModel==null?-1l:areaModel.getParentId(),this);
        // The three initData calls above give each page its selected id, or -1 if none, and its
        // parent id; the province page always gets -1 as parent. Then the header is drawn for the
        // first page.
        setCurrentView(0);

        setListeners();
    }
    @Override
    protected void onComeBackClick() {

        // In the hometown flow, leaving goes through login, so the screen closes only after a
        // successful IM login; other actions just close.
        if(action==Action_EditMyHometown){
            login();
        }else{
            finish();
        }

    }
    private void setListeners() {
        // Tapping the province header goes back to page 0 and reloads the province list with the
        // current pick highlighted; it does nothing if page 0 is already shown.
        findViewById(R.id.relative_province).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem()==0){
                    return;
                }
                viewPager.setCurrentItem(0);

                setCurrentView(0);
                ((AddressSelectedListView)list.get(0)).initData(provinceModel==null?-1l:provinceModel.getId(),-1l,AddressSelectedActivity.this);
            }
        });

        findViewById(R.id.relative_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city tab only works once a province exists. It reloads the city list under
                // that province before paging, so a changed province shows its own cities.
                if(provinceModel==null){
                    return;
                }
                if(viewPager.getCurrentItem()==1){
                    return;
                }

                ((AddressSelectedListView)list.get(1)).initData(cityModel==null?-1l:cityModel.getId(),provinceModel.getId(),AddressSelectedActivity.this);
                viewPager.setCurrentItem(1);
                setCurrentView(1);
                txtCity.setVisibility(View.VISIBLE);
                txtCity.setText(cityModel==null?"请选择":cityModel.getName());
            }
        });

        findViewById(R.id.relative_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area tab needs both a province and a city, and it lists the areas of the
                // current city.
                if(cityModel==null||provinceModel==null){
                    return;
                }
                if(viewPager.getCurrentItem()==2){
                    return;
                }

                ((AddressSelectedListView)list.get(2)).initData(areaModel==null?-1l:areaModel.getId(),cityModel.getId(),AddressSelectedActivity.this);
                viewPager.setCurrentItem(2);
                setCurrentView(2);
                txtArea.setVisibility(View.VISIBLE);
                txtArea.setText(areaModel==null?"请选择":areaModel.getName());
            }
        });


        // Guards swipes: with no province the pager snaps back to page 0, and swiping to the area
        // page without a city snaps to page 1. Otherwise only the divider under the matching tab
        // is shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(provinceModel==null){
                    viewPager.setCurrentItem(0);
                    return;
                }
                if(position==2){
                    if(provinceModel!=null&&cityModel==null){
                        viewPager.setCurrentItem(1);
                        return;
                    }
                }


                if(position==0){
                    txtProvinceDivider.setVisibility(View.VISIBLE);
                    txtCityDivider.setVisibility(View.GONE);
                    txtAreaDivider.setVisibility(View.GONE);


                }else if(position==1){
                    txtProvinceDivider.setVisibility(View.GONE);
                    txtCityDivider.setVisibility(View.VISIBLE);
                    txtAreaDivider.setVisibility(View.GONE);

                }else if(position==2){
                    txtProvinceDivider.setVisibility(View.GONE);
                    txtCityDivider.setVisibility(View.GONE);
                    txtAreaDivider.setVisibility(View.VISIBLE);


                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Refreshes the three header tabs and dividers. It must run after a model is set and before
     * the pager moves: it clears lower levels whose parent changed, records the shown ids and
     * labels the next level "请选择".
     */
    private void setCurrentView(int index){

        // A different province than last shown makes the old city and area invalid. For example,
        // with lastProvinceId 11, picking 12 nulls both models, while picking 11 again keeps them.
        if(provinceModel!=null){
            if(provinceModel.getId()!=lastProvinceId){
                cityModel=null;
                areaModel=null;
            }
        }
        // Likewise, a new city drops the stale area; this check sees the cityModel after the
        // province check may have cleared it.
        if(cityModel!=null){
            if(cityModel.getId()!=lastCityId){
                areaModel=null;
            }
        }

        if(areaModel==null){
            txtArea.setVisibility(View.GONE);
        }else{
            txtArea.setText(areaModel.getName());
            txtArea.setVisibility(View.VISIBLE);
        }
        if(cityModel==null){
            txtCity.setVisibility(View.GONE);
        }else{
            // Remembering the shown id here is what makes the next call detect a change; the same
            // holds for lastProvinceId below.
            lastCityId=cityModel.getId();
            txtCity.setText(cityModel.getName());
            txtCity.setVisibility(View.VISIBLE);
        }

        if(provinceModel==null){
            txtProvince.setText("请选择");
        }else{
            lastProvinceId=provinceModel.getId();
            txtProvince.setText(provinceModel.getName());

        }



        // The divider marks the tab for the index passed in, which callers set to the level just
        // picked or the page being opened.
        if(index==0){
            txtProvinceDivider.setVisibility(View.VISIBLE);
            txtCityDivider.setVisibility(View.GONE);
            txtAreaDivider.setVisibility(View.GONE);


        }else if(index==1){
            txtProvinceDivider.setVisibility(View.GONE);
            txtCityDivider.setVisibility(View.VISIBLE);
            txtAreaDivider.setVisibility(View.GONE);

        }else if(index==2){
            txtProvinceDivider.setVisibility(View.GONE);
            txtCityDivider.setVisibility(View.GONE);
            txtAreaDivider.setVisibility(View.VISIBLE);

            // On the area step the area tab is always shown, with a prompt until an area is
            // picked.
            txtArea.setVisibility(View.VISIBLE);
            txtArea.setText(areaModel==null?"请选择":areaModel.getName());




        }

        // This reads the page still showing, since callers page forward after this call. After a
        // province pick on page 0 the city tab shows "请选择", and after a city pick on page 1 the
        // area tab does.
        int currentItem=viewPager.getCurrentItem();

        if(currentItem==0){
            if(provinceModel!=null){
                txtCity.setVisibility(View.VISIBLE);
                txtCity.setText(cityModel==null?"请选择":cityModel.getName());
            }
        }else if(currentItem==1){
            if(cityModel!=null){
                txtArea.setVisibility(View.VISIBLE);
                txtArea.setText(areaModel==null?"请选择":areaModel.getName());
            }
        }




    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks the annotated views up in the activity's current content, so it has to
        // follow the point where the layout is set.
        ButterKnife.bind(this);
    }

    @Override
    public void onAddressSelected(int level, AddressModel model) {
        // level is one of the AddressSelectedListView action constants and says which page made
        // the pick.
        selectedAddress(level, model);


    }

    private void selectedAddress(int level, AddressModel model) {
        // A province pick pages to the cities and loads the cities under model's id. The id it
        // passes is cityModel's, which setCurrentView has already nulled if the province changed.
        if(level==AddressSelectedListView.Action_SelectedProvince){
            provinceModel=model;
            setCurrentView(0);
            viewPager.setCurrentItem(1);
            ((AddressSelectedListView)list.get(1)).initData(cityModel==null?-1l:cityModel.getId(),model.getId(),AddressSelectedActivity.this);

        }else if(level==AddressSelectedListView.Action_SelectedCity){
            // A city pick works the same way, loading the areas under the chosen city.
            cityModel=model;
            setCurrentView(1);
            viewPager.setCurrentItem(2);
            ((AddressSelectedListView)list.get(2)).initData(areaModel==null?-1l:areaModel.getId(),model.getId(),AddressSelectedActivity.this);


        }else if(level==AddressSelectedListView.Action_SelectedArea){
            areaModel=model;
            setCurrentView(2);

            // Picking an area ends the flow: the two profile actions save to the server, and any
            // other action hands the model back to the caller.
            if(action==Action_EditMyHometown
                    ||action==AddressSelectedActivity.Action_EditMyAddress){
                String msg="";
                if(action==Action_EditMyHometown){
                    msg="正在保存故乡信息..";
                }else{
                    msg="正在保存住址信息..";
                }
                showWaittingDialog(msg);
                UserInfoModel userInfoModel=new UserInfoModel();

                if(action==Action_EditMyHometown){
                    // Only the field for the current action is set on the UserInfoModel; the area
                    // id is cast from long to int.
                    userInfoModel.setHometownCode((int)model.getId());

                }else{
                    userInfoModel.setAddressCode((int)model.getId());
                }
                // On success, the hometown flow hides the dialog and opens the language list with
                // request code 3. The address flow keeps the dialog up and goes on to login, which
                // hides it.
                LoginHttpTool.doEditInfo(userInfoModel, null, new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String errorMsg, T obj) {
                        if(errorMsg==null){
                            String msg="";
                            if(action==Action_EditMyHometown){
                                msg="故乡设置成功";
                            }else{
                                msg="设置住址成功";
                            }
                            showToast(msg);

                            Log.i("t1","aciton:"+action);
                            if(action==Action_EditMyHometown){
                                hidenWaittingDialog();
                                AddressSelectedActivity.this.startActivityForResult(LanguageListActivity.getIntentMine(mContext,
                                        SharedPreUtil.getInstance().getLanguageCode()), 3);
                            }else{
                                login();
                            }
                        }else{
                            // A save failure keeps the screen open so another area can be picked.
                            hidenWaittingDialog();
                            showToast("失败，"+errorMsg);
                        }

                    }
                });


            }else{

                // For other actions the picked area model goes back under the "data" key.
                Intent intent=new Intent();
                intent.putExtra("data",model);
                finishWithResultOk(intent);

            }

        }
    }

    /**
     * Fetches the current user's profile, then logs into IM with its hxId and hxPwd. Any failure
     * hides the waiting dialog and shows a toast, and the screen stays open.
     */
    private void login(){
        LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T obj) {
                if(errorMsg==null){
                    // A successful call whose result is missing or of another type is treated as a
                    // failure too.
                    if(obj!=null&&obj instanceof UserInfoModel){
                        UserInfoModel userInfoModel=(UserInfoModel)obj;
                        loginIm(userInfoModel.getHxId(),userInfoModel.getHxPwd());
                    }else{
                        showToast("获取用户信息失败");
                        hidenWaittingDialog();
                    }
                }else{
                    showToast("获取用户信息失败，"+errorMsg);
                    hidenWaittingDialog();
                }
            }
        });
    }


    /**
     * IM login. On success it loads conversations, sets the push nickname and closes this screen
     * with a result, on which its caller opens HomeActivity.
     */
    public void loginIm(final String userId, String password)
    {

        // close it before login to make sure DemoDB not overlap
        DemoDBManager.getInstance().closeDB();

        // reset current user name before login
        HXIMHelper.getInstance().setCurrentUserName(userId);

        // The login callbacks may arrive off the UI thread, which is why the dialog and toast work
        // is posted through runOnUiThread.
        EMClient.getInstance().login(userId,password,new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                    }
                });
                // manually load all local conversations
                EMClient.getInstance().chatManager().loadAllConversations();

                // After a successful login, local conversations are loaded, the push nickname is
                // set from the app's current nickname, and the IM profile is fetched.
                EMClient.getInstance().pushManager().updatePushNickname(
                        MyApplication.currentUserNick.trim());
                //获取环信用户的个人信息
                HXIMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                // The caller opens Home when this result (non-null data) comes back.
                Intent intent=new Intent(mContext,HomeActivity.class);
                AddressSelectedActivity.this.finishWithResultOk(intent);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // A failed IM login keeps the screen open and shows the message returned with the
                // error.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }





    /**
     * This handles the language list started after a hometown save. The request code is not
     * checked: any result that carries data closes this screen and passes that data on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            finishWithResultOk(data);
        }
    }

}
