/*
 * Looks up txtPhone for MeInfoPhoneActivity, either in a given view or in the window's decor view,
 * and nulls it on unbind. A second unbind throws because the target is already cleared.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class MeInfoPhoneActivity_ViewBinding implements Unbinder {
  private MeInfoPhoneActivity target;

  public MeInfoPhoneActivity_ViewBinding(MeInfoPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeInfoPhoneActivity_ViewBinding(MeInfoPhoneActivity target, View source) {
    this.target = target;

    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    MeInfoPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPhone = null;
  }
}
