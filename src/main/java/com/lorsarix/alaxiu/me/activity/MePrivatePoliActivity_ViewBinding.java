/*
 * Binds the activity's txtMsg field to the txt_msg text view and releases it on unbind, which may
 * run only once.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class MePrivatePoliActivity_ViewBinding implements Unbinder {
  private MePrivatePoliActivity target;

  public MePrivatePoliActivity_ViewBinding(MePrivatePoliActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MePrivatePoliActivity_ViewBinding(MePrivatePoliActivity target, View source) {
    this.target = target;

    // Fails here if txt_msg is missing or is not a TextView.
    target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'txtMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    MePrivatePoliActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above.
    this.target = null;

    target.txtMsg = null;
  }
}
