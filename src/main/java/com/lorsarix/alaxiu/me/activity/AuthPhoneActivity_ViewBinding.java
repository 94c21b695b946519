/*
 * Connects the relative_comeback view in an AuthPhoneActivity's layout to that activity's onClick,
 * and detaches it again on unbind.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AuthPhoneActivity_ViewBinding implements Unbinder {
  private AuthPhoneActivity target;

  private View relativeComebackView;

  /**
   * Uses the window's decor view as the search root, so relative_comeback is looked up anywhere in
   * the activity's layout.
   */
  public AuthPhoneActivity_ViewBinding(AuthPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthPhoneActivity_ViewBinding(final AuthPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    // Kept so unbind can remove the listener from this same view later.
    relativeComebackView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    relativeComebackView.setOnClickListener(null);
    relativeComebackView = null;
  }
}
