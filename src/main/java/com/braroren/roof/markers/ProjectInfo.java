/*
 * Holds one roofing project read from a JSON object, and can write it back under the same keys.
 * getFromJsonString takes the first element of a response's "projects" array. RooferTeamInfo
 * builds these objects and attaches its team id through setRoofer_team_id.
 */
package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfo {

    static String TAG = LogUtils.makeLogTag(ProjectInfo.class);

    /**
     * Create projectinfo from a JSON response containing project info
     */
    public ProjectInfo(JSONObject jsonContent) {
        // Keys are read in order. The optString keys (id, roofer_id, salesman_id, votes) become an
        // empty string when absent; any other absent key throws and ends the block. With no
        // "salesman" key, address through roofer_id are set. salesman stays "N/A", salesman_id
        // "-1", pos and imgUrl "N/A", and votes "0".
        try  {
            id = jsonContent.optString("id");
            address = jsonContent.getString("address");
            roof_type = jsonContent.getString("roof_type");
            year = jsonContent.getString("year");
            roofer_company = jsonContent.getString("roofer");
            roofer_team = jsonContent.getString("roofer_team");
            roofer_team_id = jsonContent.optString("roofer_id");
            salesman = jsonContent.getString("salesman");
            salesman_id = jsonContent.optString("salesman_id");
            pos = jsonContent.getString("pos");
            imgUrl = jsonContent.getString("imgUrl");
            votes = jsonContent.optString("votes");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns null when the text is not a JSON object, lacks "projects", or has an empty array.
     * Each of these raises JSONException before projectInfo is assigned.
     */
    public static ProjectInfo getFromJsonString(String jsonString) {

        ProjectInfo projectInfo = null;
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONArray projects = jo.getJSONArray("projects");
            JSONObject projectjo = (JSONObject) projects.get(0);
            projectInfo = new ProjectInfo(projectjo);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return projectInfo;
    }

    /**
     * Writes each field under the key the constructor reads it from. Passing the result to the
     * constructor rebuilds the same values, including a team id set after parsing.
     */
    public JSONObject getAsJson() {

        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("address", address);
            jo.put("roof_type", roof_type);
            jo.put("year", year);
            jo.put("roofer", roofer_company);
            jo.put("roofer_team", roofer_team);
            jo.put("roofer_id", roofer_team_id);
            jo.put("salesman",salesman);
            jo.put("salesman_id", salesman_id);
            jo.put("pos", pos);
            jo.put("imgUrl", imgUrl);
            jo.put("votes", votes);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage() + e.getStackTrace());
        }

        return jo;

    }

    public String getId() {
        return this.id;
    }

    public String getRoofer_team_id() {
        return roofer_team_id;
    }

    public void setRoofer_team_id(String id) {
        roofer_team_id = id;
    }

    public String getSalesman_id() {
        return salesman_id;
    }

    public void setSalesman_id(String s) {
        salesman_id = s;
    }

    public String getAddress() {
        return address;
    }

    public String getRoof_type() {
        return roof_type;
    }

    public String getYear() {
        return year;
    }

    public String getInstaller() {
        return roofer_company;
    }

    public String getInstaller_team() {
        return roofer_team;
    }

    public String getSalesman() {
        return salesman;
    }

    public String getPos() {
        return pos;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVotes() {
        return votes;
    }

    /**
     * The constructor sets this first with optString, so it is an empty string, not null, when the
     * key is missing.
     */
    private String id;
    private String address = "N/A";
    private String roof_type = "N/A";
    private String year = "N/A";
    private String roofer_company = "N/A";
    private String roofer_team = "N/A";
    private String roofer_team_id = "";
    private String salesman = "N/A";
    private String salesman_id = "-1";
    private String pos = "N/A";
    private String imgUrl = "N/A";
    private String votes = "0";

}
