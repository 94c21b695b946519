/*
 * Connects the verification screen's views. It finds the password field and the Next button,
 * stores them in the Activity's fields, and routes clicks on Next and on the forget-password text
 * to the Activity's single onClick through debouncing listeners. Both clickable views are kept in
 * private fields so unbind can remove their listeners.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SettingResetPasswordVerflyActivity_ViewBinding implements Unbinder {
  private SettingResetPasswordVerflyActivity target;

  private View btnNextView;

  private View forgetPwdView;

  public SettingResetPasswordVerflyActivity_ViewBinding(
      SettingResetPasswordVerflyActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the full Activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingResetPasswordVerflyActivity_ViewBinding(
      final SettingResetPasswordVerflyActivity target, View source) {
    this.target = target;

    View view;
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The forget-password text has no Activity field and is bound only for its click.
    // forgetPwdView is therefore the only reference to it that is kept.
    view = Utils.findRequiredView(source, R.id.txt_forget_pwd, "method 'onClick'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingResetPasswordVerflyActivity target = this.target;
    // target is cleared at once, so a repeated unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPwd = null;
    target.btnNext = null;

    // Removing the listeners stops these views from calling onClick on the released Activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
  }
}
