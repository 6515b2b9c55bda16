package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact card for one salesman. Fields default to "N/A"; a missing key stops parsing there.
 */
public class SalesmanInfo {

    String TAG = LogUtils.makeLogTag(SalesmanInfo.class);

    /**
     * Create salesmaninfo from a JSON response containing salesman info
     */
    public SalesmanInfo(JSONObject salesmanJo, String teamName) {
        try {
            name = salesmanJo.getString("name");
            imgUrl = salesmanJo.getString("imgUrl");
            affiliation = teamName;
            email = salesmanJo.getString("email");
            phone = salesmanJo.getString("phone");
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

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    private String name = "N/A";
    private String imgUrl = "N/A";
    private String affiliation = "N/A";
    private String email = "N/A";
    private String phone = "N/A";
}
