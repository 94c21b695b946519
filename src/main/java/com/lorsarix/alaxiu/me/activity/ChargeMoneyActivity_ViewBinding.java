/*
 * Connects ChargeMoneyActivity's layout to its fields and click handler. The constructor looks up
 * four views by id and routes clicks on txt_sure and relative_charge_type to onClick through
 * debouncing listeners. unbind reverses all of this and can succeed only once.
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

public class ChargeMoneyActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private ChargeMoneyActivity target;

  private View view2131297276;

  private View view2131296871;

  public ChargeMoneyActivity_ViewBinding(ChargeMoneyActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  public ChargeMoneyActivity_ViewBinding(final ChargeMoneyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.imageType = Utils.findRequiredViewAsType(source, R.id.image_type, "field 'imageType'", ImageView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_sure, "field 'txtSure' and method 'onClick'");
    target.txtSure = Utils.castView(view, R.id.txt_sure, "field 'txtSure'", TextView.class);
    // The clickable views are kept so unbind can remove their listeners later.
    view2131297276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_charge_type, "method 'onClick'");
    view2131296871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChargeMoneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageType = null;
    target.txtType = null;
    target.editMoney = null;
    target.txtSure = null;

    view2131297276.setOnClickListener(null);
    view2131297276 = null;
    view2131296871.setOnClickListener(null);
    view2131296871 = null;
  }
}
