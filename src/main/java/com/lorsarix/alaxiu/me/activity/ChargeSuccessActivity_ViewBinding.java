/*
 * Wires ChargeSuccessActivity's txt_sure view to its onClick through a debouncing listener. unbind
 * removes that listener and throws if it is called a second time.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class ChargeSuccessActivity_ViewBinding implements Unbinder {
  private ChargeSuccessActivity target;

  /**
   * Kept only so unbind can clear the listener.
   */
  private View view2131297276;

  public ChargeSuccessActivity_ViewBinding(ChargeSuccessActivity target) {
    // Uses the window's decor view as the root for the id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ChargeSuccessActivity_ViewBinding(final ChargeSuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_sure, "method 'onClick'");
    view2131297276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChargeSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131297276.setOnClickListener(null);
    view2131297276 = null;
  }
}
