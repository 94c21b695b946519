/*
 * Wires the three tab icons of HomeActivity to their fields and routes clicks on the three tab
 * containers to HomeActivity.onClick. Each container gets a DebouncingOnClickListener, which drops
 * a repeat click arriving before the previous one has cleared. The containers are kept in fields
 * so unbind can remove their listeners and clear every reference; unbind works once only.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Clicked tab views, held only so unbind can take their listeners off.
   */
  private View view2131297040;

  private View view2131297036;

  private View view2131297042;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.tabImImg = Utils.findRequiredViewAsType(source, R.id.tab_im_img, "field 'tabImImg'", ImageButton.class);
    target.tabContactImg = Utils.findRequiredViewAsType(source, R.id.tab_contact_img, "field 'tabContactImg'", ImageButton.class);
    target.tabMeImg = Utils.findRequiredViewAsType(source, R.id.tab_me_img, "field 'tabMeImg'", ImageButton.class);
    // findRequiredView throws if the id is absent; every tab hands the clicked view to the same
    // onClick, which tells the tabs apart by that view.
    view = Utils.findRequiredView(source, R.id.tab_im, "method 'onClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_contact, "method 'onClick'");
    view2131297036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_me, "method 'onClick'");
    view2131297042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is cleared below, so a second unbind finds null and throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabImImg = null;
    target.tabContactImg = null;
    target.tabMeImg = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131297040.setOnClickListener(null);
    view2131297040 = null;
    view2131297036.setOnClickListener(null);
    view2131297036 = null;
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
  }
}
