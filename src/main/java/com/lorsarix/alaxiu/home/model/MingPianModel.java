/*
 * Builds a business-card contact from a JSON recognition result and holds it as plain string
 * fields. The static instance method reads the "formatted_name", "origin_address" and
 * "organization" arrays, taking only the first entry of each. It then scans the "telephone" array
 * three times through getPhoneByType, once each for the cellular, work and facsimile types.
 * Parsing runs inside one try block, so the first exception ends it and the caller gets back a
 * partly filled model rather than an error.
 */
package com.lorsarix.alaxiu.home.model;

import android.util.Log;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MingPianModel extends WTSBaseModel {
    private String name;
    private String address;
    private String phone; //"cellular" 手机，
    private String workPhone; //"work" 工作，
    private String email;
    private String facsimile; //"facsimile" 传真号，
    private String company;

    public static MingPianModel instance(JSONObject json) {
        MingPianModel model = new MingPianModel();
        try {
            Log.i("t1", "mingPian jonson:" + json.toString());
            JSONArray array = json.optJSONArray("formatted_name");
            // Only index 0 is used, so extra names in the array are ignored; a missing or empty
            // array leaves name null, while an entry without "item" gives the empty string from
            // optString.
            if (array != null && array.length() > 0) {
                JSONObject jobj = array.optJSONObject(0);
                model.setName(jobj.optString("item"));
            }

            JSONArray array2 = json.optJSONArray("origin_address");
            if (array2 != null && array2.length() > 0) {
                JSONObject jobj = array2.optJSONObject(0);
                model.setAddress(jobj.optString("item"));
            }

            // Unlike name and address, the company sits one level deeper as item.name, and each
            // level is null-checked so a malformed entry just leaves company null.
            JSONArray array3 = json.optJSONArray("organization");
            if (array3 != null && array3.length() > 0) {
                JSONObject jobj = array3.optJSONObject(0);
                if (jobj != null) {
                    JSONObject jItem = jobj.optJSONObject("item");
                    if (jItem != null) {
                        model.setCompany(jItem.optString("name"));
                    }
                }
            }

            JSONArray jphones = json.optJSONArray("telephone");
            // With no usable array all three phone fields stay null, which matches what
            // getPhoneByType would return anyway.
            if (jphones != null && jphones.length() > 0) {
                String p = getPhoneByType("cellular", jphones);
                model.setPhone(p);

                p = getPhoneByType("work", jphones);
                model.setWorkPhone(p);

                p = getPhoneByType("facsimile", jphones);
                model.setFacsimile(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("t1", "mingPian jonson Err:" + e.getMessage());
        }
        return model;
    }

    /**
     * Returns the number of the first telephone entry whose item.type list holds the given type,
     * or null if none does. For example, with type "cellular" and an entry
     * {item:{number:"123",type:["work"," cellular"]}}, the trimmed second type matches and "123"
     * is returned. Entries lacking an object, an item or a type array are skipped.
     */
    public static String getPhoneByType(String type, JSONArray jphones) {
        int len = jphones.length();
        for (int i = 0; i < len; i++) {
            JSONObject jphone = jphones.optJSONObject(i);
            if (jphone == null) {
                continue;
            }
            JSONObject jItem = jphone.optJSONObject("item");
            if (jItem == null) {
                continue;
            }
            // The number is read before the type check; if "number" is absent but the type
            // matches, the result is the empty string, not null.
            String phone = jItem.optString("number");
            JSONArray jtypes = jItem.optJSONArray("type");
            if (jtypes == null) {
                continue;
            }
            int l = jtypes.length();
            for (int j = 0; j < l; j++) {
                String phoneType = jtypes.optString(j);
                // Only the stored type is trimmed, and the match is case-sensitive, so "Cellular"
                // does not match "cellular"; one entry can satisfy several types.
                if (phoneType.trim().equals(type)) {
                    return phone;
                }
            }
        }
        return null;
    }

    public MingPianModel() { }

    public MingPianModel(String name, String address, String phone, String workPhone, String email, String facsimile, String company) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.workPhone = workPhone;
        this.email = email;
        this.facsimile = facsimile;
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacsimile() {
        return facsimile;
    }

    public void setFacsimile(String facsimile) {
        this.facsimile = facsimile;
    }
}
