/*
 * Parses one roofing company response. The required "roofer_company" object fills the contact
 * fields. Each entry of "roofer_teams" becomes a RooferTeamInfo, which picks its own members and
 * projects out of the shared "roofers" and "projects" arrays. A JSONException stops parsing and
 * leaves the remaining fields at their defaults. It is both logged and reported to Firebase
 * Crashlytics together with the raw response text.
 */
package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RooferCompanyInfo {

    String TAG = LogUtils.makeLogTag(RooferCompanyInfo.class);

    private RooferCompanyInfo() {
        // no empty constructor allowed
    }

    /**
     * Parses the roofing company and its attached teams from a JSON response.
     */
    public RooferCompanyInfo(String jsonFile) {
        try {
            JSONObject jo = new JSONObject(jsonFile);
            JSONObject joInfo = jo.getJSONObject("roofer_company");
            // optString never throws, unlike the getString calls that follow, so a missing id
            // becomes an empty string.
            id = joInfo.optString("id");
            address = joInfo.getString("address");
            phone = joInfo.getString("phone");
            email = joInfo.getString("email");
            site = joInfo.getString("site");
            name = joInfo.getString("name");
            imgUrl = joInfo.getString("imgUrl");

            JSONArray members = jo.optJSONArray("roofers");
            JSONArray projectInfos = jo.optJSONArray("projects");
            // Each team entry is passed back as text and parsed again by getFromJsonContent. The
            // members and projects arrays go in whole, so each team filters them by its own id
            // lists.
            JSONArray teamInfos = jo.optJSONArray("roofer_teams");
            if (teamInfos != null) {
                for (int i = 0; i < teamInfos.length(); ++i) {
                    teams.add(
                            RooferTeamInfo.
                                    getFromJsonContent(
                                            teamInfos.getJSONObject(i).toString(),
                                            members,
                                            projectInfos));
                }
            }else {
                Log.w(TAG, "No team attached to this roofing company!");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);

            // The full input text goes into the exception message, so the failing response shows
            // in the crash report.
            FirebaseCrashlytics.getInstance().recordException(new Crashes.WtfException("JSON error :" + jsonFile));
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

    public ArrayList<RooferTeamInfo> getTeams() {
        return teams;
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

    /**
     * Empties each team's project and member lists, then the team list itself.
     */
    public void clear() {
        for (RooferTeamInfo rti : teams) {
            rti.clear();
        }
        teams.clear();
    }

    private String id = "";
    private ArrayList<RooferTeamInfo> teams = new ArrayList<>();

    private String name = "N/A";
    private String address = "N/A";
    private String phone = "N/A";
    private String email = "N/A";
    private String site = "N/A";
    private String imgUrl = "N/A";
}
