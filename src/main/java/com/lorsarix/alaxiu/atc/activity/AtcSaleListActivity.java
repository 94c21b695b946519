/*
 * Lists the user's own ATC sell orders page by page, under an account summary. onResume fetches
 * the summary into setInfo. initView attaches BillAdapter to the shared dataSource and starts a
 * refresh that reaches queryData through onFirstPageData or onLoadMorePage. queryData tracks page,
 * hasNextPage and isLoading. Selling runs through SaleAtcDialog, then SaleAtcSureDialog, then the
 * saleAtc request. Confirming the success dialog reloads the list. After a sell or a withdraw, the
 * summary is fetched again whether or not the request succeeded, so the available amount stays
 * current.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.holder.AtcSaleOrderHold;
import com.lorsarix.alaxiu.atc.model.AtcMySaleInfoModel;
import com.lorsarix.alaxiu.atc.model.AtcSaleOrderModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.atc.view.BuyAtcResultDialog;
import com.lorsarix.alaxiu.atc.view.SaleAtcDialog;
import com.lorsarix.alaxiu.atc.view.SaleAtcSureDialog;
import com.lorsarix.alaxiu.common.adapter.WTSBaseAdapter;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AtcSaleListActivity extends IMBaseActivity {

    CircleImageView imageAvatar;
    TextView txtName;
    TextView txtMoney;
    TextView txtNumTotal;
    TextView txtNumMonth;
    TextView txtPriceMax;
    TextView txtPriceMin;
    TextView txtPriceAverage;
    ListView listView;

    /**
     * The intent carries no extras; this screen reads only the account and sell-order data it
     * fetches.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AtcSaleListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_sale_list;
    }

    private BillAdapter adapter;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private List<AtcSaleOrderModel> dataSource = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        automHidenKeyBoard();
        initTopBar("我的交易", true);
        setStatusBar(R.color.bg_atc);
        // The item-click callback does nothing. Row actions reach BillAdapter through the holder
        // listener.
        adapter = new BillAdapter(dataSource, position -> {
        });
        listView.setAdapter(adapter);
        setSmartRefreshLayout();
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The summary is fetched on every resume, so returning to the screen shows fresh numbers.
        // Errors are silently ignored.
        AtcHttpTool.queryAtcSaleAccountInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T data) {
                if (error==null){
                    AtcMySaleInfoModel model = (AtcMySaleInfoModel) data;
                    setInfo(model);
                }
            }
        });
    }

    /**
     * The binding wires only txt_sale to this method. The zero check reads txtMoney, which setInfo
     * sets to "0" when the amount is not numeric, so that case also blocks selling.
     */
    public void onClick(View v) {
       if (v.getId()==R.id.txt_sale){
           if (Integer.parseInt(txtMoney.getText().toString()) == 0) {
               showToast("可用ATC数量为0，无法卖出");
               return;
           }
           // The first dialog collects price p and count n and passes them to the confirmation
           // dialog through setInfo.
           SaleAtcDialog dialog = new SaleAtcDialog(mContext, new SaleAtcDialog.OnSaleAtcDialogListener() {
               @Override
               public void saleAtc(double p, int n) {
                   SaleAtcSureDialog sureDialog = new SaleAtcSureDialog(mContext, new SaleAtcDialog.OnSaleAtcDialogListener() {
                       @Override
                       public void saleAtc(double p, int n) {
                           showWaittingDialog("请稍后..");
                           AtcHttpTool.saleAtc(p, n, new BaseHttpTool.OnActionListener() {
                               @Override
                               public void onResult(String error) {
                                   hidenWaittingDialog();
                                   if (error == null) {
                                       // Confirming the result resets the paging flags and
                                       // refreshes, so the new order shows on page 1.
                                       BuyAtcResultDialog dialog = new BuyAtcResultDialog(mContext, new OnDialogSureLister() {
                                           @Override
                                           public void onSure() {
                                               isInitData = false;
                                               hasNextPage = true;
                                               smartRefreshLayout.autoRefresh();
                                           }
                                       });
                                       dialog.show();
                                       dialog.setInfo(true, "上架成功");
                                   } else {
                                       // The isDestroyed check skips UI work when the activity has
                                       // finished while the request was in flight.
                                       if (!isDestroyed())
                                           showToast(error);
                                   }
                                   // The summary is refreshed on success and on failure, because
                                   // either outcome may change the available amount.
                                   AtcHttpTool.queryAtcSaleAccountInfo(new BaseHttpTool.OnHttpObjectListener() {
                                       @Override
                                       public <T> void onResult(String error, T data) {
                                           if (error==null){
                                               AtcMySaleInfoModel model = (AtcMySaleInfoModel) data;
                                               if (!isDestroyed())
                                                   setInfo(model);
                                           }
                                       }
                                   });
                               }
                           });
                       }
                   });
                   sureDialog.show();
                   sureDialog.setInfo(p, n);
               }
           });
           dialog.show();
       }
    }

    private void setInfo(AtcMySaleInfoModel data){
        if (data==null)
            return;
        txtName.setText(data.getUserName());
        // The avatar comes from stored preferences, not from the summary model.
        ImageManger.loadImage(mContext, imageAvatar, SharedPreUtil.getInstance().getAvatar(), R.mipmap.im_avatar_default);
        if(FormatUtil.isNumeric(data.getAmount())){
            txtMoney.setText(data.getAmount());
        }
        else {
            txtMoney.setText("0");
        }
        txtNumMonth.setText(data.getMonthSaleAmount());
        txtNumTotal.setText(data.getAllSaleAmount());
        // Rounds to two decimals, e.g. "3.456" gives 345.6, which rounds to 346 and then becomes
        // 3.46. A value like 3.5 is shown as "3.5", because the double is turned into text
        // directly.
        double roundedPrice=(double) Math.round(Double.parseDouble(data.getCurPrice())*100)/100;
        txtPriceAverage.setText(roundedPrice+"");
        txtPriceMax.setText(data.getMaxPrice());
        txtPriceMin.setText(data.getMinPrice());
    }

    @Override
    protected void onFirstPageData() {
        super.onFirstPageData();
        isInitData = false;
        hasNextPage = true;
        queryData(1);
    }

    @Override
    protected void onLoadMorePage() {
        super.onLoadMorePage();
        // page advances only after a successful response, so a failed load-more retries the same
        // page number.
        queryData(page + 1);
    }

    private void queryData(final int pageNum) {
        if (isLoading) return;
        isLoading = true;
        // Once the end has been reached, no request is made. The indicators close after 100 ms and
        // a no-more-data toast is shown.
        if (!hasNextPage) {
            isLoading = false;
            smartRefreshLayout.finishLoadMore(100);
            smartRefreshLayout.finishRefresh(100);
            showToast("没有更多数据");
            return;
        }
        AtcHttpTool.queryMyAtcSaleList(pageNum, new BaseHttpTool.OnHttpListListener() {
            @Override
            public <T> void onResult(String error, boolean isEnd, List<T> data) {
                isLoading = false;
                isInitData = true;
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (error == null) {
                    // Page 1 replaces the list, and later pages append to it. The empty view shows
                    // only when nothing at all is loaded.
                    if (pageNum == 1) {
                        dataSource.clear();
                    }
                    page = pageNum;
                    dataSource.addAll((List<AtcSaleOrderModel>) data);
                    adapter.notifyDataSetChanged();
                    setDataNullViewVisible(dataSource.size() == 0);
                } else {
                    showToast(error);
                }
                // hasNextPage is taken from isEnd even when an error came back.
                hasNextPage = !isEnd;
            }
        });
    }

    /**
     * Each row holder gets this adapter as its listener, so withdraw and more-button taps reach
     * the methods below.
     */
    class BillAdapter extends WTSBaseAdapter<AtcSaleOrderModel> implements AtcSaleOrderHold.OnAtcSaleOrderHoldListener {
        public BillAdapter(List<AtcSaleOrderModel> dataSource, OnWTSItemClickListener clickListener) {
            super(dataSource, clickListener);
        }

        @Override
        protected WTSBaseHolder<AtcSaleOrderModel> getHolder() {
            return new AtcSaleOrderHold(AtcSaleListActivity.this.mContext, this);
        }

        @Override
        public void delSaleOrderClick(AtcSaleOrderModel data) {
            showWaittingDialog("正在撤回..");
            AtcHttpTool.delAtcSaleOrderById(data.getOrderId(), new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String error) {
                    hidenWaittingDialog();
                    if (error == null) {
                        showToast("撤销成功");
                        AtcSaleListActivity.this.dataSource.remove(data);
                        notifyDataSetChanged();
                    } else {
                        if (!isDestroyed())
                            showToast("撤销失败，" + error);
                    }
                    AtcHttpTool.queryAtcSaleAccountInfo(new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String error, T data) {
                            if (error==null){
                                AtcMySaleInfoModel model = (AtcMySaleInfoModel) data;
                                if (!isDestroyed())
                                    setInfo(model);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void moreBtnClick(AtcSaleOrderModel data) {
            data.setShowMoreBtn(!data.isShowMoreBtn());
            notifyDataSetChanged();
        }
    }
}
