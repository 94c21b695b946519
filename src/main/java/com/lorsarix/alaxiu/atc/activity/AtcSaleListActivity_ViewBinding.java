/*
 * Connects AtcSaleListActivity's nine view fields to its layout and routes taps on the txt_sale
 * view to the activity's onClick. The click passes through a debouncing listener, so repeated taps
 * in quick succession do not open several sell dialogs. unbind clears the fields and detaches that
 * listener.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcSaleListActivity_ViewBinding implements Unbinder {
  private AtcSaleListActivity target;

  /**
   * Keeps the txt_sale view so that unbind can remove its click listener.
   */
  private View view2131297265;

  public AtcSaleListActivity_ViewBinding(AtcSaleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so that the anonymous click listener below can capture it.
   */
  public AtcSaleListActivity_ViewBinding(final AtcSaleListActivity target, View source) {
    this.target = target;

    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
    target.txtNumTotal = Utils.findRequiredViewAsType(source, R.id.txt_numTotal, "field 'txtNumTotal'", TextView.class);
    target.txtNumMonth = Utils.findRequiredViewAsType(source, R.id.txt_numMonth, "field 'txtNumMonth'", TextView.class);
    target.txtPriceMax = Utils.findRequiredViewAsType(source, R.id.txt_priceMax, "field 'txtPriceMax'", TextView.class);
    target.txtPriceMin = Utils.findRequiredViewAsType(source, R.id.txt_priceMin, "field 'txtPriceMin'", TextView.class);
    target.txtPriceAverage = Utils.findRequiredViewAsType(source, R.id.txt_priceAverage, "field 'txtPriceAverage'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // findRequiredView throws if txt_sale is not in the layout, so the sell button must exist.
    view2131297265 = Utils.findRequiredView(source, R.id.txt_sale, "method 'onClick'");
    view2131297265.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AtcSaleListActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.txtName = null;
    target.txtMoney = null;
    target.txtNumTotal = null;
    target.txtNumMonth = null;
    target.txtPriceMax = null;
    target.txtPriceMin = null;
    target.txtPriceAverage = null;
    target.listView = null;

    // Removing the listener stops the view from keeping the activity reachable through the
    // callback.
    view2131297265.setOnClickListener(null);
    view2131297265 = null;
  }
}
