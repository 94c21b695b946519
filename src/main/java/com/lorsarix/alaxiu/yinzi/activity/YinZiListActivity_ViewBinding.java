/*
 * Assigns the ListView with id lv_yin_zi in YinZiListActivity's layout to its listView field.
 * unbind clears that field, and it throws if called a second time.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class YinZiListActivity_ViewBinding implements Unbinder {
  private YinZiListActivity target;

  public YinZiListActivity_ViewBinding(YinZiListActivity target) {
    // Searching from the decor view needs the activity's content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public YinZiListActivity_ViewBinding(YinZiListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_yin_zi, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    YinZiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
