/*
 * Binds three views of the QR-code screen into fields of a MeInfoQrCodeActivity and later clears
 * them. The one-argument constructor searches the activity window's decor view, and unbind nulls
 * each field, allowed once per binding.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.view.WTSTopBar;

public class MeInfoQrCodeActivity_ViewBinding implements Unbinder {
  private MeInfoQrCodeActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * when this runs.
   */
  public MeInfoQrCodeActivity_ViewBinding(MeInfoQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeInfoQrCodeActivity_ViewBinding(MeInfoQrCodeActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // all three ids must exist in the source view.
    target.imageScode = Utils.findRequiredViewAsType(source, R.id.image_scode, "field 'imageScode'", ImageView.class);
    target.linearScode = Utils.findRequiredViewAsType(source, R.id.linear_scode, "field 'linearScode'", LinearLayout.class);
    target.barTop = Utils.findRequiredViewAsType(source, R.id.bar_top, "field 'barTop'", WTSTopBar.class);
  }

  @Override
  public void unbind() {
    MeInfoQrCodeActivity target = this.target;
    // A second unbind throws instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageScode = null;
    target.linearScode = null;
    target.barTop = null;
  }
}
