/*
 * Shows a chosen photo scaled to the screen width and, when the scan button is tapped, sends it
 * for recognition while a scan line sweeps over it. The action extra picks the path:
 * Action_Scan_MingPian sends the image to LoginHttpTool.scanMingPian, and any other value runs
 * FaceTool.detectFace on a background thread and passes its output to LoginHttpTool.scanXinQing.
 * On success the matching edit or result screen opens and this one finishes. On failure the
 * animation is cleared and the button is enabled again, so the user can retry.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FaceTool;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.home.model.MingPianModel;
import com.lorsarix.alaxiu.home.model.XinQingModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class SanMingPianPreviewActivity extends IMBaseActivity {

    public static final int Action_Scan_XinQing = 0;
    public static final int Action_Scan_MingPian = 1;
    RelativeLayout relativeComeback;
    ImageView takePhoto;
    ImageView scanPhoto;
    ImageView imageScan;
    FrameLayout fragmentContainer;
    
    private String imagePath;
    private int action;

    /**
     * Builds the launch Intent; initView reads the "imagePath" and "action" extras back, so they
     * must be supplied here.
     */
    public static Intent getIntent(Context mContext, int action, String imagePath) {
        Intent intent = new Intent(mContext, SanMingPianPreviewActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("action", action);
        return intent;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        imagePath = getIntent().getStringExtra("imagePath");
        // A missing extra defaults to the mood branch, which also retitles the screen.
        action = getIntent().getIntExtra("action", Action_Scan_XinQing);
        if(action == Action_Scan_XinQing) {
            ((TextView)findViewById(R.id.txt_title)).setText("心情");
        }
        setStatusBar(R.color.black_deep);
        RomUtils.setLightStatusBarColor(this);
        relativeComeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If the file can't be decoded the bitmap is null, and the preview and container height
        // are left as the layout defines them.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if(bitmap != null) {
            takePhoto.setImageBitmap(bitmap);
            ViewGroup.LayoutParams layoutParams = fragmentContainer.getLayoutParams();
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            // Container height keeps the bitmap's aspect ratio at the screen width minus 40 px.
            // For example, a 1080 px screen and a 1000x1500 image give 1040 * 1500 / 1000 = 1560.
            // Multiplying before dividing keeps integer precision.
            layoutParams.height = (screenWidth- 40) * bitmap.getHeight() / bitmap.getWidth();
            fragmentContainer.setLayoutParams(layoutParams);
        }


        // X stays fixed while Y moves from the parent's top to 90% of its height, so the line
        // sweeps down over the photo.
        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);

        mAnimation.setDuration(1900);
        // The line keeps sweeping until a result path clears the animation.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(new LinearInterpolator());
        scanPhoto.setVisibility(View.GONE);
        // The animation is only attached on tap, and the button is made unclickable so a second
        // request can't start before a result arrives. Every result branch in scanPic makes it
        // clickable again.
        imageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanPhoto.setAnimation(mAnimation);
                showToast("识别中，请稍后");
                scanPhoto.setVisibility(View.VISIBLE);
                isScan = true;
                imageScan.setClickable(false);
                scanPic();
            }
        });

    }


    /**
     * Each branch must end by hiding scanPhoto, detaching the animation and re-enabling imageScan;
     * otherwise the screen stays stuck in the scanning state.
     */
    private void scanPic() {
        if(action == Action_Scan_MingPian) {
            LoginHttpTool.scanMingPian(imagePath, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(final String err, final T data) {
                    // Result handling is deferred by 100 ms through UiTool.postDelayed before
                    // touching the views.
                    UiTool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanPhoto.setVisibility(View.GONE);
                            scanPhoto.setAnimation(null);
                            imageScan.setClickable(true);
                            // Success needs both no error and non-null data; the data is then cast
                            // to MingPianModel and handed to the edit screen with the image path.
                            if(err == null && data != null) {
                                showToast("识别成功");
                                MingPianModel mingPianModel = (MingPianModel)data;
                                startActivity(SanMingPianEditActivity.getIntent(mContext, mingPianModel, imagePath));
                                finish();
                            }else {
                                showToast("名片识别失败，"+err);
                            }
                        }
                    }, 100);

                }
            });
        }else{
            // detectFace runs in doInBackground off the UI thread; onPostExecute runs on the UI
            // thread, so views can be updated there.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return FaceTool.detectFace(imagePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Detection output counts as usable only if it is non-null and contains "{".
                    // Anything else ends the scan here without a network request.
                    if(result == null || !result.contains("{")) {
                        hidenWaittingDialog();
                        showToast("表情识别失败");
                        scanPhoto.setVisibility(View.GONE);
                        scanPhoto.setAnimation(null);
                        imageScan.setClickable(true);
                    }else {
                        // The raw detection string is sent together with the image path; the
                        // returned data is cast to XinQingModel.
                        LoginHttpTool.scanXinQing(imagePath, result, new BaseHttpTool.OnHttpObjectListener() {
                            @Override
                            public <T> void onResult(final String err, final T data) {
                                scanPhoto.setVisibility(View.GONE);
                                scanPhoto.setAnimation(null);
                                imageScan.setClickable(true);
                                if(err == null && data != null) {
                                    showToast("识别成功");
                                    XinQingModel xinQingModel = (XinQingModel)data;
                                    startActivity(SanXinQingResultActivity.getIntent(mContext, xinQingModel));
                                    finish();
                                }else {
                                    showToast("心情识别失败，"+err);
                                }
                            }
                        });
                    }

                }
            }.execute();
        }

    }
    /**
     * Gates the frame-swap loop in handler: while true each message schedules the next, and once
     * false the next message hides the view and sends nothing more.
     */
    private boolean  isScan = true;
    /**
     * Messages 2 and 3 schedule each other 200 ms apart, alternating scan_doing_2 and scan_doing_1
     * on scanPhoto to flip between two frames.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 2:
                    if (isScan){
                        handler.sendEmptyMessageDelayed(3, 200);
                        scanPhoto.setVisibility(View.VISIBLE);
                        scanPhoto.setImageResource(R.mipmap.scan_doing_2);
                    }else {
                        scanPhoto.setVisibility(View.GONE);

                    }

                    break;
                case 3:
                    if (isScan) {
                        handler.sendEmptyMessageDelayed(2, 200);
                        scanPhoto.setImageResource(R.mipmap.scan_doing_1);
                        scanPhoto.setVisibility(View.VISIBLE);
                    }else {
                        scanPhoto.setVisibility(View.GONE);
                    }
                    break;
            }

            super.handleMessage(msg);
        }};




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields through the generated SanMingPianPreviewActivity_ViewBinding; it
        // must run after super.onCreate, once the content view exists.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_ming_pian_preview;
    }



}
