/*
 * Connects AtcHistoryDetailActivity's view fields to views in its layout, in the ButterKnife
 * pattern. The constructor finds each required view by id inside a source view and assigns it to
 * the matching package-private field on the activity. unbind releases all of those references and
 * can succeed only once.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcHistoryDetailActivity_ViewBinding implements Unbinder {
  private AtcHistoryDetailActivity target;

  /**
   * The one-argument form searches the window's decor view, so the activity's content must already
   * be set when this runs.
   */
  public AtcHistoryDetailActivity_ViewBinding(AtcHistoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AtcHistoryDetailActivity_ViewBinding(AtcHistoryDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name appears in that error.
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtMoneyTotal = Utils.findRequiredViewAsType(source, R.id.txt_money_total, "field 'txtMoneyTotal'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    target.txtPayMethod = Utils.findRequiredViewAsType(source, R.id.txt_payMethod, "field 'txtPayMethod'", TextView.class);
    target.txtDateEnd = Utils.findRequiredViewAsType(source, R.id.txt_dateEnd, "field 'txtDateEnd'", TextView.class);
    target.txtOrderNo = Utils.findRequiredViewAsType(source, R.id.txt_orderNo, "field 'txtOrderNo'", TextView.class);
    target.imageAtcMoney = Utils.findRequiredViewAsType(source, R.id.image_atc_money, "field 'imageAtcMoney'", ImageView.class);
  }

  @Override
  public void unbind() {
    AtcHistoryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding views after unbinding.
    target.imageIcon = null;
    target.txtName = null;
    target.txtMoney = null;
    target.txtStatus = null;
    target.txtType = null;
    target.txtPrice = null;
    target.txtMoneyTotal = null;
    target.txtDate = null;
    target.txtPayMethod = null;
    target.txtDateEnd = null;
    target.txtOrderNo = null;
    target.imageAtcMoney = null;
  }
}
