/*
 * Pairs a name with a numeric dialing code, and converts it to and from a JSON string with the
 * keys "name" and "code". Both conversions return null on a JSONException, so callers must check
 * the result.
 */
package com.talrazo.hfsmart.countrychoose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家/地区：名称和电话区号（不带“+”），在选择界面和注册界面之间以JSON传递
 */
public class Country {
    public int code;
    public String name;

    public Country(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("code", code).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Country fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing key, or a code that is not a number, makes fromJson return null.
            return new Country(object.getString("name"), object.getInt("code"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
