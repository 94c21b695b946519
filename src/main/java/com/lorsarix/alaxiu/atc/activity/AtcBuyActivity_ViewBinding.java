/*
 * Wires an AtcBuyActivity to its layout. The constructor assigns the six view fields from
 * required, type-checked ids and sends clicks on the buy and buy-all views to onClick through
 * debouncing listeners. unbind reverses all of it.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcBuyActivity_ViewBinding implements Unbinder {
  private AtcBuyActivity target;

  private View view2131297174;

  private View view2131297175;

  public AtcBuyActivity_ViewBinding(AtcBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AtcBuyActivity_ViewBinding(final AtcBuyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if a view is missing or is not of the given class, so the
    // layout must supply each id with a matching type.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.editNum = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'editNum'", EditText.class);
    target.txtTotalMoney = Utils.findRequiredViewAsType(source, R.id.txt_total_money, "field 'txtTotalMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_buy, "method 'onClick'");
    view2131297174 = view;
    // DebouncingOnClickListener collapses a rapid double tap into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_buy_all, "method 'onClick'");
    view2131297175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the activity's fields be cleared after this.target is set to null, and a
    // second unbind throws.
    AtcBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the views, so any use of them after
    // unbind finds null.
    target.imageAvatar = null;
    target.txtName = null;
    target.txtMoney = null;
    target.txtPrice = null;
    target.editNum = null;
    target.txtTotalMoney = null;

    view2131297174.setOnClickListener(null);
    view2131297174 = null;
    view2131297175.setOnClickListener(null);
    view2131297175 = null;
  }
}
