/*
 * Connects ScanMingPianActivity's four tab views to its fields and sends taps on both tab_code and
 * tab_persion to its single onClick, which tells them apart by id. The two tappable views are kept
 * in view2131297033 and view2131297044 so unbind can remove their listeners. unbind nulls the
 * target first, so calling it twice throws.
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

public class ScanMingPianActivity_ViewBinding implements Unbinder {
  private ScanMingPianActivity target;

  private View view2131297033;

  private View view2131297044;

  @UiThread
  public ScanMingPianActivity_ViewBinding(ScanMingPianActivity target) {
    // Searches from the window's decor view, so the ids must be somewhere in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanMingPianActivity_ViewBinding(final ScanMingPianActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when an id is missing under source or the view found is not of
    // the given class.
    target.tabCodeImg = Utils.findRequiredViewAsType(source, R.id.tab_code_img, "field 'tabCodeImg'", ImageButton.class);
    target.tabPersionImg = Utils.findRequiredViewAsType(source, R.id.tab_persion_img, "field 'tabPersionImg'", ImageButton.class);
    target.tabCodeText = Utils.findRequiredViewAsType(source, R.id.tab_code_text, "field 'tabCodeText'", TextView.class);
    target.tabPersionText = Utils.findRequiredViewAsType(source, R.id.tab_persion_text, "field 'tabPersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_code, "method 'onClick'");
    view2131297033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Both listeners call the same onClick; the id of the tapped view decides which tab is
    // selected.
    view = Utils.findRequiredView(source, R.id.tab_persion, "method 'onClick'");
    view2131297044 = view;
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
    ScanMingPianActivity target = this.target;
    // Guards against a second unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabCodeImg = null;
    target.tabPersionImg = null;
    target.tabCodeText = null;
    target.tabPersionText = null;

    // Detaches both listeners so the views no longer call into the released activity.
    view2131297033.setOnClickListener(null);
    view2131297033 = null;
    view2131297044.setOnClickListener(null);
    view2131297044 = null;
  }
}
