/*
 * Binds FriendRequestDetailActivity's eight view fields to views looked up by id under a root
 * view, and clears them in unbind. Each lookup is required and typed, so a missing id or a wrong
 * view class fails at bind time. The agree and refuse controls are bound as plain TextViews; their
 * click handling is set up by the activity itself, not here.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRequestDetailActivity_ViewBinding implements Unbinder {
    private FriendRequestDetailActivity target;

    public FriendRequestDetailActivity_ViewBinding(FriendRequestDetailActivity target) {
        // The decor view is the root, so the ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public FriendRequestDetailActivity_ViewBinding(FriendRequestDetailActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.txtRealName = Utils.findRequiredViewAsType(source, R.id.txt_realName, "field 'txtRealName'", TextView.class);
        target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_nickName, "field 'txtNickName'", TextView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
        target.txtNote = Utils.findRequiredViewAsType(source, R.id.txt_note, "field 'txtNote'", TextView.class);
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
        // btn_agree and btn_refuse are typed as TextView, so the layout may use any TextView
        // subclass for them.
        target.btnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'btnAgree'", TextView.class);
        target.btnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btnRefuse'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendRequestDetailActivity target = this.target;
        // The binding can be cleared only once; a repeat call throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.txtRealName = null;
        target.txtNickName = null;
        target.txtPhone = null;
        target.txtNote = null;
        target.txtStatus = null;
        target.btnAgree = null;
        target.btnRefuse = null;
    }
}
