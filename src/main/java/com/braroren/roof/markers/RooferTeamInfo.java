/*
 * Builds a roofing team from JSON: its own contact data, its company's data, and the projects and
 * roofers that belong to it. The one-argument entry takes a whole response and uses only its first
 * team. The three-argument entry takes one team object plus the response-wide project and roofer
 * arrays, and keeps only elements whose ids the team lists. Neither returns null: after a
 * JSONException the partly filled object comes back, with unread string fields still null.
 */
package com.braroren.roof.markers;

import android.util.Log;

import com.braroren.roof.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RooferTeamInfo {

    static String TAG = LogUtils.makeLogTag(RooferTeamInfo.class);

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getCompanyLogo() {
        return this.companyLogo;
    }

    public String getCompanySite() {
        return this.companySite;
    }

    public String getCompanyEmail() {
        return this.companyEmail;
    }

    public String getCompanyPhone() {
        return this.companyPhone;
    }

    public String getCompanyAddress() {
        return this.companyAddress;
    }

    public String getCompanyId() {
        return companyId;
    }

    public ArrayList<ProjectInfo> getReferenceProjects() {
        return referenceProjects;
    }

    public ArrayList<MemberInfo> getMemberList() {
        return memberList;
    }

    /**
     * Joins address, phone and email with newlines, giving "A\nP\nE". A null field, as after a
     * failed parse, appears as the text null.
     */
    public String getContact() {
        // team address, phone and email
        String contact = "";
        contact += address + "\n";
        contact += phone + "\n";
        contact += email;

        return contact;
    }

    /**
     * Same layout as getContact, with the site as a fourth line.
     */
    public String getCompanyContact() {

        String contact = "";
        contact += companyAddress + "\n";
        contact += companyPhone + "\n";
        contact += companyEmail + "\n";
        contact += companySite;

        return contact;
    }

    /**
     * Only the factory methods create instances, and the lists are made here, so they are never
     * null. The string fields stay null until parsing sets them.
     */
    private RooferTeamInfo() {
        // no empty constructor allowed
        referenceProjects = new ArrayList<ProjectInfo>();
        memberList = new ArrayList<MemberInfo>();
    }

    /**
     * Empties both lists in place and leaves the string fields unchanged.
     */
    public void clear() {
        referenceProjects.clear();
        memberList.clear();
    }

    private String id;
    private String name;
    private String address;
    private String email;
    private String phone;
    private String companyName;
    private String companyLogo;
    private String companyId;
    private String companyAddress;
    private String companyPhone;
    private String companyEmail;
    private String companySite;
    private ArrayList<ProjectInfo> referenceProjects;
    private ArrayList<MemberInfo> memberList;

    /**
     * Element 0 of "roofer_teams" must exist. On any JSONException here, the empty object from the
     * first line is returned, with null fields and empty lists.
     */
    public static RooferTeamInfo getFromJsonContent(String jsonContent) {

        RooferTeamInfo result = new RooferTeamInfo();

        try {
            JSONObject jo = new JSONObject(jsonContent);
            JSONArray teams = jo.getJSONArray("roofer_teams");
            JSONArray projects = jo.optJSONArray("projects");
            JSONArray members = jo.optJSONArray("roofers");
            // The team is turned back into text because the three-argument method parses a string.
            // That method catches its own JSON errors, so whatever it returns is returned from
            // here.
            result = getFromJsonContent(teams.get(0).toString(), members, projects);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    public static RooferTeamInfo getFromJsonContent(String teamjsonContent, JSONArray joMembers, JSONArray joProjects) {

        RooferTeamInfo result = new RooferTeamInfo();

        try {
            JSONObject jo = new JSONObject(teamjsonContent);

            // These twelve keys are required and read in order. The first missing one ends
            // parsing, leaving it and every later field null and both lists empty.
            result.id = jo.getString("id");
            result.name = jo.getString("name");
            result.address = jo.getString("address");
            result.email = jo.getString("email");
            result.phone = jo.getString("phone");
            result.companyName = jo.getString("roofer_company");
            result.companyLogo = jo.getString("rc_imgUrl");
            result.companyId = jo.getString("rcId");
            result.companyAddress = jo.getString("rc_address");
            result.companyPhone = jo.getString("rc_phone");
            result.companyEmail = jo.getString("rc_email");
            result.companySite = jo.getString("rc_site");



            // Both arrays are also required. They are treated as id lists: each element is read
            // with optString and used as a map key.
            JSONArray projects = jo.getJSONArray("projects");
            JSONArray roofers = jo.getJSONArray("roofers");

            // small trick here to avoid nested loops
            // since we have ids of team's different properties (projects/roofers)
            // and ids of overall info from different jsons returned from the cloud server,
            // (projects and roofers)
            // we convert all this ids in key:value hashmaps.
            // that when we loop through member Jsons and project Jsons to create memberinfos
            // and projectinfos accordingly we don't perform nested search but just a simpler containsKey() operation

            // project ids
            HashMap<String,String> pids = new HashMap<String,String>();

            for (int i=0; i < projects.length(); ++i) {
                String id = projects.optString(i);
                pids.put(id,id);
            }

            // roofer ids
            HashMap<String,String> rids = new HashMap<String,String>();

            for (int i=0; i < roofers.length(); ++i) {
                String id = roofers.optString(i);
                rids.put(id,id);
            }

            // fill in project array
            if (joProjects!=null) {
                for (int i=0; i < joProjects.length(); ++i) {

                    JSONObject projectJo = joProjects.getJSONObject(i);
                    String pid = projectJo.getString("id");
                    // Team projects ["4", "9"] and joProjects with ids 4, 5 and 9 give two
                    // ProjectInfo objects, for 4 and 9, each tagged with this team's id. Duplicate
                    // ids in the team list collapse in the map. Duplicate objects in joProjects
                    // are each added.
                    if (pids.containsKey(pid)) {
                        ProjectInfo pi = new ProjectInfo(projectJo);
                        // attach team id
                        pi.setRoofer_team_id(result.id);
                        result.referenceProjects.add(pi);
                    }
                }
            }else {
                Log.w(TAG, "No projects attached to this team!");
            }

            // fill in member array
            if (joMembers!=null) {
                for (int i=0; i < joMembers.length(); ++i) {

                    JSONObject memberJo = joMembers.getJSONObject(i);
                    String rid = memberJo.getString("id");
                    if (rids.containsKey(rid)) {
                        // Each member gets the team's company name as its affiliation.
                        result.memberList.add(new MemberInfo(memberJo, result.companyName));
                    }
                }
            } else {
                Log.w(TAG, "No roofers attached to this team!");
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

}
