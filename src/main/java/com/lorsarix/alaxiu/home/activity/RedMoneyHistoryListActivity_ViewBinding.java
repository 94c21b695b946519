/*
 * ButterKnife binding that fills the activity's three view fields from a root view and nulls them
 * again on unbind.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.view.DataNullView;

public class RedMoneyHistoryListActivity_ViewBinding implements Unbinder {
  private RedMoneyHistoryListActivity target;

  public RedMoneyHistoryListActivity_ViewBinding(RedMoneyHistoryListActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public RedMoneyHistoryListActivity_ViewBinding(RedMoneyHistoryListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, naming the field
    // in the message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.dataNull = Utils.findRequiredViewAsType(source, R.id.data_null, "field 'dataNull'", DataNullView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    RedMoneyHistoryListActivity target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.dataNull = null;
    target.txtMoney = null;
  }
}
