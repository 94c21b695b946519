/*
 * Connects SanMingPianEditActivity's view fields to its layout for ButterKnife. The constructor
 * looks up each view by id, casts it to the field's type and assigns it; unbind clears every field
 * and the stored target. The one-argument constructor, used by ButterKnife.bind(activity),
 * searches the window's decor view.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SanMingPianEditActivity_ViewBinding implements Unbinder {
  private SanMingPianEditActivity target;

  public SanMingPianEditActivity_ViewBinding(SanMingPianEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SanMingPianEditActivity_ViewBinding(SanMingPianEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.relativeComeback = Utils.findRequiredViewAsType(source, R.id.relative_comeback, "field 'relativeComeback'", RelativeLayout.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", ImageView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editPhoneWork = Utils.findRequiredViewAsType(source, R.id.edit_phone_work, "field 'editPhoneWork'", EditText.class);
    target.editFacsimile = Utils.findRequiredViewAsType(source, R.id.edit_facsimile, "field 'editFacsimile'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    target.editCompany = Utils.findRequiredViewAsType(source, R.id.edit_company, "field 'editCompany'", EditText.class);
    target.linearMingPian = Utils.findRequiredViewAsType(source, R.id.linear_ming_pian, "field 'linearMingPian'", LinearLayout.class);
    target.relativeSave = Utils.findRequiredViewAsType(source, R.id.relative_save, "field 'relativeSave'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SanMingPianEditActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.relativeComeback = null;
    target.takePhoto = null;
    target.editName = null;
    target.editPhone = null;
    target.editPhoneWork = null;
    target.editFacsimile = null;
    target.editEmail = null;
    target.editCompany = null;
    target.linearMingPian = null;
    target.relativeSave = null;
  }
}
