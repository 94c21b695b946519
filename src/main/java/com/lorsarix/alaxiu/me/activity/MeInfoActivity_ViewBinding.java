/*
 * Connects MeInfoActivity's layout to the activity. It looks up six views by id into the
 * activity's fields and attaches click listeners to nine rows, every one forwarding to
 * target.onClick, which tells the rows apart by id. It keeps each row view in a numbered field so
 * that unbind can detach the listeners and clear every reference later. unbind may run only once
 * per binding.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the target and the nine row views between construction and unbind.
 */
public class MeInfoActivity_ViewBinding implements Unbinder {
  private MeInfoActivity target;

  private View view2131296885;

  private View view2131296864;

  private View view2131296893;

  private View view2131296887;

  private View view2131296897;

  private View view2131296860;

  private View view2131296867;

  private View view2131296902;

  private View view2131296883;

  /**
   * Uses the window's decor view as the root for the id lookups, so every id below has to exist
   * somewhere in the activity's content.
   */
  public MeInfoActivity_ViewBinding(MeInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired lookup throws with the quoted field or method description if the id is
   * missing or, for the typed ones, if the view has another class, so a layout change that drops
   * one of these ids fails here.
   */
  public MeInfoActivity_ViewBinding(final MeInfoActivity target, View source) {
    this.target = target;

    View view;
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_nickName, "field 'txtNickName'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.txtSex = Utils.findRequiredViewAsType(source, R.id.txt_sex, "field 'txtSex'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, which keeps a fast double tap from opening a screen or dialog twice.
    view = Utils.findRequiredView(source, R.id.relative_nickName, "method 'onClick'");
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same forwarding listener is attached to each remaining row; onClick tells them apart by
    // id, so a new row needs both a binding here and a case in the switch.
    view = Utils.findRequiredView(source, R.id.relative_avatar, "method 'onClick'");
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_scode, "method 'onClick'");
    view2131296893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_phone, "method 'onClick'");
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_sex, "method 'onClick'");
    view2131296897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_address, "method 'onClick'");
    view2131296860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_yin_zi, "method 'onClick'");
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_ming_pian, "method 'onClick'");
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_black_list, "method 'onClick'");
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: it clears the target's view fields, detaches every row listener, and
   * drops its own references so the activity can be collected.
   */
  @Override
  public void unbind() {
    MeInfoActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.txtNickName = null;
    target.txtPhone = null;
    target.txtSex = null;
    target.txtAddress = null;
    target.sv = null;

    // Setting the listener to null breaks the link from the row view back to the activity held by
    // the anonymous listener.
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;
    view2131296897.setOnClickListener(null);
    view2131296897 = null;
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
  }
}
