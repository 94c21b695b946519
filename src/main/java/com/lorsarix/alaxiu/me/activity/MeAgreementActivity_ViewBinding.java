/*
 * Binds the single message text view of MeAgreementActivity to its txtMsg field, with no click
 * listeners, and clears it again on unbind.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class MeAgreementActivity_ViewBinding implements Unbinder {
  private MeAgreementActivity target;

  public MeAgreementActivity_ViewBinding(MeAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeAgreementActivity_ViewBinding(MeAgreementActivity target, View source) {
    this.target = target;

    target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'txtMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    MeAgreementActivity target = this.target;
    // Unbinding twice throws because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMsg = null;
  }
}
