/*
 * Connects the back, sale and buy views of an AtcActivity to its onClick. The constructor finds
 * each view by id under the source view and attaches a debouncing click listener, and unbind
 * removes those listeners.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AtcActivity_ViewBinding implements Unbinder {
  private AtcActivity target;

  private View view2131296874;

  private View view2131297265;

  private View view2131297174;

  public AtcActivity_ViewBinding(AtcActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public AtcActivity_ViewBinding(final AtcActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so all three views must exist.
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sale, "method 'onClick'");
    view2131297265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_buy, "method 'onClick'");
    view2131297174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131297265.setOnClickListener(null);
    view2131297265 = null;
    view2131297174.setOnClickListener(null);
    view2131297174 = null;
  }
}
