/*
 * Finds the password screen's two text fields and its confirm button under a root view and stores
 * them in the Activity's package-private fields. Clicks on the button go to the Activity's onClick
 * through a DebouncingOnClickListener. unbind undoes all of this and may run only once.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SettingResetPasswordActivity_ViewBinding implements Unbinder {
  private SettingResetPasswordActivity target;

  private View btnSureView;

  public SettingResetPasswordActivity_ViewBinding(SettingResetPasswordActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole Activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingResetPasswordActivity_ViewBinding(final SettingResetPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.editPwdAgain = Utils.findRequiredViewAsType(source, R.id.edit_pwd_again, "field 'editPwdAgain'", EditText.class);
    // One lookup serves both the btnSure field and the click listener. The view is also kept in
    // btnSureView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingResetPasswordActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPwdAgain = null;
    target.btnSure = null;
    target.editPwd = null;

    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
