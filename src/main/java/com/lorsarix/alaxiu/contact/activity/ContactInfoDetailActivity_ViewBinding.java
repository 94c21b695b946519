/*
 * Binds ContactInfoDetailActivity's view fields by id and attaches click handlers to ten views.
 * Every handler forwards to the single target.onClick(View), so that method must tell the views
 * apart by their ids. Views that carry a listener are kept in this object's own fields so unbind
 * can detach the listeners and drop the references. Two views, avatar and linear_upload, serve
 * both as a field and as a click source; the other eight clickable views have no field on the
 * activity.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactInfoDetailActivity_ViewBinding implements Unbinder {
    private ContactInfoDetailActivity target;

    /**
     * References to the clickable views, kept only so unbind can remove their listeners.
     */
    private View avatarView;
    private View linearUploadView;
    private View btnSendView;
    private View callView;
    private View comebackView;
    private View rightView;
    private View nameView;
    private View homeView;
    private View lanView;
    private View addressView;

    public ContactInfoDetailActivity_ViewBinding(ContactInfoDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because every anonymous listener below captures it.
     */
    public ContactInfoDetailActivity_ViewBinding(final ContactInfoDetailActivity target, View source) {
        this.target = target;

        target.linearNull = Utils.findRequiredViewAsType(source, R.id.linear_null, "field 'linearNull'", LinearLayout.class);
        // The view with id txt_postion is bound as a Button.
        target.txtPostion = Utils.findRequiredViewAsType(source, R.id.txt_postion, "field 'txtPostion'", Button.class);
        // Looks the view up once with findRequiredView and then casts it, so the same view fills
        // the field and receives the listener. The message names both uses for the error raised if
        // the id is missing.
        View view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
        avatarView = view;
        // DebouncingOnClickListener drops further clicks until the re-enable it posts has run, so
        // a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The layout id txt_nickName is bound here as an EditText named editName, unlike the
        // TextView with the same id on the other screens.
        target.editName = Utils.findRequiredViewAsType(source, R.id.txt_nickName, "field 'editName'", EditText.class);
        target.imageName = Utils.findRequiredViewAsType(source, R.id.image_name, "field 'imageName'", ImageView.class);
        target.imageSex = Utils.findRequiredViewAsType(source, R.id.image_sex, "field 'imageSex'", ImageView.class);
        target.imageRealName = Utils.findRequiredViewAsType(source, R.id.image_real_name, "field 'imageRealName'", ImageView.class);
        // Same field-plus-listener pattern as avatar, with the view cast to FrameLayout.
        view = Utils.findRequiredView(source, R.id.linear_upload, "field 'linearUpload' and method 'onClick'");
        target.linearUpload = Utils.castView(view, R.id.linear_upload, "field 'linearUpload'", FrameLayout.class);
        linearUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.txtHome = Utils.findRequiredViewAsType(source, R.id.txt_home, "field 'txtHome'", TextView.class);
        target.imageHome = Utils.findRequiredViewAsType(source, R.id.image_home, "field 'imageHome'", ImageView.class);
        target.textLan = Utils.findRequiredViewAsType(source, R.id.text_lan, "field 'textLan'", TextView.class);
        target.imageLan = Utils.findRequiredViewAsType(source, R.id.image_lan, "field 'imageLan'", ImageView.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
        target.imageAddress = Utils.findRequiredViewAsType(source, R.id.image_address, "field 'imageAddress'", ImageView.class);
        // From here on the views get a listener but no field on the activity; each is stored
        // locally only for unbind.
        view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Each of the remaining blocks repeats the same steps: find the required view, keep it,
        // and forward its clicks to target.onClick.
        view = Utils.findRequiredView(source, R.id.ll_call, "method 'onClick'");
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
        comebackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_right, "method 'onClick'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_name, "method 'onClick'");
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_home, "method 'onClick'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_lan, "method 'onClick'");
        lanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_address, "method 'onClick'");
        addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ContactInfoDetailActivity target = this.target;
        // Throws on a second call, because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field that the constructor assigned on the activity.
        target.linearNull = null;
        target.txtPostion = null;
        target.avatar = null;
        target.editName = null;
        target.imageName = null;
        target.imageSex = null;
        target.imageRealName = null;
        target.linearUpload = null;
        target.txtHome = null;
        target.imageHome = null;
        target.textLan = null;
        target.imageLan = null;
        target.txtAddress = null;
        target.imageAddress = null;

        // Detaches each listener, so the anonymous handlers, which capture target, no longer keep
        // the activity reachable from its views.
        avatarView.setOnClickListener(null);
        avatarView = null;
        linearUploadView.setOnClickListener(null);
        linearUploadView = null;
        btnSendView.setOnClickListener(null);
        btnSendView = null;
        callView.setOnClickListener(null);
        callView = null;
        comebackView.setOnClickListener(null);
        comebackView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        homeView.setOnClickListener(null);
        homeView = null;
        lanView.setOnClickListener(null);
        lanView = null;
        addressView.setOnClickListener(null);
        addressView = null;
    }
}
