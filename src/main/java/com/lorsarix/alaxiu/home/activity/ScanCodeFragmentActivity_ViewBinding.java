/*
 * Connects a ScanCodeFragmentActivity's four tab views to its fields and sends taps on the
 * tab_persion view to its onClick, then undoes both in unbind. The two-argument constructor looks
 * up each view under source and keeps the tappable one in view2131297044, so unbind can later
 * detach its listener. unbind nulls the stored target first, so it can run only once per binding.
 */
package com.lorsarix.alaxiu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class ScanCodeFragmentActivity_ViewBinding implements Unbinder {
  private ScanCodeFragmentActivity target;

  private View view2131297044;

  @UiThread
  public ScanCodeFragmentActivity_ViewBinding(ScanCodeFragmentActivity target) {
    // Uses the window's decor view as the search root, so every id looked up below must exist
    // somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeFragmentActivity_ViewBinding(final ScanCodeFragmentActivity target,
      View source) {
    this.target = target;

    View view;
    target.tabCodeImg = Utils.findRequiredViewAsType(source, R.id.tab_code_img, "field 'tabCodeImg'", ImageButton.class);
    target.tabPersionImg = Utils.findRequiredViewAsType(source, R.id.tab_persion_img, "field 'tabPersionImg'", ImageButton.class);
    target.tabCodeText = Utils.findRequiredViewAsType(source, R.id.tab_code_text, "field 'tabCodeText'", TextView.class);
    target.tabPersionText = Utils.findRequiredViewAsType(source, R.id.tab_persion_text, "field 'tabPersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_persion, "method 'onClick'");
    view2131297044 = view;
    // DebouncingOnClickListener drops rapid repeat taps, and doClick passes the tapped view on so
    // target.onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeFragmentActivity target = this.target;
    // A second unbind throws here instead of touching fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabCodeImg = null;
    target.tabPersionImg = null;
    target.tabCodeText = null;
    target.tabPersionText = null;

    view2131297044.setOnClickListener(null);
    view2131297044 = null;
  }
}
