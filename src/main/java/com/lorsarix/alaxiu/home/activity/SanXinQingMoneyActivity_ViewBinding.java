/*
 * Binds the reward screen's avatar and four text views by layout id, and nulls them on unbind. The
 * single-argument constructor uses the window's decor view as the search root. Each lookup throws
 * if the id is absent or of the wrong type.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SanXinQingMoneyActivity_ViewBinding implements Unbinder {
  private SanXinQingMoneyActivity target;

  public SanXinQingMoneyActivity_ViewBinding(SanXinQingMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SanXinQingMoneyActivity_ViewBinding(SanXinQingMoneyActivity target, View source) {
    this.target = target;

    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtEmotion = Utils.findRequiredViewAsType(source, R.id.txt_emotion, "field 'txtEmotion'", TextView.class);
  }

  @Override
  public void unbind() {
    SanXinQingMoneyActivity target = this.target;
    // Nulling the target before clearing the fields makes a repeated unbind throw instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatar = null;
    target.txtName = null;
    target.txtMoney = null;
    target.txtTitle = null;
    target.txtEmotion = null;
  }
}
