package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact card for one roofer. Fields default to "N/A", address is never read from JSON, and post
 * is always "Roofer".
 */
public class MemberInfo {

    String TAG = LogUtils.makeLogTag(MemberInfo.class);

    private MemberInfo() {
        // no empty constructor allowed
    }

    /**
     * Create memberinfo from a JSON response containing roofer info
     */
    public MemberInfo(JSONObject rooferJo, String companyName) {
        // The given company name is always kept. Keys are read in order, and a missing key stops
        // parsing there. That field and all later ones keep their defaults.
        affiliation = companyName;
        try {
            name = rooferJo.getString("name");
            imgUrl = rooferJo.getString("imgUrl");
            e_mail = rooferJo.getString("email");
            phone = rooferJo.getString("phone");

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String getAddress() {
        return address;
    }

    public String getE_mail() {
        return e_mail;
    }

    public String getPost() {
        return post;
    }

    public String getPhone() {
        return phone;
    }

    private String name = "N/A";
    private String imgUrl = "N/A";
    private String affiliation = "N/A";
    private String address = "N/A";
    private String e_mail = "N/A";
    private String post = "Roofer";
    private String phone = "N/A";
}
