/*
 * Connects the header labels and list of AddressSelectedActivity2 to their views and detaches them
 * again. The one-argument constructor searches the activity window's decor view, and the other
 * looks up each id in the given view and assigns the matching field. unbind nulls those fields and
 * works once only.
 */
package com.lorsarix.alaxiu.home.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class AddressSelectedActivity2_ViewBinding implements Unbinder {
  private AddressSelectedActivity2 target;

  public AddressSelectedActivity2_ViewBinding(AddressSelectedActivity2 target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddressSelectedActivity2_ViewBinding(AddressSelectedActivity2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class,
    // naming the field in the message.
    target.txtProvince = Utils.findRequiredViewAsType(source, R.id.txt_province, "field 'txtProvince'", TextView.class);
    target.txtProvinceDivider = Utils.findRequiredViewAsType(source, R.id.txt_province_diver, "field 'txtProvinceDivider'", TextView.class);
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'txtCity'", TextView.class);
    target.txtCityDivider = Utils.findRequiredViewAsType(source, R.id.txt_city_diver, "field 'txtCityDivider'", TextView.class);
    target.txtArea = Utils.findRequiredViewAsType(source, R.id.txt_area, "field 'txtArea'", TextView.class);
    target.txtAreaDivider = Utils.findRequiredViewAsType(source, R.id.txt_area_diver, "field 'txtAreaDivider'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    AddressSelectedActivity2 target = this.target;
    // target is cleared below, so a second unbind finds null and throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtProvince = null;
    target.txtProvinceDivider = null;
    target.txtCity = null;
    target.txtCityDivider = null;
    target.txtArea = null;
    target.txtAreaDivider = null;
    target.listView = null;
  }
}
