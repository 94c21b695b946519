/*
 * Shows a QR code for the user's card with the avatar in its centre, and can save it as an image.
 * initView makes the image view a square 62% of the screen width. It then loads the stored avatar
 * through Glide into target. target shrinks the avatar to 100 by 100 and rounds its corners. It
 * then builds a QR bitmap of the same 62% width through CodeUtils. If the avatar fails to load,
 * the default avatar goes through the same path. The save button captures linearScode with
 * ViewUtil.shotScreen. The screen asks for camera and storage permissions and closes if any is
 * denied.
 */
package com.lorsarix.alaxiu.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.runtimepermissions.PermissionsManager;
import com.lorsarix.alaxiu.common.tool.GlidRoundUtils;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.WTSTopBar;
import com.lorsarix.alaxiu.home.scan.CodeUtils;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MeInfoQrCodeActivity extends IMBaseActivity implements EasyPermissions.PermissionCallbacks {

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoQrCodeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me_info_qr_code;
    }

    WTSTopBar barTop;
    ImageView imageScode;
    LinearLayout linearScode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Kept in a field so onLoadFailed can reuse onResourceReady with a fallback bitmap.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // The encoded text joins a fixed card link with the stored hx id.
            String value = "https://app.qrcard.example/wxma/card?user_id=" + SharedPreUtil.getInstance().getHxId();
            int widthScreen = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Same 62% used to size the image view, so the QR fills it. Example: a 1080 px wide
            // screen gives 669.6, truncated to 669 px.
            int widthQr = (int) (widthScreen * 0.62);
            // The logo is always 100 by 100 whatever the avatar size, so the corner radius of 20
            // is always in proportion to it.
            Bitmap logo = Bitmap.createScaledBitmap(resource, 100, 100, true);
            Bitmap bitmap = CodeUtils.createImage(value, widthQr, widthQr, getRoundedCornerBitmap(logo, 20));
            // A null result from CodeUtils shows a toast and leaves the image view unchanged.
            if (bitmap == null) {
                showToast("创建二维码失败");
            } else {
                imageScode.setImageBitmap(bitmap);
            }
        }

        /** With no avatar to load, the default avatar is the logo, as other screens show it. */
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.im_avatar_default), null);
        }
    };

    /**
     * Draws an opaque rounded rectangle on a transparent bitmap of the same size. It then draws
     * the source with SRC_IN, so the source is kept only inside that shape and the corners end up
     * transparent. Only the paint's full alpha matters here, not its RGB colour.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("我的二维码", true);
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Asks, with request code 2, only when at least one of the three permissions is missing.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, " 拍照权限", 2, perms);
        }
        ViewGroup.LayoutParams params = imageScode.getLayoutParams();
        int widthScreen = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int width = (int) (widthScreen * 0.62);
        // Width and height are set alike so the view is square, matching the square QR bitmap.
        params.height = params.width = width;
        imageScode.setLayoutParams(params);
        Glide.with(mContext)
                .asBitmap()
                .load(SharedPreUtil.getInstance().getAvatar())
                .apply(RequestOptions.bitmapTransform(new GlidRoundUtils(5)))
                .into(target);
        findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast appears only when the capture reports success; a failed save gives no
                // message.
                if (ViewUtil.shotScreen(linearScode)) {
                    showToast("保存成功");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes both to the shared permissions manager and to EasyPermissions, which
        // then calls onPermissionsGranted or onPermissionsDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying any of the requested permissions closes this screen.
        finish();
    }

}
