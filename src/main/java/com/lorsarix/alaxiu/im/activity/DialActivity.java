/*
 * A dial pad screen that builds a number from key taps and then places a phone call. Key taps
 * append characters to or remove characters from the displayed text. Dialing either calls that
 * text directly or, when hm is set, first passes it to UserAxBHttpTool.bind and calls the number
 * it returns. The number to call is held in middleNumber, so sendCall can still use it after an
 * asynchronous permission request. When launched with the direct extra, dialing starts inside
 * initView using the prefilled number.
 */
package com.lorsarix.alaxiu.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.activity.BaseActivity;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.tool.UserAxBHttpTool;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DialActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Only prefills the display; with no hm extra, initView falls back to true for hm.
     */
    public static Intent getIntent(Context context, String number) {
        Intent i = new Intent(context, DialActivity.class);
        i.putExtra("number", number);
        return i;
    }

    /**
     * With direct set, initView dials at once, so an empty number here makes the screen open
     * without calling.
     */
    public static Intent getDirectIntent(Context context, String number, boolean hm) {
        Intent i = new Intent(context, DialActivity.class);
        i.putExtra("number", number);
        i.putExtra("direct", true);
        i.putExtra("hm", hm);
        return i;
    }

    private TextView dialNumber;
    private ImageView deleteButton;
    private ImageView n1;
    private ImageView n2;
    private ImageView n3;
    private ImageView n4;
    private ImageView n5;
    private ImageView n6;
    private ImageView n7;
    private ImageView n8;
    private ImageView n9;
    private ImageView n0;
    private ImageView nProud;
    private ImageView nStar;

    /**
     * Whether dial resolves the number through fetchHm before calling; read from the intent with a
     * default of true.
     */
    private boolean hm;
    /**
     * Set in call before the permission check so that onPermissionsGranted can reach the same
     * number later.
     */
    private String middleNumber;

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_dial;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("隐私电话", true);
        setStatusBar(R.color.white);
        String defaultNumber = getIntent().getStringExtra("number");
        dialNumber = (TextView) findViewById(R.id.edit_dial_number);
        if (defaultNumber != null) {
            dialNumber.setText(defaultNumber);
        }
        deleteButton = (ImageView) findViewById(R.id.delete_button);
        n1 = (ImageView) findViewById(R.id.n1);
        n2 = (ImageView) findViewById(R.id.n2);
        n3 = (ImageView) findViewById(R.id.n3);
        n4 = (ImageView) findViewById(R.id.n4);
        n5 = (ImageView) findViewById(R.id.n5);
        n6 = (ImageView) findViewById(R.id.n6);
        n7 = (ImageView) findViewById(R.id.n7);
        n8 = (ImageView) findViewById(R.id.n8);
        n9 = (ImageView) findViewById(R.id.n9);
        n0 = (ImageView) findViewById(R.id.n0);
        nProud = (ImageView) findViewById(R.id.nProud);
        nStar = (ImageView) findViewById(R.id.nStar);
        // Must be read before the dial below, because dial branches on hm.
        hm = getIntent().getBooleanExtra("hm", true);
        if (getIntent().getBooleanExtra("direct", false)) {
            dial();
        }
    }

    /**
     * Maps each key id to the character it appends; # and * are appended like digits, and unknown
     * ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.n1:
                addNumber("1");
                break;
            case R.id.n2:
                addNumber("2");
                break;
            case R.id.n3:
                addNumber("3");
                break;
            case R.id.n4:
                addNumber("4");
                break;
            case R.id.n5:
                addNumber("5");
                break;
            case R.id.n6:
                addNumber("6");
                break;
            case R.id.n7:
                addNumber("7");
                break;
            case R.id.n8:
                addNumber("8");
                break;
            case R.id.n9:
                addNumber("9");
                break;
            case R.id.n0:
                addNumber("0");
                break;
            case R.id.nProud:
                addNumber("#");
                break;
            case R.id.nStar:
                addNumber("*");
                break;
            case R.id.delete_button:
                deleteNumber();
                break;
            case R.id.dial_button:
                dial();
                break;
            default:
                break;
        }
    }

    private void addNumber(String num) {
        // The current text is joined with the new character, so "12" plus "3" gives "123".
        dialNumber.setText(dialNumber.getText()+num);
    }

    private boolean isNumberNotEmpty() {
        return dialNumber.getText().length() > 0;
    }
    /**
     * Removes only the last character; the emptiness check keeps subSequence from getting an end
     * of -1.
     */
    private void deleteNumber() {
        if (isNumberNotEmpty()) {
            CharSequence s = dialNumber.getText();
            s = s.subSequence(0, s.length()-1);
            dialNumber.setText(s);
        }
    }

    private void dial() {
        // An empty display makes dialing do nothing, without any toast.
        if (isNumberNotEmpty()) {
            String number = dialNumber.getText().toString();
            if (hm) {
                // The call happens only in this success callback; on a lookup error, fetchHm shows
                // a toast and nothing is dialed.
                fetchHm(this, number, hmNumber -> {
                    call(hmNumber);
                });
            } else {
                call(number);
            }
        }
    }

    private void call(String hmPhone) {
        // Rejects an empty number, including an empty result returned by the lookup.
        if (!ViewUtil.isEmptyString(hmPhone)) {
            middleNumber = hmPhone;
            String[] perms = new String[]{ Manifest.permission.CALL_PHONE };
            if (EasyPermissions.hasPermissions(mContext,perms)) {
                sendCall();
            } else {
                // Request code SEND_CALL must match the check in onPermissionsGranted, or a granted
                // permission never places the call.
                EasyPermissions.requestPermissions(this, "打电话权限", SEND_CALL, perms);
            }
        } else {
            showToast("手机号码为空");
        }
    }

    private void sendCall() {
        // Builds a tel: URI from middleNumber, starts the call, then closes the dial pad with
        // finish.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+middleNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
        finish();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the call request code triggers a call; other codes are ignored.
        if (requestCode == SEND_CALL) {
            sendCall();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Static so it can be used without this screen; a null errorMessage means success, and the
     * result is then cast to String.
     */
    public static void fetchHm(Context context, String phone, OnHmFetched onSuccess) {
        UserAxBHttpTool.bind(phone, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMessage, T result) {
                if (errorMessage == null) {
                    String hmPhone = (String) result;
                    onSuccess.onSuccess(hmPhone);
                } else {
                    ViewUtil.showToast(context, "暂时无法获取手机号");
                }
            }
        });
    }

    private static final int SEND_CALL = 1;
    /**
     * Receives the resolved number from fetchHm, and only when the lookup succeeds.
     */
    public interface OnHmFetched {
        void onSuccess(String number);
    }
}
