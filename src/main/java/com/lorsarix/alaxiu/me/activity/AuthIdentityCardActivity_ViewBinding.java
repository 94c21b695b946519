/*
 * Connects the back and confirm views of AuthIdentityCardActivity to its onClick through Butter
 * Knife debouncing click listeners. It assigns no fields and keeps the two views only so unbind
 * can detach their listeners.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AuthIdentityCardActivity_ViewBinding implements Unbinder {
  private AuthIdentityCardActivity target;

  private View relativeComebackView;

  private View txtSureView;

  public AuthIdentityCardActivity_ViewBinding(AuthIdentityCardActivity target) {
    // The decor view is used as the root so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AuthIdentityCardActivity_ViewBinding(final AuthIdentityCardActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id. The quoted text names the missing binding.
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    relativeComebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sure, "method 'onClick'");
    txtSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthIdentityCardActivity target = this.target;
    // Unbinding twice throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    relativeComebackView.setOnClickListener(null);
    relativeComebackView = null;
    txtSureView.setOnClickListener(null);
    txtSureView = null;
  }
}
