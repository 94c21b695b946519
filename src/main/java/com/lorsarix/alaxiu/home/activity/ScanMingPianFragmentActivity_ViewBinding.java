/*
 * Connects ScanMingPianFragmentActivity's four tab views to its fields and sends taps on the
 * tab_code view to its onClick, which leaves for the code-scanning screen. The tappable view is
 * kept in view2131297033 so unbind can remove its listener. unbind nulls the target first, so a
 * second call throws.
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

public class ScanMingPianFragmentActivity_ViewBinding implements Unbinder {
  private ScanMingPianFragmentActivity target;

  private View view2131297033;

  @UiThread
  public ScanMingPianFragmentActivity_ViewBinding(ScanMingPianFragmentActivity target) {
    // Searches from the window's decor view, so each id must be present in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanMingPianFragmentActivity_ViewBinding(final ScanMingPianFragmentActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when an id is missing under source or the view is not of the
    // given class.
    target.tabCodeImg = Utils.findRequiredViewAsType(source, R.id.tab_code_img, "field 'tabCodeImg'", ImageButton.class);
    target.tabPersionImg = Utils.findRequiredViewAsType(source, R.id.tab_persion_img, "field 'tabPersionImg'", ImageButton.class);
    target.tabCodeText = Utils.findRequiredViewAsType(source, R.id.tab_code_text, "field 'tabCodeText'", TextView.class);
    target.tabPersionText = Utils.findRequiredViewAsType(source, R.id.tab_persion_text, "field 'tabPersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_code, "method 'onClick'");
    view2131297033 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open the code
    // screen twice.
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
    ScanMingPianFragmentActivity target = this.target;
    // A second unbind throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabCodeImg = null;
    target.tabPersionImg = null;
    target.tabCodeText = null;
    target.tabPersionText = null;

    // Removing the listener stops later taps from reaching the released activity.
    view2131297033.setOnClickListener(null);
    view2131297033 = null;
  }
}
