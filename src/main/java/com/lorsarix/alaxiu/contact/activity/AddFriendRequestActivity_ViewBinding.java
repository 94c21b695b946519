/*
 * Binds AddFriendRequestActivity's five view fields to views looked up by id under a root view,
 * and clears them again in unbind. Each lookup is required, so a missing id or a view of the wrong
 * class fails binding at once instead of leaving a null field. One binding instance serves one
 * activity, and unbind may run only once.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddFriendRequestActivity_ViewBinding implements Unbinder {
    private AddFriendRequestActivity target;

    public AddFriendRequestActivity_ViewBinding(AddFriendRequestActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public AddFriendRequestActivity_ViewBinding(AddFriendRequestActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted string names the field in that error.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_nickName, "field 'txtNickName'", TextView.class);
        target.txtRealName = Utils.findRequiredViewAsType(source, R.id.txt_realName, "field 'txtRealName'", TextView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
        // The note input is an EditText bound from the layout id txt_note.
        target.editNote = Utils.findRequiredViewAsType(source, R.id.txt_note, "field 'editNote'", EditText.class);
    }

    @Override
    public void unbind() {
        AddFriendRequestActivity target = this.target;
        // target is set to null before the fields are cleared, so a second unbind throws instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.txtNickName = null;
        target.txtRealName = null;
        target.txtPhone = null;
        target.editNote = null;
    }
}
