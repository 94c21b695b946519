/*
 * Shows the signed-in user's wallet tab: the avatar, the account balance split into whole and
 * fractional parts, and a second account's free, frozen and total amounts. initView binds views
 * from rootView, shows the cached avatar and balance from SharedPreUtil, then wires the click and
 * search listeners; onResume refreshes the same views from three network requests. The callbacks
 * consult isDestory, which onDestroy sets, so late responses do not write to the views of a
 * destroyed fragment. Search mode is coordinated between the search bar, the result view and the
 * host's bottom bar through the optional listener.
 */
package com.lorsarix.alaxiu.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.activity.AtcActivity;
import com.lorsarix.alaxiu.atc.model.AtcAccountModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.common.activity.BaseFragment;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.home.view.TopSearchBarMeView;
import com.lorsarix.alaxiu.home.view.TopSearchResultView;
import com.lorsarix.alaxiu.me.activity.AuthPhoneActivity;
import com.lorsarix.alaxiu.me.activity.BillListActivity;
import com.lorsarix.alaxiu.me.activity.ChargeMoneyActivity;
import com.lorsarix.alaxiu.me.activity.DrawMoneyActivity;
import com.lorsarix.alaxiu.me.activity.MeActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;
import com.jaeger.library.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment extends BaseFragment{

    private TextView txt_money;

    private TextView txt_money_min;

    private TextView txt_money_free;

    private TextView txt_money_freeze;

    private TextView txt_money_atc;

    private TextView txt_money_atc_fractional;

    private CircleImageView imageAvatar;

    private TopSearchResultView searchResult;

    private TopSearchBarMeView searchBar;

    private RelativeLayout layout_me;

    /**
     * Set once in onDestroy and never cleared; every onResume callback returns before touching
     * views when it is true.
     */
    private boolean isDestory = false;

    /**
     * Optional host callback that hides the bottom bar while search results are shown; it may be
     * null, so every use is null-checked.
     */
    HomeActivity.OnBottomBarVisibleListener listener;

    public void setOnBottomBarVisibleListener(HomeActivity.OnBottomBarVisibleListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.tab_home_me;
    }

    @Override
    protected void initView() {

        // Expects rootView to be inflated already; the cached avatar and balance shown here are
        // later overwritten by onResume's requests.
        layout_me = (RelativeLayout) rootView.findViewById(R.id.layout_me);
        txt_money_min = (TextView) rootView.findViewById(R.id.txt_money_min);
        searchBar = (TopSearchBarMeView) rootView.findViewById(R.id.searBar);
        txt_money_free = (TextView) rootView.findViewById(R.id.txt_money_free);
        txt_money_freeze = (TextView) rootView.findViewById(R.id.txt_money_freeze);
        txt_money_atc = (TextView) rootView.findViewById(R.id.txt_money_atc_int);
        txt_money_atc_fractional = (TextView) rootView.findViewById(R.id.txt_money_atc_fra);
        searchResult = (TopSearchResultView) rootView.findViewById(R.id.searchResult);
        txt_money = (TextView) rootView.findViewById(R.id.txt_money);
        imageAvatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        ImageManger.loadImage(getContext(),imageAvatar, SharedPreUtil.getInstance().getAvatar(),R.mipmap.im_avatar_default);

        setAccountAmount(FormatUtil.formatMoney(SharedPreUtil.getInstance().getAccountAmount()));

        setListeners();

        StatusBarUtil.setColor(getActivity(), Color.WHITE,0);
    }

    /**
     * Splits at the first dot: "12.50" puts "12" in txt_money and ".50", dot kept, in
     * txt_money_min. A string without a dot leaves both views unchanged.
     */
    private void setAccountAmount(String amount) {
        if (amount.contains(".")) {
            txt_money.setText(amount.substring(0, amount.indexOf(".")));
            txt_money_min.setText(amount.substring(amount.indexOf(".")));
        }
    }

    private void setListeners() {
        // Top-up needs a pay password first; without one, the setup dialog is shown and no
        // activity starts.
        rootView.findViewById(R.id.txt_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreUtil.getInstance().isHasPayPassword()){
                    showSettingPayPasswordDialog();
                    return;
                }
                startActivity(ChargeMoneyActivity.getIntent(getContext()));
            }
        });

        // Withdrawal is gated on real-name authentication instead.
        rootView.findViewById(R.id.txt_crash).setOnClickListener((View v) -> {
            if (!SharedPreUtil.getInstance().isAuth()){
                ViewUtil.showAuthRealNameDialog(getContext());
                return;
            }

            startActivity(DrawMoneyActivity.getIntent(getContext()));
        });

        rootView.findViewById(R.id.linear_income_exprense).setOnClickListener((View v) -> {
            startActivity(BillListActivity.getIntent(getContext()));
        });

        imageAvatar.setOnClickListener((View v) -> {
            // Casts the displayed drawable to BitmapDrawable and saves its bitmap under
            // MyApplication.AVATAR before MeActivity starts.
            ViewUtil.saveBitmap(((BitmapDrawable)(imageAvatar.getDrawable())).getBitmap(),MyApplication.AVATAR);
            startActivity(MeActivity.getIntent(getContext()));
        });

        rootView.findViewById(R.id.relative_atc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentAtc = new Intent(getContext(), AtcActivity.class);
                startActivity(intentAtc);
            }
        });

        // Showing the search dialog reveals the result view and hides the bottom bar; dismissing
        // restores layout_me and the bottom bar. Queries go straight to searchResult.searchChat.
        searchBar.setSearchBarListener(new TopSearchBarMeView.OnSearchBarListener() {
            @Override
            public void onSearch(String search) {
                searchResult.searchChat(search);
                Log.i("t1","onSearch searchBar");
            }

            @Override
            public void onDismissSearchDialog() {
                layout_me.setVisibility(View.VISIBLE);
                searchResult.setVisibility(View.GONE);
                if (listener != null) {
                    listener.changeBottomBarVisible(true);
                }
                Log.i("t1","onDismissSearchDialog searchBar");
            }

            @Override
            public void onShowSearchDialog() {
                searchResult.setVisibility(View.VISIBLE);
                searchResult.initSearchResultDialogViewStatus();
                if (listener != null) {
                    listener.changeBottomBarVisible(false);
                }
                Log.i("t1","onShowSearchDialog searchBar");
            }
        });

        // Dismissal from the result side also calls searchBar.cancelSearch, so both views leave
        // search mode together.
        searchResult.setSearchViewListener(new TopSearchResultView.OnSearchViewLintener() {
            @Override
            public void onDismissSearchDialog() {
                searchBar.cancelSearch();
                searchResult.setVisibility(View.GONE);
                if (listener != null) {
                    listener.changeBottomBarVisible(true);
                }
                Log.i("t1","onDismissSearchDialog searchResult");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requests started in onResume are not cancelled here; their callbacks check this flag
        // instead.
        isDestory = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the cached avatar first, then issues three independent requests whose callbacks
        // may complete in any order.
        ImageManger.loadImage(getContext(),imageAvatar, SharedPreUtil.getInstance().getAvatar(),R.mipmap.im_avatar_default);

        MeHttpTool.queryAccountAmount(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T t) {
                if (isDestory){
                    return;
                }

                // Only success updates the balance; a non-numeric value falls back to "0.00",
                // which setAccountAmount shows as "0" and ".00". On error the previous text stays.
                if (errorMsg == null) {
                    String amount = (String) t;
                    if (!ViewUtil.isNumbers(amount)){
                        setAccountAmount("0.00");
                    }else {
                        setAccountAmount(FormatUtil.formatMoney(amount));
                    }
                }
            }
        });

        //刷新头像
        LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T model) {
                // The returned model is not read; on success the avatar is reloaded from
                // SharedPreUtil.
                if (errorMsg == null) {
                    if (isDestory){
                        return;
                    }
                    ImageManger.loadImage(getContext(), imageAvatar, SharedPreUtil.getInstance().getAvatar(), R.mipmap.im_avatar_default);
                }
            }
        });

        AtcHttpTool.queryAtcAccountInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMsg, T model) {
                if (errorMsg == null) {
                    if (isDestory) {
                        return;
                    }

                    AtcAccountModel atcAccountModel = (AtcAccountModel) model;

                    // The free and frozen amounts are shown exactly as returned, with "0000" when
                    // not numeric.
                    if (!ViewUtil.isNumbers(atcAccountModel.getAmount())) {
                        txt_money_free.setText("0000");
                    } else {
                        txt_money_free.setText(atcAccountModel.getAmount());
                    }

                    if (!ViewUtil.isNumbers(atcAccountModel.getLockAmount())) {
                        txt_money_freeze.setText("0000");
                    } else {
                        txt_money_freeze.setText(atcAccountModel.getLockAmount());
                    }

                    // A non-numeric total sets only the whole part to "0" and leaves the
                    // fractional view as it was. Otherwise the formatted value is split on a
                    // literal dot, for example "12.34" into "12" and ".34"; the dot is added back
                    // because split drops it.
                    if (!ViewUtil.isNumbers(atcAccountModel.getMoney())) {
                        txt_money_atc.setText("0");
                    } else {
                        String[] moneyParts = FormatUtil.formatMoney(atcAccountModel.getMoney()).split("\\.");
                        txt_money_atc.setText(moneyParts[0]);
                        txt_money_atc_fractional.setText("." + moneyParts[1]);
                    }
                }
            }
        });
    }

    /**
     * Confirming the dialog opens AuthPhoneActivity in pay-password mode with request code 301.
     */
    private void showSettingPayPasswordDialog() {
        SettingPayPasswordDialog dialog = new SettingPayPasswordDialog(getContext(), new OnDialogSureLister() {
            @Override
            public void onSure() {
                startActivityForResult(AuthPhoneActivity.getIntent(getContext(), AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD), 301);
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
