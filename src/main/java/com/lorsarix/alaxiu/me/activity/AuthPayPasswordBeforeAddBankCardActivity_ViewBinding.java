/*
 * Routes clicks on the back view and the forgot-password link of
 * AuthPayPasswordBeforeAddBankCardActivity to its onClick, through Butter Knife debouncing
 * listeners. The two views are kept only so unbind can detach them. Unbinding twice throws.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AuthPayPasswordBeforeAddBankCardActivity_ViewBinding implements Unbinder {
  private AuthPayPasswordBeforeAddBankCardActivity target;

  private View relativeComebackView;

  private View txtForgetPasswordView;

  public AuthPayPasswordBeforeAddBankCardActivity_ViewBinding(
      AuthPayPasswordBeforeAddBankCardActivity target) {
    // The decor view is the lookup root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AuthPayPasswordBeforeAddBankCardActivity_ViewBinding(
      final AuthPayPasswordBeforeAddBankCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    relativeComebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.txt_foreget_password, "method 'onClick'");
    txtForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthPayPasswordBeforeAddBankCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners releases the captured activity reference held by each anonymous
    // listener.
    relativeComebackView.setOnClickListener(null);
    relativeComebackView = null;
    txtForgetPasswordView.setOnClickListener(null);
    txtForgetPasswordView = null;
  }
}
