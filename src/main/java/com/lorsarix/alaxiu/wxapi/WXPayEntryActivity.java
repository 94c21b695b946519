/*
 * Receives the WeChat SDK's payment result, shows a result page and rebroadcasts the outcome
 * within this app. onCreate and onNewIntent both pass the delivered intent to the IWXAPI, which
 * calls back onResp. Only pay responses are acted on. Code 0 broadcasts the success action, while
 * any other code broadcasts the error action, after a toast for -1 or -2.
 */
package com.lorsarix.alaxiu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


	private IWXAPI api;
	private TextView txtMsg;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    	// The api must exist before handleIntent, because onNewIntent reuses this same instance.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(this.getIntent(), this);
        txtMsg=(TextView)findViewById(R.id.txt_dialog_title);
        this.findViewById(R.id.btn_dialog_sure).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest delivery when this activity is reused rather
		// than recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
    		if(resp.errCode == 0){
    	    	// setPackage limits the broadcast to receivers in this app's own package.
    	    	this.sendBroadcast(new Intent("com.lorsarix.alaxiu.me.WeChat.Pay.Success").setPackage(getPackageName()));    			
    		}else{
    			// -1 shows the SDK's errStr with a retry hint and -2 shows a cancel notice; other
    			// nonzero codes get no toast but still get the error broadcast.
    			if( resp.errCode == -1 ){
					Log.i("t1", resp.errCode+"  微信支付出错 "+resp.errStr+"  "+resp.errCode +"   "+resp.openId);
    		    	ViewUtil.showToast(this, resp.errStr + ",支付出错，您可以稍后重试！");
				}else if( resp.errCode == -2 ){
					ViewUtil.showToast(this, "支付已取消");
				}
    			this.sendBroadcast(new Intent("com.lorsarix.alaxiu.me.WeChat.Pay.Err").setPackage(getPackageName()));
    		}
    		// Closes the page after every pay response; non-pay responses leave it open until the
    		// button is pressed.
    		finish();
    	}
	}
}
