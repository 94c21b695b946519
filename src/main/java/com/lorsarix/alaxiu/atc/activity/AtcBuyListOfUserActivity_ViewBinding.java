/*
 * Binds AtcBuyListOfUserActivity's header views and its list by id into the activity's fields with
 * ButterKnife's Utils, and throws if the layout lacks any of them or has the wrong type. No click
 * listeners are attached. unbind nulls those fields once, and a second call fails.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcBuyListOfUserActivity_ViewBinding implements Unbinder {
  private AtcBuyListOfUserActivity target;

  public AtcBuyListOfUserActivity_ViewBinding(AtcBuyListOfUserActivity target) {
    // Looks views up from the window's decor view, so ids anywhere in the activity's window
    // resolve.
    this(target, target.getWindow().getDecorView());
  }

  public AtcBuyListOfUserActivity_ViewBinding(AtcBuyListOfUserActivity target, View source) {
    this.target = target;

    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtNumTotal = Utils.findRequiredViewAsType(source, R.id.txt_numTotal, "field 'txtNumTotal'", TextView.class);
    target.txtNumMonth = Utils.findRequiredViewAsType(source, R.id.txt_numMonth, "field 'txtNumMonth'", TextView.class);
    target.txtPriceMax = Utils.findRequiredViewAsType(source, R.id.txt_priceMax, "field 'txtPriceMax'", TextView.class);
    target.txtPriceMin = Utils.findRequiredViewAsType(source, R.id.txt_priceMin, "field 'txtPriceMin'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    AtcBuyListOfUserActivity target = this.target;
    // target is null after the first unbind, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.txtName = null;
    target.txtNumTotal = null;
    target.txtNumMonth = null;
    target.txtPriceMax = null;
    target.txtPriceMin = null;
    target.listView = null;
  }
}
