/*
 * Gives MeInfoMingPainActivity its views by looking them up in a root view and storing each in a
 * field of the activity, then clears those fields on unbind. The one-argument constructor searches
 * the activity window's decor view. The two-argument constructor searches a given view.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class MeInfoMingPainActivity_ViewBinding implements Unbinder {
  private MeInfoMingPainActivity target;

  public MeInfoMingPainActivity_ViewBinding(MeInfoMingPainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeInfoMingPainActivity_ViewBinding(MeInfoMingPainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws with the quoted field
    // name, so all seven fields are set once the constructor returns.
    target.relativeComeback = Utils.findRequiredViewAsType(source, R.id.relative_comeback, "field 'relativeComeback'", RelativeLayout.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.txt_save, "field 'txtSave'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    target.editFax = Utils.findRequiredViewAsType(source, R.id.edit_fox, "field 'editFax'", EditText.class);
    target.editCompanyName = Utils.findRequiredViewAsType(source, R.id.edit_companyName, "field 'editCompanyName'", EditText.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    MeInfoMingPainActivity target = this.target;
    // The target is read and then cleared before the fields are nulled, so a second unbind fails
    // at this check and does not run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeComeback = null;
    target.txtSave = null;
    target.editPhone = null;
    target.editEmail = null;
    target.editFax = null;
    target.editCompanyName = null;
    target.editAddress = null;
  }
}
