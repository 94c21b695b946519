/*
 * Shows a paged, pull-to-refresh list of buy orders sorted by one of three keys (price, num,
 * date), each ascending or descending. Tapping a sort header changes sortType and isSortDes,
 * redraws the header arrows and starts a refresh. Both refresh and load-more go through queryData,
 * which sends the current sort to AtcHttpTool and then replaces or extends dataSource. Row buttons
 * reach the activity through BillAdapter. Every activity result reloads page 1, so coming back
 * from a buy, the sale list or a trader's list shows fresh data.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.holder.AtcBuyHold;
import com.lorsarix.alaxiu.atc.model.AtcBuyOrderModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.activity.AuthPhoneActivity;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * des：求购列表
 */
public class AtcBuyListActivity extends IMBaseActivity {

    //页面数据
    ListView listView;
    /**
     * These view fields are package-private so AtcBuyListActivity_ViewBinding can fill them. They
     * are null before binding and again after unbind.
     */
    CircleImageView imageAvatar;
    TextView txtSortPrice;
    ImageView imageSortPrice;
    TextView txtSortNum;
    ImageView imageSortNum;
    TextView txtSortDate;
    ImageView imageSortDate;

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, AtcBuyListActivity.class);
    }

    //列表数据
    private List<AtcBuyOrderModel> dataSource = new ArrayList<>();
    /**
     * Wraps dataSource itself, not a copy, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BillAdapter adapter;

    //排序类型
    public final static int sortPrice = 0;
    /**
     * The value of the chosen constant is passed straight to queryAtcBuyList as the sort key.
     */
    public final static int sortNum = 1;
    public final static int sortDate = 2;
    //排序类型
    private int sortType = sortPrice;
    /**
     * Sent with sortType on every query. It is reset to false (ascending) whenever a different
     * sort key is picked.
     */
    private boolean isSortDes;//是否是降序排列

    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_buy_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        automHidenKeyBoard();
        //设置状态栏
        setStatusBar(R.color.bg_atc);


        //设置适配器
        adapter = new BillAdapter(dataSource, null);
        // The adapter must be in place before the first refresh, because queryData's callback
        // calls adapter.notifyDataSetChanged.
        listView.setAdapter(adapter);

        setSmartRefreshLayout();
        // Starts the first page load when the screen opens. The query reads the initial state:
        // sort by price, ascending.
        smartRefreshLayout.autoRefresh();
        listView.setAdapter(adapter);
        ImageManger.loadImage(mContext, imageAvatar, SharedPreUtil.getInstance().getAvatar(), R.mipmap.im_avatar_default);
        // Draws the arrows for that initial state, price ascending.
        setSortInfo();
    }

    /**
     * des:排序
     */
    private void setSortInfo() {
        // Exactly one header is drawn black with a visible arrow. The other two turn grey and
        // their arrows become INVISIBLE, which keeps their layout space. Any sortType that is
        // neither price nor num falls into the date branch.
        if (sortType == sortPrice) {
            txtSortPrice.setTextColor(Color.parseColor("#000000"));
            txtSortNum.setTextColor(Color.parseColor("#999999"));
            txtSortDate.setTextColor(Color.parseColor("#999999"));

            imageSortPrice.setVisibility(View.VISIBLE);
            imageSortNum.setVisibility(View.INVISIBLE);
            imageSortDate.setVisibility(View.INVISIBLE);
            imageSortPrice.setImageResource(isSortDes ? R.mipmap.atc_sort_des : R.mipmap.atc_sort_asc);
        } else if (sortType == sortNum) {
            txtSortPrice.setTextColor(Color.parseColor("#999999"));
            txtSortNum.setTextColor(Color.parseColor("#000000"));
            txtSortDate.setTextColor(Color.parseColor("#999999"));

            imageSortPrice.setVisibility(View.INVISIBLE);
            imageSortNum.setVisibility(View.VISIBLE);
            imageSortDate.setVisibility(View.INVISIBLE);
            imageSortNum.setImageResource(isSortDes ? R.mipmap.atc_sort_des : R.mipmap.atc_sort_asc);
        } else {
            txtSortPrice.setTextColor(Color.parseColor("#999999"));
            txtSortNum.setTextColor(Color.parseColor("#999999"));
            txtSortDate.setTextColor(Color.parseColor("#000000"));

            imageSortPrice.setVisibility(View.INVISIBLE);
            imageSortNum.setVisibility(View.INVISIBLE);
            imageSortDate.setVisibility(View.VISIBLE);
            imageSortDate.setImageResource(isSortDes ? R.mipmap.atc_sort_des : R.mipmap.atc_sort_asc);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_comeback:
                finishWithResultCancel();
                break;
            case R.id.image_avatar:
                startActivityForResult(new Intent(mContext, AtcSaleListActivity.class), 10);
                break;

            case R.id.linear_sort_price:
                // Worked example: while sorting by price ascending, tapping price gives price
                // descending. Tapping num next gives num ascending, and tapping num again gives
                // num descending.
                if (sortType == sortPrice) isSortDes = !isSortDes;
                else {
                    isSortDes = false;
                    sortType = sortPrice;
                }
                smartRefreshLayout.autoRefresh();
                break;
            case R.id.linear_sort_num:
                if (sortType == sortNum) isSortDes = !isSortDes;
                else {
                    isSortDes = false;
                    sortType = sortNum;
                }
                smartRefreshLayout.autoRefresh();
                break;
            case R.id.linear_sort_date:
                if (sortType == sortDate) isSortDes = !isSortDes;
                else {
                    isSortDes = false;
                    sortType = sortDate;
                }
                smartRefreshLayout.autoRefresh();
                break;
        }
        // Runs for every click, back and avatar included. By this point sortType and isSortDes
        // already hold their new values, so the arrows match what the refresh will request.
        setSortInfo();
    }

    /**
     * des:下拉刷新
     */
    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        // hasNextPage is reset before queryData(1) so a pull-to-refresh still fetches after the
        // last page was reached. Without the reset, queryData would only show "no more data".
        isInitData = false;
        hasNextPage = true;

        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page holds the last page that loaded successfully, so after page 2 this asks for 3. A
        // failed load leaves page unchanged, so the next load-more retries the same number.
        queryData(page + 1);
    }

    private void queryData(final int pageNum) {
        // While a request is in flight, a second call returns at once. In that case it neither
        // queries nor stops the refresh indicator.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // When no page is left, both indicators are closed after 100 ms and a toast is shown
        // instead of a network call.
        if (!hasNextPage) {
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }
        // sortType and isSortDes are read now. A sort change made while this request runs is only
        // picked up by the next query.
        AtcHttpTool.queryAtcBuyList(sortType, isSortDes, pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String errorMsg, boolean isLastPage, List<T> datas) {
                // Runs for success and failure alike. The loading flag and both indicators are
                // always released before the result is handled.
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();

                if (errorMsg == null) {
                    // Page 1 replaces the list and later pages append to it. For example, a
                    // refresh with 20 rows already shown ends with only page 1's rows.
                    if (pageNum == 1) {
                        dataSource.clear();
                    }
                    page = pageNum;
                    dataSource.addAll((List<AtcBuyOrderModel>) datas);
                    adapter.notifyDataSetChanged();
                    if (pageNum == 1) {
                        // After a refresh or a sort change, the list jumps back to the first row
                        // so the new order is seen from the top.
                        listView.smoothScrollToPosition(0);
                        adapter.notifyDataSetChanged();
                    }
                } else showToast(errorMsg);

                // Set even when errorMsg is not null, so a failed response still decides whether
                // load-more is allowed.
                hasNextPage = !isLastPage;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads page 1 for every request code and result code, a cancel included. This covers
        // the buy screen (18), the sale list (10), a trader's list (0) and pay-password setup
        // (301).
        isInitData = false;
        hasNextPage = true;
        queryData(1);

    }

    /**
     * Confirming the dialog opens phone authentication for the pay password. Its result then comes
     * back through onActivityResult and reloads the list.
     */
    private void showSettingPayPasswordDialog() {
        new SettingPayPasswordDialog(mContext, new OnDialogSureLister() {
            @Override
            public void onSure() {
                startActivityForResult(AuthPhoneActivity.getIntent(mContext, AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD), 301);
            }
        }).show();
    }

    /**
     * Also serves as the listener for each AtcBuyHold row, so row button taps call the methods
     * below on the activity's data.
     */
    class BillAdapter extends WTSBaseAdapter<AtcBuyOrderModel> implements AtcBuyHold.OnAtcBuyHoldListener {
        public BillAdapter(List<AtcBuyOrderModel> datas, OnWTSItemClickListener listener) {
            super(datas, listener);
        }

        @Override
        protected WTSBaseHolder<AtcBuyOrderModel> getHolder() {
            return new AtcBuyHold(mContext, this);
        }

        /**
         * Buying requires a pay password. Without one, the setup dialog is shown instead of the
         * buy screen.
         */
        @Override
        public void buyBtnClick(AtcBuyOrderModel orderModel) {
            //是否设置了支付密码
            if (!SharedPreUtil.getInstance().isHasPayPassword())
                showSettingPayPasswordDialog();
            else startActivityForResult(AtcBuyActivity.getIntent(mContext, orderModel), 18);
        }

        @Override
        public void delSaleOrderClick(final AtcBuyOrderModel data) {
            showWaittingDialog("正在撤回..");
            // The waiting dialog is hidden in the callback whether the withdrawal succeeds or
            // fails.
            AtcHttpTool.delAtcSaleOrderById(data.getOrderId(), new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String errorMsg) {
                    hidenWaittingDialog();
                    if (errorMsg == null) {
                        showToast("撤销成功");
                        // Removes the first element equal to data. page is not changed, so the
                        // next load-more still asks for page + 1.
                        dataSource.remove(data);
                        notifyDataSetChanged();
                    } else showToast("撤销失败，" + errorMsg);
                }
            });
        }

        @Override
        public void moreBtnClick(AtcBuyOrderModel orderModel) {
            // The flag lives only on this in-memory model. The next refresh replaces the models
            // and with them this state.
            orderModel.setShowMoreBtn(!orderModel.isShowMoreBtn());
            notifyDataSetChanged();
        }

        @Override
        public void buyListOfUserClick(AtcBuyOrderModel buyOrderModel) {
            String userId = buyOrderModel.getTrader();
            // The current user's own orders open the sale list (request 10). Any other trader
            // opens AtcBuyListOfUserActivity (request 0).
            if (SharedPreUtil.getInstance().getUserId().equals(userId)) {
                startActivityForResult(new Intent(mContext, AtcSaleListActivity.class), 10);
            } else {
                startActivityForResult(AtcBuyListOfUserActivity.getIntent(mContext, userId), 0);
            }
        }
    }
}
