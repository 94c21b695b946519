/*
 * Lets the user enter a recharge amount, choose WeChat or Alipay, fetch an order from the server
 * through MeHttpTool, and pass that order to the matching payment SDK. As the user types, the
 * amount field is cut to two decimals, and the confirm button is enabled only for a positive
 * number. Alipay runs payV2 on a worker thread and posts its result map back to mHandler. WeChat
 * sends a PayReq, and MyReceiver learns the outcome from two broadcast actions. On success, both
 * paths open ChargeSuccessActivity with the amount text and payMethod, then close this screen.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.PayResult;
import com.lorsarix.alaxiu.me.model.RechargeAliOrderModel;
import com.lorsarix.alaxiu.me.model.RechargeWeChatOrderModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.PayMethodDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class ChargeMoneyActivity extends IMBaseActivity {

    /**
     * 微信充值订单支付返回通知
     */
    public static final String Order_WeChat_Pay_Success_Broadcast = "com.lorsarix.alaxiu.me.WeChat.Pay.Success";
    /**
     * Intent actions handled by MyReceiver. Whoever sends them must use exactly these strings and
     * hold Order_Pay_Broadcast_Permission.
     */
    public static final String Order_WeChat_Pay_Err_Broadcast = "com.lorsarix.alaxiu.me.WeChat.Pay.Err";
    /**
     * Signature permission declared in the manifest, so only this app can send the pay results.
     */
    private static final String Order_Pay_Broadcast_Permission = "com.lorsarix.alaxiu.permission.PAY_RESULT";


    /**
     * ChargeMoneyActivity_ViewBinding fills in these four views through ButterKnife.bind in
     * onCreate, so they are package-private and stay null until that call.
     */
    ImageView imageType;
    TextView txtType;
    EditText editMoney;
    TextView txtSure;

    /**
     * 订单支付回调广播
     */
    private MyReceiver receiver = new MyReceiver();

    /**
     * 充值方式
     */
    private int payMethod = PayMethodDialog.PAY_WE_CHAT;

    /**
     * Created and registered in initView, and used by weChatPay to send requests, so initView must
     * run before any WeChat payment.
     */
    private IWXAPI msgApi;

    /**
     * Builds a plain explicit Intent with no extras, because the amount and the method are chosen
     * on this screen.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ChargeMoneyActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_charge_money;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("充值", true);
        // Runs once before any input, so with an empty field the confirm button starts disabled.
        setBtnLoginStatus();

        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        automHidenKeyBoard();
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // setText below fires onTextChanged again, so isEdit blocks that nested call and
                // stops endless recursion.
                if (isEdit) {
                    return;
                }
                isEdit = true;
                String text = s.toString();
                // 处理只能输入两位小数
                if (text.contains(".")) {
                    // size is the length that keeps two digits after the first dot. For "12.345",
                    // indexOf gives 2 and size is 5; since 5 < 6 the text becomes "12.34" and the
                    // cursor moves to the end. "12.3" (length 4) is left unchanged.
                    int size = text.indexOf(".") + 3;
                    if (size < text.length()) {
                        text = text.substring(0, size);
                        editMoney.setText(text);
                        editMoney.setSelection(text.length());
                    }
                }
                isEdit = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the truncation above, so the button state
                // always follows the final text.
                setBtnLoginStatus();
            }
        });
        editMoney.requestFocus();
        // 设置弹出键盘的模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initBroadCast();
    }

    public void initBroadCast() {
        // Replaces the instance made by the field initializer; onDestroy unregisters whatever this
        // field holds, which is this instance.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(Order_WeChat_Pay_Success_Broadcast);
        intentFilter.addAction(Order_WeChat_Pay_Err_Broadcast);
        // Only senders holding the permission string reach this receiver. A null scheduler means
        // onReceive runs on the main thread, where it can touch views.
        registerReceiver(receiver, intentFilter, Order_Pay_Broadcast_Permission, null);
    }

    /**
     * 设置登陆按钮状态
     */
    private void setBtnLoginStatus() {
        String money = editMoney.getText().toString().trim();
        // Disabled and half transparent while the amount is not a number or not above zero, so
        // ".", "0" and "0.00" stay disabled.
        if(!ViewUtil.isNumbers(money) || Double.parseDouble(money) <= 0) {
            txtSure.setClickable(false);
            txtSure.setAlpha(0.5F);
        } else {
            txtSure.setClickable(true);
            txtSure.setAlpha(1.0F);
        }
    }

    private boolean isEdit;


    /**
     * Shared click handler for both views wired in the view binding, dispatched on the view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // 选择充值方式
            case R.id.relative_charge_type:
                selectedPayKind();
                break;
            // 确定充值
            case R.id.txt_sure:
                String money = editMoney.getText().toString().trim();
                // Empty or non-numeric text ends silently, since the button should already be
                // disabled in that state.
                if(ViewUtil.isEmptyString(money) || !ViewUtil.isNumbers(money)) {
                    return;
                }
                // Rejects whole numbers with a leading zero, such as "0" or "05", with a toast.
                // "05" gets past setBtnLoginStatus because it parses to 5, while "0.5" passes here
                // because it contains a dot.
                if(money.startsWith("0") && !money.contains(".")) {
                    showToast("请输入有效金额");
                    return;
                }
                payMoney(editMoney.getText().toString().trim());
                break;
        }
    }

    /**
     * 充值
     * @param money 充值金额
     */
    private void payMoney(String money) {
        // Each order callback dismisses the waiting dialog, whether the request succeeded or
        // failed.
        showWaittingDialog("正在获取订单..");
        if(payMethod == PayMethodDialog.PAY_WE_CHAT) {
            MeHttpTool.getWechatPayOrder(money, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String msg, T t) {
                    hidenWaittingDialog();
                    // A null msg means the request succeeded and t holds the order model; a
                    // non-null msg is the error text added to the toast.
                    if(msg == null) {
                        RechargeWeChatOrderModel model = (RechargeWeChatOrderModel)t;
                        weChatPay(model);
                    } else {
                        showToast("获取微信支付订单失败，" + msg);
                    }
                }
            });
        } else if(payMethod == PayMethodDialog.PAY_ALI) {
            MeHttpTool.getAliPayOrder(money, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String msg, T t) {
                    hidenWaittingDialog();
                    if(msg == null) {
                        RechargeAliOrderModel model = (RechargeAliOrderModel)t;
                        aliPay(model);
                    } else {
                        showToast("获取支付宝支付订单失败，" + msg);
                    }
                }
            });
        }
    }


    /**
     * 选择充值方式
     */
    private void selectedPayKind() {
        // The listener stores the chosen method and updates the label and icon. payMoney reads
        // payMethod when the user confirms, so the last selection wins.
        PayMethodDialog dialog = new PayMethodDialog(mContext, new PayMethodDialog.OnPayMethodDialogListener() {
            @Override
            public void onSelectedPayMethod(int payMethod) {
                ChargeMoneyActivity.this.payMethod = payMethod;
                if(ChargeMoneyActivity.this.payMethod == PayMethodDialog.PAY_WE_CHAT) {
                    txtType.setText("微信充值");
                    imageType.setImageResource(R.mipmap.me_charge_wechat);
                } else if(ChargeMoneyActivity.this.payMethod == PayMethodDialog.PAY_ALI) {
                    txtType.setText("支付宝充值");
                    imageType.setImageResource(R.mipmap.me_charge_ali);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBtnLoginStatus(); // binding again made the button clickable
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * The what code that tags the Alipay result message so handleMessage can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    public void aliPay(RechargeAliOrderModel order) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on the thread
                // started below; passing true asks the SDK to show its loading UI.
                PayTask alipay = new PayTask(ChargeMoneyActivity.this);
                Map<String, String> result = alipay.payV2(order.getBody(), true);
                Log.i("msp", result.toString());

                // The result map goes back to the main thread through mHandler, because views must
                // not be touched from this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * activity, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    editMoney.setFocusable(true);
                    // The unchecked cast relies on aliPay putting a Map<String, String> into obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus.trim(), "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // The success screen gets the amount exactly as currently typed,
                        // unformatted, together with payMethod.
                        startActivity(ChargeSuccessActivity.getIntent(mContext, payMethod, editMoney.getText().toString()));
                        finishWithResultCancel();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Fills the request with the appId and the server-signed order fields. sendReq only hands it
     * to the WeChat app; MyReceiver learns the outcome later from the broadcast actions.
     */
    private void weChatPay(RechargeWeChatOrderModel model) {
        PayReq request = new PayReq();

        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = model.getPartnerId();
        request.prepayId= model.getPrepayId();
        request.nonceStr= model.getNonceStr();
        request.timeStamp= model.getTimeStamp();
        request.packageValue = model.getPackageValue();
        request.sign= model.getSign();
        msgApi.sendReq(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 充值成功
        if(requestCode == 2) {
            finishWithResultCancel();
        }
    }

    /**
     * An inner class, so onReceive can use the activity's views, payMethod and helpers directly.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Order_WeChat_Pay_Success_Broadcast.equals(intent.getAction())) {
                showToast("支付成功");
                // Started with request code 2 so that onActivityResult can match it, then finish()
                // closes this screen right away.
                startActivityForResult(ChargeSuccessActivity.getIntent(mContext, payMethod, editMoney.getText().toString()), 2);
                finish();
            } else if(Order_WeChat_Pay_Err_Broadcast.equals(intent.getAction())) {
                // After a failed WeChat payment the screen stays open, so the user can try again.
                editMoney.setFocusable(true);
            }
        }
    }
}
