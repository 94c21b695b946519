/*
 * Attaches an AddBankCardActivity's annotated views and forwards clicks on three views to its
 * onClick through debouncing listeners. The click views are kept in fields so unbind can detach
 * their listeners; unbind also nulls the target's view fields and may run only once.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AddBankCardActivity_ViewBinding implements Unbinder {
  private AddBankCardActivity target;

  private View view2131297276;

  private View view2131296656;

  private View view2131296690;

  public AddBankCardActivity_ViewBinding(AddBankCardActivity target) {
    // Uses the window's decor view as the root in which views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public AddBankCardActivity_ViewBinding(final AddBankCardActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or has the wrong type; the quoted text names the
    // field in that error.
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", TextView.class);
    target.imageWarnName = Utils.findRequiredViewAsType(source, R.id.image_warn_name, "field 'imageWarnName'", ImageView.class);
    target.editNum = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'editNum'", EditText.class);
    target.imageClearNum = Utils.findRequiredViewAsType(source, R.id.image_clear_num, "field 'imageClearNum'", ImageView.class);
    // txt_sure is both stored in txtSure and given a click listener, so it is looked up once and
    // then cast separately.
    view = Utils.findRequiredView(source, R.id.txt_sure, "field 'txtSure' and method 'onClick'");
    target.txtSure = Utils.castView(view, R.id.txt_sure, "field 'txtSure'", Button.class);
    view2131297276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // linear_clear and linear_warn_name have no field; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.linear_clear, "method 'onClick'");
    view2131296656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_warn_name, "method 'onClick'");
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddBankCardActivity target = this.target;
    // A second call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.imageWarnName = null;
    target.editNum = null;
    target.imageClearNum = null;
    target.txtSure = null;

    view2131297276.setOnClickListener(null);
    view2131297276 = null;
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
  }
}
