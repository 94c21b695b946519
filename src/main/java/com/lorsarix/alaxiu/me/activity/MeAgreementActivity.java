/*
 * Shows the user service agreement as one fixed block of text, with a back-enabled top bar and a
 * white status bar. Callers start it with the Intent from getIntent. The base class inflates the
 * layout named by getLayoutId and then calls initView, which fills txtMsg.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

/**
 * 用户协议
 */
public class MeAgreementActivity extends IMBaseActivity {

    /**
     * Receives the agreement text in initView, so it must already be bound to the layout's view by
     * then or setText throws a NullPointerException.
     */
    TextView txtMsg;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeAgreementActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("用户协议", true);
        setStatusBar(R.color.white);
        // The sections are separated by "\n\n", so they show as paragraphs without any markup.
        txtMsg.setText("用户服务协议\n\n"
                + "欢迎使用本应用。请您在注册和使用前仔细阅读本协议。您点击同意、完成注册或使用本应用服务，即视为您已阅读并同意本协议全部内容。\n\n"
                + "1. 帐号注册与使用\n"
                + "(a) 您应使用本人手机号码注册，并保证提供的资料真实、准确、完整，资料变更时应及时更新。\n"
                + "(b) 帐号仅限您本人使用，不得出借、转让或出售。您应妥善保管登录密码和支付密码，因您保管不当造成的损失由您自行承担。\n"
                + "(c) 如发现帐号被他人盗用，请立即修改密码并联系本应用客服。\n\n"
                + "2. 用户行为规范\n"
                + "(a) 您在使用聊天、通讯录、音子等功能时，不得发布违反法律法规、侵害他人合法权益或违背公序良俗的内容。\n"
                + "(b) 不得利用本应用发送垃圾信息、骚扰他人或从事欺诈等违法活动。\n"
                + "(c) 对违反上述规范的帐号，本应用有权采取警告、限制功能直至封禁帐号等措施。\n\n"
                + "3. 资金与交易\n"
                + "(a) 充值、提现、红包及交易等资金服务须先完成实名认证并设置支付密码。\n"
                + "(b) 提现到帐时间以银行或支付机构的处理为准。\n"
                + "(c) 请您核对每笔交易的金额和对方信息，因您输入错误造成的损失由您自行承担。\n\n"
                + "4. 个人信息保护\n"
                + "本应用按照《隐私协议》收集、使用和保护您的个人信息。《隐私协议》是本协议不可分割的一部分。\n\n"
                + "5. 服务的变更与中止\n"
                + "本应用可根据业务需要变更、中止或终止部分服务，并将以适当方式通知您。系统维护、升级或不可抗力造成的服务中断，本应用不承担责任。\n\n"
                + "6. 协议的修改\n"
                + "本应用有权修改本协议，修改后的协议将在应用内公布。您继续使用本应用服务，即视为您接受修改后的协议。\n\n"
                + "7. 其他\n"
                + "本协议适用中华人民共和国法律。因本协议产生的争议，双方应友好协商解决；协商不成的，可向本应用运营方所在地人民法院提起诉讼。");
    }
}
