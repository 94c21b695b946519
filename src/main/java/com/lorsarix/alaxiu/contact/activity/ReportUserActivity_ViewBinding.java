/*
 * Links ReportUserActivity to its layout through ButterKnife. The constructor looks up the five
 * view fields by id and puts a DebouncingOnClickListener on six views, each forwarding the clicked
 * view to target.onClick, which then chooses the action by id. The six view fields keep the
 * clicked views only so that unbind can later remove their listeners. unbind undoes all of this
 * and may run once; a second call throws IllegalStateException because target is already cleared.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.view.RoundImageView;

public class ReportUserActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as cleared; unbind checks this first.
   */
  private ReportUserActivity target;

  /**
   * These fields hold the clicked views only so unbind can detach their listeners.
   */
  private View view2131296368;

  private View view2131296874;

  private View view2131296855;

  private View view2131296856;

  private View view2131296857;

  private View view2131296858;

  /**
   * Binds against the window's decor view, so every id must already be in the window's view tree,
   * since the findRequired lookups throw when a view is missing.
   */
  public ReportUserActivity_ViewBinding(ReportUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportUserActivity_ViewBinding(final ReportUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not found or the view is not of the given
    // class; the quoted text names the field in that error.
    target.editReason = Utils.findRequiredViewAsType(source, R.id.edit_reason, "field 'editReason'", EditText.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'image1'", RoundImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'image2'", RoundImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image_3, "field 'image3'", RoundImageView.class);
    target.linearImage = Utils.findRequiredViewAsType(source, R.id.linear_image, "field 'linearImage'", LinearLayout.class);
    // Each view gets its own debouncing listener, which filters out rapid repeated clicks before
    // they reach target.onClick.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_1, "method 'onClick'");
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_2, "method 'onClick'");
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_3, "method 'onClick'");
    view2131296857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // relative_4 is wired like the others and forwards to the same target.onClick.
    view = Utils.findRequiredView(source, R.id.relative_4, "method 'onClick'");
    view2131296858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportUserActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind fails at this check and not on
    // the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editReason = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.linearImage = null;

    // The anonymous listeners capture target, so removing them and dropping the view references
    // keeps these views from holding on to the activity.
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
    view2131296858.setOnClickListener(null);
    view2131296858 = null;
  }
}
