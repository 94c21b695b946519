/*
 * Binds MeActivity's avatar and name views to its fields and sends clicks on the settings and
 * personal-info rows to onClick through debounced listeners. unbind clears the fields, detaches
 * both listeners and forgets the target, so a second call throws.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeActivity_ViewBinding implements Unbinder {
  private MeActivity target;

  /**
   * Kept only so unbind can detach the settings row's listener.
   */
  private View view7f090280;

  private View view7f090272;

  public MeActivity_ViewBinding(MeActivity target) {
    // Searches the activity window's decor view, which covers the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public MeActivity_ViewBinding(final MeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or if the view is not a CircleImageView.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_setting, "method 'onClick'");
    view7f090280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_info, "method 'onClick'");
    view7f090272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.txtName = null;

    view7f090280.setOnClickListener(null);
    view7f090280 = null;
    view7f090272.setOnClickListener(null);
    view7f090272 = null;
  }
}
