/*
 * Parses one point-of-sale response. The required "pos" object fills the contact fields. Each
 * entry of the "salesmen" array becomes a SalesTeamInfo, built from that entry plus the whole
 * "team_members" and "projects" arrays. When a JSONException stops parsing, fields not yet read
 * keep "N/A", and the team list keeps only the teams added so far.
 */
package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contain information about a POS (Point Of Sale)
 */
public class PosCompanyInfo {

    String TAG = LogUtils.makeLogTag(PosCompanyInfo.class);

    private PosCompanyInfo() {
        // no empty constructor allowed
    }

    /**
     * Parses the POS company and its attached sales teams from a JSON response.
     */
    public PosCompanyInfo(String jsonFile) {
        try {
            JSONObject jo = new JSONObject(jsonFile);
            // A missing "pos" object or any missing contact key below throws, and every later
            // assignment is skipped.
            JSONObject joInfo = jo.getJSONObject("pos");
            this.address = joInfo.getString("address");
            this.phone = joInfo.getString("phone");
            this.email = joInfo.getString("email");
            this.site = joInfo.getString("site");
            this.name = joInfo.getString("name");
            this.imgUrl = joInfo.getString("imgUrl");

            // These three keys are optional: optJSONArray gives null for an absent key, and that
            // null is passed to SalesTeamInfo as is.
            JSONArray salesmen = jo.optJSONArray("team_members");
            JSONArray projects = jo.optJSONArray("projects");
            JSONArray teamEntries = jo.optJSONArray("salesmen");
            if (teamEntries != null) {
                for (int i = 0; i < teamEntries.length(); ++i) {
                    this.salesTeams.add(
                            SalesTeamInfo.getFromJsonContent(teamEntries.getJSONObject(i).toString(),
                            salesmen,
                            projects));
                }
            }else {
                Log.w(TAG, "No salesTeam attached to this pos company!");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage() + e.getStackTrace());
        }
    }

    public String getAddress() {
        return address;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

    public ArrayList<SalesTeamInfo> getSalesTeams() {
        return this.salesTeams;
    }

    /**
     * Each team's own clear runs before the list is emptied. After that, getSalesTeams returns the
     * same list object, now empty.
     */
    public void clear() {
        for (SalesTeamInfo salesTeamInfo : salesTeams) {
            salesTeamInfo.clear();
        }
        salesTeams.clear();
    }

    /**
     * Java runs field initializers before the constructor body, so this list exists even when
     * parsing fails on the first line.
     */
    private ArrayList<SalesTeamInfo> salesTeams = new ArrayList<>();

    private String name = "N/A";
    private String address = "N/A";
    private String phone = "N/A";
    private String email = "N/A";
    private String site = "N/A";
    private String imgUrl = "N/A";

}
