/*
 * Binds LanguageListActivity's eleven view fields with ButterKnife. The constructor looks each
 * view up by id under a root view and assigns it to the activity, and unbind sets the same fields
 * back to null.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class LanguageListActivity_ViewBinding implements Unbinder {
  private LanguageListActivity target;

  public LanguageListActivity_ViewBinding(LanguageListActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public LanguageListActivity_ViewBinding(LanguageListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or has another type, naming the field in
    // the message. A layout without one of these views therefore fails at bind time.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.linearClear = Utils.findRequiredViewAsType(source, R.id.linear_clear, "field 'linearClear'", LinearLayout.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    target.txtSelected = Utils.findRequiredViewAsType(source, R.id.txt_selected, "field 'txtSelected'", TextView.class);
    target.linearSelected = Utils.findRequiredViewAsType(source, R.id.linear_selected, "field 'linearSelected'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", HorizontalScrollView.class);
    target.txtSearchNull = Utils.findRequiredViewAsType(source, R.id.txt_search_null, "field 'txtSearchNull'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.listViewSearch = Utils.findRequiredViewAsType(source, R.id.listView_search, "field 'listViewSearch'", ListView.class);
    target.txtReload = Utils.findRequiredViewAsType(source, R.id.txt_reload, "field 'txtReload'", TextView.class);
    target.linearNull = Utils.findRequiredViewAsType(source, R.id.linear_null, "field 'linearNull'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LanguageListActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before the fields are cleared, so the binding no longer
    // holds it.
    this.target = null;

    target.editSearch = null;
    target.linearClear = null;
    target.txtCancel = null;
    target.txtSelected = null;
    target.linearSelected = null;
    target.scrollView = null;
    target.txtSearchNull = null;
    target.listView = null;
    target.listViewSearch = null;
    target.txtReload = null;
    target.linearNull = null;
  }
}
