/*
 * Builds one sales team, with its company's contact fields, its salesmen and its reference
 * projects, from the JSON answer for a team. The one-argument factory takes the first team in the
 * answer and passes the answer's full "team_members" and "projects" arrays to the three-argument
 * factory. That factory copies the string fields in a fixed order, then keeps only the members and
 * projects whose ids the team itself lists. Parsing stops at the first JSONException, so fields
 * filled before it stay set, later ones stay null, and the filtering loops may not run at all.
 */
package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sales team of a POS company, with copies of its company's contact fields, its salesmen and its
 * reference projects. String fields stay null until parsed; the lists are never null.
 */
public class SalesTeamInfo {

    /**
     * Gives "roof_SalesTeamInfo", the "roof_" prefix of LogUtils plus the simple class name.
     */
    static String TAG = LogUtils.makeLogTag(SalesTeamInfo.class);

    private String id;
    private String name;
    private String imgUrl;
    private String address;
    private String phone;
    private String email;
    private String companyId;
    private String companyName;
    private String companyLogo;
    private String companyAddress;
    private String companyPhone;
    private String companyEmail;
    private String companySite;
    /**
     * Only the three-argument factory fills this list; getSalesmans returns this same object, so a
     * caller's changes reach the instance.
     */
    private ArrayList<SalesmanInfo> salesmans = new ArrayList<SalesmanInfo>();
    private ArrayList<ProjectInfo> referenceProjects = new ArrayList<ProjectInfo>();

    private SalesTeamInfo() {
        // no empty constructor allowed
    }

    /**
     * Takes a full response and uses only the first entry of "salesmen". On any JSON error it
     * returns an empty, non-null instance.
     */
    public static SalesTeamInfo getFromJsonContent(String jsonContent) {
        SalesTeamInfo result = new SalesTeamInfo();
        try {
            JSONObject jo = new JSONObject(jsonContent);
            JSONArray teams = jo.getJSONArray("salesmen");
            // Teams after the first are ignored, and an empty "salesmen" array makes get(0) throw.
            // optJSONArray gives null for a missing key, which the overload only logs as a
            // warning.
            result = getFromJsonContent(teams.get(0).toString(),
                    jo.optJSONArray("team_members"), jo.optJSONArray("projects"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * teamJson lists the ids of the team's members and projects; only the entries of the full
     * arrays whose ids it lists are kept. Returns a possibly partial result, never null.
     */
    public static SalesTeamInfo getFromJsonContent(String teamJson, JSONArray joMembers, JSONArray joProjects) {
        SalesTeamInfo result = new SalesTeamInfo();
        try {
            JSONObject jo = new JSONObject(teamJson);
            // getString throws on a missing key, so the assignments below happen in order until
            // the first missing one; for example, without "email" the id, name, imgUrl, address
            // and phone are set and all company fields stay null.
            result.id = jo.getString("id");
            result.name = jo.getString("name");
            result.imgUrl = jo.getString("imgUrl");
            result.address = jo.getString("address");
            result.phone = jo.getString("phone");
            result.email = jo.getString("email");
            // The JSON keys differ from the field names: pos_company, pos_imgUrl and posId fill
            // companyName, companyLogo and companyId.
            result.companyName = jo.getString("pos_company");
            result.companyLogo = jo.getString("pos_imgUrl");
            result.companyId = jo.getString("posId");
            result.companyAddress = jo.getString("pos_address");
            result.companyPhone = jo.getString("pos_phone");
            result.companyEmail = jo.getString("pos_email");
            result.companySite = jo.getString("pos_site");

            // These are the team's own id lists and both are required: if either is missing, the
            // exception skips both loops and the lists stay empty.
            HashSet<String> memberIds = idSet(jo.getJSONArray("team_members"));
            HashSet<String> projectIds = idSet(jo.getJSONArray("projects"));

            if (joMembers != null) {
                for (int i = 0; i < joMembers.length(); ++i) {
                    JSONObject memberJo = joMembers.getJSONObject(i);
                    // Both sides are compared as strings: a numeric id 7 becomes "7" in idSet and
                    // in getString here. An entry without "id" throws, which ends this loop and
                    // skips the projects.
                    if (memberIds.contains(memberJo.getString("id"))) {
                        result.salesmans.add(new SalesmanInfo(memberJo, result.name));
                    }
                }
            } else {
                Log.w(TAG, "No salesmen attached to this team!");
            }

            if (joProjects != null) {
                for (int i = 0; i < joProjects.length(); ++i) {
                    JSONObject projectJo = joProjects.getJSONObject(i);
                    if (projectIds.contains(projectJo.getString("id"))) {
                        ProjectInfo pi = new ProjectInfo(projectJo);
                        // attach team id
                        pi.setSalesman_id(result.id);
                        result.referenceProjects.add(pi);
                    }
                }
            } else {
                Log.w(TAG, "No projects attached to this team!");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * The set lets each contains check avoid scanning the id array again; repeated ids collapse
     * into one.
     */
    private static HashSet<String> idSet(JSONArray ids) {
        HashSet<String> set = new HashSet<String>();
        for (int i = 0; i < ids.length(); ++i) {
            set.add(ids.optString(i));
        }
        return set;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyContact() {
        // An unparsed field shows as the text "null", e.g. "Main St\n555\nnull\nnull" when only
        // address and phone were read.
        return companyAddress + "\n" + companyPhone + "\n" + companyEmail + "\n" + companySite;
    }

    public ArrayList<SalesmanInfo> getSalesmans() {
        return salesmans;
    }

    public ArrayList<ProjectInfo> getReferenceProjects() {
        return referenceProjects;
    }

    /**
     * The string fields are kept. Since the getters return these same lists, lists handed out
     * earlier are emptied as well.
     */
    public void clear() {
        salesmans.clear();
        referenceProjects.clear();
    }
}
