/*
 * Connects AtcBuyListActivity to its layout with ButterKnife helpers. It finds the list, avatar,
 * sort labels and sort arrows by id and assigns them to the activity's fields. Clicks on the
 * avatar, back area and the three sort headers are sent to the activity's single onClick. unbind
 * clears those fields and listeners, and it may be called only once.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcBuyListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is how a second unbind is detected.
   */
  private AtcBuyListActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners.
   */
  private View imageAvatarView;
  private View relativeComebackView;
  private View linearSortPriceView;
  private View linearSortNumView;
  private View linearSortDateView;

  public AtcBuyListActivity_ViewBinding(AtcBuyListActivity target) {
    // Uses the window's decor view as the root, so any id anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AtcBuyListActivity_ViewBinding(final AtcBuyListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing or has the wrong
    // type. The quoted description is used in that error message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.image_avatar, "field 'imageAvatar' and method 'onClick'");
    target.imageAvatar = Utils.castView(view, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    imageAvatarView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one. This keeps a double tap from running onClick twice, which would otherwise
    // toggle a sort key twice or start two refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtSortPrice = Utils.findRequiredViewAsType(source, R.id.txt_sort_price, "field 'txtSortPrice'", TextView.class);
    target.imageSortPrice = Utils.findRequiredViewAsType(source, R.id.image_sort_price, "field 'imageSortPrice'", ImageView.class);
    target.txtSortNum = Utils.findRequiredViewAsType(source, R.id.txt_sort_num, "field 'txtSortNum'", TextView.class);
    target.imageSortNum = Utils.findRequiredViewAsType(source, R.id.image_sort_num, "field 'imageSortNum'", ImageView.class);
    target.txtSortDate = Utils.findRequiredViewAsType(source, R.id.txt_sort_date, "field 'txtSortDate'", TextView.class);
    target.imageSortDate = Utils.findRequiredViewAsType(source, R.id.image_sort_date, "field 'imageSortDate'", ImageView.class);
    // This view is only needed for its click, so no activity field is assigned from it.
    view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
    relativeComebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_sort_price, "method 'onClick'");
    linearSortPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_sort_num, "method 'onClick'");
    linearSortNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_sort_date, "method 'onClick'");
    linearSortDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AtcBuyListActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.imageAvatar = null;
    target.txtSortPrice = null;
    target.imageSortPrice = null;
    target.txtSortNum = null;
    target.imageSortNum = null;
    target.txtSortDate = null;
    target.imageSortDate = null;

    // Removing the listeners drops their reference to the activity, so the views no longer point
    // at it.
    imageAvatarView.setOnClickListener(null);
    imageAvatarView = null;
    relativeComebackView.setOnClickListener(null);
    relativeComebackView = null;
    linearSortPriceView.setOnClickListener(null);
    linearSortPriceView = null;
    linearSortNumView.setOnClickListener(null);
    linearSortNumView = null;
    linearSortDateView.setOnClickListener(null);
    linearSortDateView = null;
  }
}
