/*
 * Binds the add-bank-info screen's views to an AddBankInfoActivity with Butter Knife. It fills the
 * bank text, phone input, checkbox image and confirm fields, and routes clicks from five views to
 * the activity's single onClick. unbind later clears those fields and detaches every listener. The
 * binding can be undone only once.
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

public class AddBankInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind nulls it and uses it to detect a second call.
   */
  private AddBankInfoActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners.
   */
  private View txtSureView;

  private View linearCheckboxView;

  private View linearAgreementView;

  private View linearWarnPhoneView;

  private View relativeBankView;

  /**
   * Searching from the window's decor view lets the lookups reach any view in the whole activity
   * layout.
   */
  public AddBankInfoActivity_ViewBinding(AddBankInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBankInfoActivity_ViewBinding(final AddBankInfoActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is absent or the view has the wrong type. The quoted text
    // names the field in that error.
    target.txtBank = Utils.findRequiredViewAsType(source, R.id.txt_bank, "field 'txtBank'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.imageCheckbox = Utils.findRequiredViewAsType(source, R.id.image_checkbox, "field 'imageCheckbox'", ImageView.class);
    // The confirm view is looked up once and serves both as the txtSure field and as a click
    // source, so it is cast after the generic lookup.
    view = Utils.findRequiredView(source, R.id.txt_sure, "field 'txtSure' and method 'onClick'");
    target.txtSure = Utils.castView(view, R.id.txt_sure, "field 'txtSure'", TextView.class);
    txtSureView = view;
    // Every listener forwards to the same target.onClick, so that method must tell the views apart
    // by id. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the ones after it have no field in the activity. The reference is kept only
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.linear_checkbox, "method 'onClick'");
    linearCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_agreement, "method 'onClick'");
    linearAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_warn_phone, "method 'onClick'");
    linearWarnPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_bank, "method 'onClick'");
    relativeBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddBankInfoActivity target = this.target;
    // A second unbind fails here instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBank = null;
    target.editPhone = null;
    target.imageCheckbox = null;
    target.txtSure = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer hold it.
    txtSureView.setOnClickListener(null);
    txtSureView = null;
    linearCheckboxView.setOnClickListener(null);
    linearCheckboxView = null;
    linearAgreementView.setOnClickListener(null);
    linearAgreementView = null;
    linearWarnPhoneView.setOnClickListener(null);
    linearWarnPhoneView = null;
    relativeBankView.setOnClickListener(null);
    relativeBankView = null;
  }
}
