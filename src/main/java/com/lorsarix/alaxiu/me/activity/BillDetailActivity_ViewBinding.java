/*
 * Looks up the ten views that BillDetailActivity shows and assigns them to its package-visible
 * fields, checking each one's type. unbind sets every one of those fields back to null.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BillDetailActivity_ViewBinding implements Unbinder {
  private BillDetailActivity target;

  /**
   * Uses the activity window's decor view as the root, so each ID is searched across the whole
   * layout.
   */
  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BillDetailActivity_ViewBinding(BillDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an ID is missing or the view has a different class. The
    // quoted field name is used in that error message.
    target.imageBank = Utils.findRequiredViewAsType(source, R.id.image_bank, "field 'imageBank'", CircleImageView.class);
    target.txtPayMethod = Utils.findRequiredViewAsType(source, R.id.txt_payMethod, "field 'txtPayMethod'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtProcessStatus = Utils.findRequiredViewAsType(source, R.id.txt_process_status, "field 'txtProcessStatus'", TextView.class);
    target.txtArriveDate = Utils.findRequiredViewAsType(source, R.id.txt_arrive_date, "field 'txtArriveDate'", TextView.class);
    target.txtCreateDate = Utils.findRequiredViewAsType(source, R.id.txt_create_date, "field 'txtCreateDate'", TextView.class);
    target.txtOrderNo = Utils.findRequiredViewAsType(source, R.id.txt_order_no, "field 'txtOrderNo'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the fields can still be cleared after this.target is nulled. A
    // second unbind throws.
    BillDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected once the activity is finished.
    target.imageBank = null;
    target.txtPayMethod = null;
    target.txtMoney = null;
    target.txtStatus = null;
    target.txtType = null;
    target.txtAmount = null;
    target.txtProcessStatus = null;
    target.txtArriveDate = null;
    target.txtCreateDate = null;
    target.txtOrderNo = null;
  }
}
