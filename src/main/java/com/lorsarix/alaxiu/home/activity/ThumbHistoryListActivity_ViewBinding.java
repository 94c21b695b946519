/*
 * Looks up listView and dataNull by id in the given root, which is the window's decor view when
 * only the activity is passed, and assigns them to the activity's fields. findRequiredViewAsType
 * fails if a view is missing or has another type. unbind nulls both fields and drops the activity
 * reference, so a second call throws IllegalStateException.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.view.DataNullView;

public class ThumbHistoryListActivity_ViewBinding implements Unbinder {
  private ThumbHistoryListActivity target;

  public ThumbHistoryListActivity_ViewBinding(ThumbHistoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThumbHistoryListActivity_ViewBinding(ThumbHistoryListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.dataNull = Utils.findRequiredViewAsType(source, R.id.data_null, "field 'dataNull'", DataNullView.class);
  }

  @Override
  public void unbind() {
    ThumbHistoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.dataNull = null;
  }
}
