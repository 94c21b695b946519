/*
 * Connects DrawMoneyActivity's layout views to its fields and routes clicks on the confirm button,
 * the card row and the withdraw-all link to its onClick. The constructor looks up each view,
 * failing if one is missing, and keeps the three clickable views so unbind can detach their
 * listeners and clear every reference.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class DrawMoneyActivity_ViewBinding implements Unbinder {
  private DrawMoneyActivity target;

  /**
   * Held only so unbind can remove the click listener from the confirm button.
   */
  private View view7f0903fc;

  private View view7f090267;

  private View view7f0903ae;

  public DrawMoneyActivity_ViewBinding(DrawMoneyActivity target) {
    // Uses the window's decor view as the search root, so views are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public DrawMoneyActivity_ViewBinding(final DrawMoneyActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or the view is not an ImageView; the quoted
    // text names the field in that error.
    target.imageBankIcon = Utils.findRequiredViewAsType(source, R.id.image_bank_icon, "field 'imageBankIcon'", ImageView.class);
    target.txtBankName = Utils.findRequiredViewAsType(source, R.id.txt_bank_name, "field 'txtBankName'", TextView.class);
    target.txtBankNo = Utils.findRequiredViewAsType(source, R.id.txt_bank_no, "field 'txtBankNo'", TextView.class);
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    target.txtAccountMoney = Utils.findRequiredViewAsType(source, R.id.txt_account_money, "field 'txtAccountMoney'", TextView.class);
    // The confirm button is both a field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.txt_sure, "field 'txtSure' and method 'onClick'");
    target.txtSure = Utils.castView(view, R.id.txt_sure, "field 'txtSure'", TextView.class);
    view7f0903fc = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_charge_type, "method 'onClick'");
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_draw_all_money, "method 'onClick'");
    view7f0903ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DrawMoneyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBankIcon = null;
    target.txtBankName = null;
    target.txtBankNo = null;
    target.editMoney = null;
    target.txtAccountMoney = null;
    target.txtSure = null;

    view7f0903fc.setOnClickListener(null);
    view7f0903fc = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
    view7f0903ae.setOnClickListener(null);
    view7f0903ae = null;
  }
}
