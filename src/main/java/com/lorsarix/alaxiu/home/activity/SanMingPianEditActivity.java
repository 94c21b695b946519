/*
 * Shows an image loaded from a file and lets the user edit name, phone, work phone, fax, email and
 * company fields prefilled from a MingPianModel, then saves the filled layout through
 * ViewUtil.shotScreen. The path and model come from the intent extras set by getIntent, the model
 * as a Serializable. The view fields are assigned by ButterKnife through
 * SanMingPianEditActivity_ViewBinding. initView scales the image to the view height, copies
 * non-empty model values into their fields, and wires Save, which requires name and mobile before
 * capturing.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.MingPianModel;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class SanMingPianEditActivity extends IMBaseActivity {
    /**
     * Package-private so the generated binding can assign these fields; they stay null until
     * ButterKnife.bind runs.
     */
    RelativeLayout relativeComeback;
    ImageView takePhoto;
    EditText editName;
    EditText editPhone;
    EditText editPhoneWork;
    EditText editFacsimile;
    EditText editEmail;
    EditText editCompany;
    LinearLayout linearMingPian;
    RelativeLayout relativeSave;
    private String imagePath;
    private MingPianModel info;
    public static Intent getIntent(Context context, MingPianModel info, String imagePath) {
        Intent intent = new Intent(context, SanMingPianEditActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("imagePath", imagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind looks the views up in the window's decor view and throws if one is missing, so the
        // layout must already be in place here.
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        info = (MingPianModel) getIntent().getSerializableExtra("info");
        imagePath = getIntent().getStringExtra("imagePath");
        automHidenKeyBoard();
        relativeComeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // decodeFile returns null when the file cannot be decoded, which leaves the image view and
        // its layout untouched.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        if(bm!=null){
            takePhoto.setImageBitmap(bm);
            ViewGroup.LayoutParams params = takePhoto.getLayoutParams();
            // Width keeps the image aspect ratio at the layout height minus 20 px (the view is not
            // laid out yet). Height 220 with a 1600x900 image gives 200*1600/900 = 355 (integer
            // division).
            params.width=(params.height-20)*bm.getWidth()/bm.getHeight();
            takePhoto.setLayoutParams(params);
        }
        if (info != null) {
            // Only non-empty model values replace field text, so empty ones keep whatever the
            // field already shows.
            if(!ViewUtil.isEmptyString(info.getName()))editName.setText(info.getName());
            if(!ViewUtil.isEmptyString(info.getPhone()))editPhone.setText(info.getPhone());
            if(!ViewUtil.isEmptyString(info.getWorkPhone()))editPhoneWork.setText(info.getWorkPhone());
            if(!ViewUtil.isEmptyString(info.getEmail()))editEmail.setText(info.getEmail());
            if(!ViewUtil.isEmptyString(info.getFacsimile()))editFacsimile.setText(info.getFacsimile());
            if(!ViewUtil.isEmptyString(info.getCompany()))editCompany.setText(info.getCompany());
        }
        relativeSave.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(ViewUtil.isEmptyString(editName.getText().toString())){
                    showToast("姓名不能为空");
                    return;
                }
                if(ViewUtil.isEmptyString(editPhone.getText().toString())){
                    showToast("手机不能为空");
                    return;
                }
                // Name and mobile are required, while the other fields may stay empty. The capture
                // covers linearMingPian, and a false result only reports failure.
                boolean result = ViewUtil.shotScreen(linearMingPian);
                if(result)showToast("保存成功");
                else showToast("保存失败");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_ming_pian_edit;
    }
}
