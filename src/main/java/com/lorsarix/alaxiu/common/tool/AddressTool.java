/*
 * Loads the province, city and area tree from the address.json asset once, into three flat lists
 * linked by parent ids, and answers id lookups and child lists from them. On top of these lists,
 * chained single-choice dialogs let the user pick a province, then a city, then an area, each
 * dialog opened from the previous one's click. Other dialogs pick a sex or a year and month. Every
 * query calls load first, so callers need no setup order.
 */
package com.lorsarix.alaxiu.common.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.contact.model.AddressAreaModel;
import com.lorsarix.alaxiu.contact.model.AddressCityModel;
import com.lorsarix.alaxiu.contact.model.AddressProvinceModel;
import com.lorsarix.alaxiu.home.model.AddressModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 省、市、区数据 (assets/address.json：省 → cities → areas，id 为行政区划代码) 及地区、性别、月份选择框
 */
public class AddressTool {

    public interface OnAddressSelectedListener {
        /**
         * 选到区为止；某一级没有下级数据时，下级为 null
         */
        void onSelected(AddressProvinceModel province, AddressCityModel city, AddressAreaModel area);
    }

    public interface OnSexSelectedListener {
        void onSelectedSex(String sex);
    }

    public interface OnDateYearMonthPickerListener {
        /**
         * @param date 所选月份的第一天
         * @param str  "yyyy-MM"
         */
        void selectedDate(Date date, String str);
    }

    /**
     * The choices in dialog order; the clicked index maps straight back into this array.
     */
    private static final String[] SEXES = {"男", "女", "保密"};

    /**
     * All three lists are filled together by load. provinces is null only until the first load,
     * and that null check is how load knows it has already run.
     */
    private static List<AddressProvinceModel> provinces;
    private static List<AddressCityModel> cities;
    private static List<AddressAreaModel> areas;

    /**
     * 第一次用到时从 assets 读取
     */
    private static synchronized void load() {
        // Because load is synchronized and returns early here, the asset is parsed at most once,
        // even when several threads query at the same time.
        if (provinces != null) {
            return;
        }
        List<AddressProvinceModel> provinceList = new ArrayList<>();
        List<AddressCityModel> cityList = new ArrayList<>();
        List<AddressAreaModel> areaList = new ArrayList<>();
        try {
            // The whole asset is read into memory first, because the JSONArray constructor takes
            // the full text as one string.
            InputStream in = MyApplication.getAppContext().getAssets().open("address.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONArray jsonProvinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < jsonProvinces.length(); i++) {
                JSONObject p = jsonProvinces.getJSONObject(i);
                long provinceId = p.getLong("id");
                provinceList.add(new AddressProvinceModel(provinceId, p.getString("name")));
                // optJSONArray gives null for a missing "cities" key and the loop guard then skips
                // it, so a province with no cities is kept with no children; areas work the same
                // way.
                JSONArray jsonCities = p.optJSONArray("cities");
                for (int j = 0; jsonCities != null && j < jsonCities.length(); j++) {
                    JSONObject c = jsonCities.getJSONObject(j);
                    long cityId = c.getLong("id");
                    // Each city stores its province id and each area stores its city id. The
                    // upward lookups and the child lists below rely on these links.
                    cityList.add(new AddressCityModel(cityId, c.getString("name"), provinceId));
                    JSONArray jsonAreas = c.optJSONArray("areas");
                    for (int k = 0; jsonAreas != null && k < jsonAreas.length(); k++) {
                        JSONObject a = jsonAreas.getJSONObject(k);
                        areaList.add(new AddressAreaModel(a.getLong("id"), a.getString("name"), cityId));
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged.
            e.printStackTrace();
        }
        // The lists are assigned even after a failure, so whatever was parsed before the error is
        // kept and load never tries again.
        provinces = provinceList;
        cities = cityList;
        areas = areaList;
    }

    /**
     * Linear scan over all areas; returns null when no area has the id, for example -1.
     */
    public static AddressAreaModel queryAreaById(long id) {
        load();
        for (AddressAreaModel area : areas) {
            if (area.getId() == id) return area;
        }
        return null;
    }

    public static AddressCityModel queryCityById(long id) {
        load();
        for (AddressCityModel city : cities) {
            if (city.getId() == id) return city;
        }
        return null;
    }

    public static AddressProvinceModel queryProvinceById(long id) {
        load();
        for (AddressProvinceModel province : provinces) {
            if (province.getId() == id) return province;
        }
        return null;
    }

    /**
     * 区所属的市
     */
    public static AddressCityModel queryCityByAreaId(long areaId) {
        // Walks one level up through the area's parentId; returns null when either id is unknown.
        AddressAreaModel area = queryAreaById(areaId);
        return area == null ? null : queryCityById(area.getParentId());
    }

    /**
     * 市所属的省
     */
    public static AddressProvinceModel queryProvinceByCityId(long cityId) {
        AddressCityModel city = queryCityById(cityId);
        return city == null ? null : queryProvinceById(city.getParentId());
    }

    /**
     * 全部省，id 为 selectedId 的标为选中
     */
    public static List<AddressModel> getProvinceDataSource(long selectedId) {
        load();
        List<AddressModel> list = new ArrayList<>();
        for (AddressProvinceModel province : provinces) {
            list.add(toModel(province.getId(), province.getName(), 0, selectedId));
        }
        return list;
    }

    /**
     * parentId 省下的市，id 为 selectedId 的标为选中
     */
    public static List<AddressModel> getCityDataSource(long parentId, long selectedId) {
        load();
        List<AddressModel> list = new ArrayList<>();
        for (AddressCityModel city : cities) {
            // A parent id that matches no city gives an empty list, which the dialog chain treats
            // as having no lower level.
            if (city.getParentId() == parentId) {
                list.add(toModel(city.getId(), city.getName(), parentId, selectedId));
            }
        }
        return list;
    }

    /**
     * parentId 市下的区，id 为 selectedId 的标为选中
     */
    public static List<AddressModel> getAreaDataSource(long parentId, long selectedId) {
        load();
        List<AddressModel> list = new ArrayList<>();
        for (AddressAreaModel area : areas) {
            if (area.getParentId() == parentId) {
                list.add(toModel(area.getId(), area.getName(), parentId, selectedId));
            }
        }
        return list;
    }

    /**
     * parentId is stored as given, and provinces pass 0. An item is selected only on an exact id
     * match, so -1 marks nothing.
     */
    private static AddressModel toModel(long id, String name, long parentId, long selectedId) {
        AddressModel model = new AddressModel();
        model.setId(id);
        model.setName(name);
        model.setParentId(parentId);
        model.setSeleted(id == selectedId);
        return model;
    }

    /**
     * 依次选省、市、区。initAreaId 为当前的区 (-1 为没有)，用来标出当前的省市区。
     */
    public static void showAddressSelectedDialog(final Context context, int initAreaId, final OnAddressSelectedListener listener) {
        load();
        // An unknown initAreaId such as -1 makes all three initial values null, so nothing is
        // preselected in any dialog.
        AddressAreaModel initArea = queryAreaById(initAreaId);
        AddressCityModel initCity = initArea == null ? null : queryCityById(initArea.getParentId());
        AddressProvinceModel initProvince = initCity == null ? null : queryProvinceById(initCity.getParentId());
        // Only the ids are captured for the nested click handlers. They mark the current city and
        // area only when the user walks back into the same province and city.
        final long initAreaIdL = initArea == null ? -1 : initArea.getId();
        final long initCityId = initCity == null ? -1 : initCity.getId();

        final List<AddressModel> provinceList = getProvinceDataSource(initProvince == null ? -1 : initProvince.getId());
        showListDialog(context, "选择省份", provinceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Looks the province up again by the clicked row's id to get the full model passed
                // to the listener.
                final AddressProvinceModel province = queryProvinceById(provinceList.get(which).getId());
                final List<AddressModel> cityList = getCityDataSource(province.getId(), initCityId);
                // A province without cities ends the chain here and reports a null city and area;
                // the same happens one level down for a city without areas.
                if (cityList.isEmpty()) {
                    if (listener != null) listener.onSelected(province, null, null);
                    return;
                }
                showListDialog(context, "选择城市", cityList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final AddressCityModel city = queryCityById(cityList.get(which).getId());
                        final List<AddressModel> areaList = getAreaDataSource(city.getId(), initAreaIdL);
                        if (areaList.isEmpty()) {
                            if (listener != null) listener.onSelected(province, city, null);
                            return;
                        }
                        showListDialog(context, "选择区县", areaList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each dialog dismisses itself on selection, and cancelling at any
                                // step leaves the listener uncalled.
                                dialog.dismiss();
                                AddressAreaModel area = queryAreaById(areaList.get(which).getId());
                                if (listener != null) listener.onSelected(province, city, area);
                            }
                        });
                    }
                });
            }
        });
    }

    private static void showListDialog(Context context, String title, List<AddressModel> list,
                                       DialogInterface.OnClickListener onClick) {
        // checked stays -1 when no row is marked, so the list opens with nothing checked; if
        // several rows were marked, the last one wins.
        String[] names = new String[list.size()];
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            if (list.get(i).isSeleted()) checked = i;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, onClick)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选择性别 (男 / 女 / 保密)，currentSex 为当前选中项
     */
    public static void showSexSelectedDialog(Context context, String currentSex, final OnSexSelectedListener listener) {
        // A null or unknown currentSex leaves checked at -1. equals is called on the constant, so
        // a null argument does no harm.
        int checked = -1;
        for (int i = 0; i < SEXES.length; i++) {
            if (SEXES[i].equals(currentSex)) checked = i;
        }
        new AlertDialog.Builder(context)
                .setTitle("选择性别")
                .setSingleChoiceItems(SEXES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) listener.onSelectedSex(SEXES[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选择年月，date 为初始值 "yyyy-MM" (无效时用当前月份)
     */
    public static void showBillDateYearMonthPicker(Context context, String date, final OnDateYearMonthPickerListener listener) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // The initial value is used only when it is exactly four digits, a dash and two digits;
        // anything else keeps the current year and month. A month of 00 or 13 still passes this
        // check and is clamped below.
        if (date != null && date.matches("\\d{4}-\\d{2}")) {
            year = Integer.parseInt(date.substring(0, 4));
            month = Integer.parseInt(date.substring(5, 7));
        }
        int maxYear = now.get(Calendar.YEAR);

        final NumberPicker yearPicker = new NumberPicker(context);
        // The year range covers the ten years before the current one up to the current year,
        // widened to include the initial year. For current year Y and initial year Y-15 the range
        // is Y-15 to Y; an initial year after Y raises the maximum to that year.
        yearPicker.setMinValue(Math.min(year, maxYear - 10));
        yearPicker.setMaxValue(Math.max(year, maxYear));
        yearPicker.setValue(year);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Clamps the month into 1..12, so a parsed 13 becomes 12 and 00 becomes 1.
        monthPicker.setValue(Math.max(1, Math.min(12, month)));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        // Only the confirm button reports a choice, and it reads both pickers at the moment it is
        // pressed.
        new AlertDialog.Builder(context)
                .setTitle("选择月份")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar calendar = Calendar.getInstance();
                        // clear resets the time fields, so the result is midnight on the first day
                        // of the chosen month; Calendar months start at zero, hence the minus one.
                        calendar.clear();
                        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                        // Locale.US keeps the digits ASCII, and %02d turns month 3 into "03".
                        String str = String.format(Locale.US, "%04d-%02d", yearPicker.getValue(), monthPicker.getValue());
                        if (listener != null) listener.selectedDate(calendar.getTime(), str);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
