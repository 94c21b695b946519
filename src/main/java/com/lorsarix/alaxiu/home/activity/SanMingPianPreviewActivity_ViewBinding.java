/*
 * Looks up the preview screen's five view fields by layout id and clears them on unbind. The
 * one-argument constructor searches the window's decor view. findRequiredViewAsType throws if an
 * id is missing or has the wrong type, so a layout change surfaces at bind time.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SanMingPianPreviewActivity_ViewBinding implements Unbinder {
  private SanMingPianPreviewActivity target;

  public SanMingPianPreviewActivity_ViewBinding(SanMingPianPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SanMingPianPreviewActivity_ViewBinding(SanMingPianPreviewActivity target, View source) {
    this.target = target;

    target.relativeComeback = Utils.findRequiredViewAsType(source, R.id.relative_comeback, "field 'relativeComeback'", RelativeLayout.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", ImageView.class);
    target.scanPhoto = Utils.findRequiredViewAsType(source, R.id.scan_photo, "field 'scanPhoto'", ImageView.class);
    target.imageScan = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScan'", ImageView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SanMingPianPreviewActivity target = this.target;
    // unbind may run only once: the target is nulled before the fields are cleared, so a second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeComeback = null;
    target.takePhoto = null;
    target.scanPhoto = null;
    target.imageScan = null;
    target.fragmentContainer = null;
  }
}
