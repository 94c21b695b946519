/*
 * Fills one page of a three-page guide: setData picks the title, message, image and which of three
 * dot indicators is highlighted. Any position other than 1 or 2 shows the last page, which reveals
 * the Go button and hides the dots. The button calls the listener's goLogin. setData relies on the
 * views found in initView, which each constructor runs first.
 */
package com.lorsarix.alaxiu.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;

public class GuideView extends WTSBaseFrameLayout {
    public interface OnGoLoginListener{
        public void goLogin();
    }

    ImageView imageLogo;
    TextView txtTitle, txt1, txt2, txt3, txtMsg;
    Button btnGo;
    LinearLayout linearCircle;

    private OnGoLoginListener listener;

    /**
     * Position 1 highlights txt1 and position 2 highlights txt2. Any other value, such as 0 or 3,
     * falls through to the last-page branch.
     */
    public void setData(int position, OnGoLoginListener listener){
        this.listener = listener;

        if (position == 1){
            txtTitle.setText("更便捷");
            txtMsg.setText("体验快效便捷的聊天方式");
            imageLogo.setImageResource(R.mipmap.flash_1);
            txt1.setBackgroundResource(R.drawable.cirle_green);
            txt2.setBackgroundResource(R.drawable.cirle_green_light);
            txt3.setBackgroundResource(R.drawable.cirle_green_light);
        }else if (position == 2){
            txtTitle.setText("赢红包");
            txtMsg.setText("心情日志邀好友助阵赢红包");
            imageLogo.setImageResource(R.mipmap.flash_2);
            txt1.setBackgroundResource(R.drawable.cirle_green_light);
            txt2.setBackgroundResource(R.drawable.cirle_green);
            txt3.setBackgroundResource(R.drawable.cirle_green_light);
        } else {
            txtTitle.setText("实名好友");
            txtMsg.setText("添加、举报、拉黑、防骚扰");
            imageLogo.setImageResource(R.mipmap.flash_3);
            // setData never hides the button or shows the dots again, so a view once set to the
            // last page keeps that layout on later calls.
            btnGo.setVisibility(View.VISIBLE);
            linearCircle.setVisibility(View.GONE);
        }
    }

    public GuideView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_guide, null, false);
        this.addView(rootView);

        imageLogo = rootView.findViewById(R.id.image_logo);
        txtTitle = rootView.findViewById(R.id.txt_title);
        txt1 = rootView.findViewById(R.id.txt_1);
        txt2 = rootView.findViewById(R.id.txt_2);
        txt3 = rootView.findViewById(R.id.txt_3);
        txtMsg = rootView.findViewById(R.id.txt_msg);
        linearCircle = rootView.findViewById(R.id.linear_cirle);

        btnGo = rootView.findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set only through setData, so a tap before setData is ignored.
                if (listener != null) listener.goLogin();
            }
        });
    }

    public GuideView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }
}
