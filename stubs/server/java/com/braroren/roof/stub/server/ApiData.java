// Stand-in for the app's outside API server (its data side): the real server and its database
// cannot be had here. It answers from the made-up data file api-data.json (beside this class on
// the test class path) and keeps the project votes in memory.
package com.braroren.roof.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApiData {

    /** Each marker type and the list of the data file that holds it, in the order the map draws them. */
    private static final Map<String, String> LISTS = new LinkedHashMap<String, String>();
    static {
        LISTS.put("PROJECT", "projects");
        LISTS.put("POS_COMPANY", "pos_companies");
        LISTS.put("SALES_TEAM", "sales_teams");
        LISTS.put("ROOFER_COMPANY", "roofer_companies");
        LISTS.put("ROOFER_TEAM", "roofer_teams");
    }

    private final JSONObject data;
    private final String imgBase;
    private final HashMap<Integer, Integer> votes = new HashMap<Integer, Integer>();
    private final HashSet<String> votedBy = new HashSet<String>();

    /** imgBase is the address pictures are served from, e.g. http://127.0.0.1:PORT/img/ */
    ApiData(String imgBase) throws IOException, JSONException {
        this.imgBase = imgBase;
        InputStream in = ApiData.class.getResourceAsStream("api-data.json");
        if (in == null) {
            throw new IOException("api-data.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        JSONArray projects = data.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONObject p = projects.getJSONObject(i);
            votes.put(p.getInt("id"), p.getInt("votes"));
        }
    }

    /** getGoogleMapMarkers: the marker groups of a country; [] for an unknown country. */
    synchronized String markers(String country) throws JSONException {
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, String> list : LISTS.entrySet()) {
            addGroup(groups, list.getKey(), list.getValue(), country);
        }
        return groups.toString();
    }

    /** getMarkerInfo: the answer for one marker, or null when the type or id is unknown. */
    synchronized String markerInfo(String type, int id) throws JSONException {
        String listName = LISTS.get(type);
        JSONObject item = listName == null ? null : find(listName, id);
        if (item == null) {
            return null;
        }
        JSONObject answer = new JSONObject();
        if ("PROJECT".equals(type)) {
            answer.put("projects", new JSONArray().put(project(item)));
        } else if ("POS_COMPANY".equals(type)) {
            answer.put("pos", companyInfo(item));
            putTeams(answer, itemsWith("sales_teams", "pos_id", id), true);
        } else if ("SALES_TEAM".equals(type)) {
            putTeams(answer, Collections.singletonList(item), true);
        } else if ("ROOFER_COMPANY".equals(type)) {
            answer.put("roofer_company", companyInfo(item));
            putTeams(answer, itemsWith("roofer_teams", "company_id", id), false);
        } else {
            putTeams(answer, Collections.singletonList(item), false);
        }
        return answer.toString();
    }

    /** The items of a list whose link field holds the given id, in file order. */
    private List<JSONObject> itemsWith(String listName, String link, int id) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray(listName);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt(link) == id) {
                items.add(all.getJSONObject(i));
            }
        }
        return items;
    }

    /** The teams with all their people and projects, under the keys the app reads for sales or roofer teams. */
    private void putTeams(JSONObject answer, List<JSONObject> teams, boolean sales) throws JSONException {
        JSONArray teamArray = new JSONArray();
        JSONArray members = new JSONArray();
        JSONArray projects = new JSONArray();
        for (JSONObject team : teams) {
            teamArray.put(sales ? salesTeam(team) : rooferTeam(team));
            addPeople(members, team);
            addProjects(projects, sales ? "sales_team_id" : "roofer_team_id", team.getInt("id"));
        }
        answer.put(sales ? "salesmen" : "roofer_teams", teamArray);
        answer.put(sales ? "team_members" : "roofers", members);
        answer.put("projects", projects);
    }

    /** addVoteForProject: true (counted) the first time a device votes for a known project. */
    synchronized boolean vote(String device, int projectId) {
        if (!votes.containsKey(projectId) || !votedBy.add(device + "/" + projectId)) {
            return false;
        }
        votes.put(projectId, votes.get(projectId) + 1);
        return true;
    }

    private void addGroup(JSONArray groups, String type, String listName, String country) throws JSONException {
        JSONArray markers = new JSONArray();
        JSONArray all = data.getJSONArray(listName);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (!countryOf(listName, item).equals(country)) {
                continue;
            }
            JSONObject marker = new JSONObject();
            marker.put("id", item.getInt("id"));
            marker.put("name", item.getString("name"));
            marker.put("lat", item.getDouble("lat"));
            marker.put("long", item.getDouble("long"));
            if (item.has("email")) {
                marker.put("email", item.getString("email"));
            }
            markers.put(marker);
        }
        if (markers.length() > 0) {
            JSONObject group = new JSONObject();
            group.put("type", type);
            group.put("marker_list", markers);
            groups.put(group);
        }
    }

    private String countryOf(String listName, JSONObject item) throws JSONException {
        if ("sales_teams".equals(listName)) {
            return need("pos_companies", item.getInt("pos_id")).getString("country");
        } else if ("roofer_teams".equals(listName)) {
            return need("roofer_companies", item.getInt("company_id")).getString("country");
        } else if ("projects".equals(listName)) {
            return countryOf("roofer_teams", need("roofer_teams", item.getInt("roofer_team_id")));
        }
        return item.getString("country");
    }

    private JSONObject project(JSONObject p) throws JSONException {
        JSONObject rooferTeam = need("roofer_teams", p.getInt("roofer_team_id"));
        JSONObject rooferCompany = need("roofer_companies", rooferTeam.getInt("company_id"));
        JSONObject salesTeam = need("sales_teams", p.getInt("sales_team_id"));
        JSONObject pos = need("pos_companies", salesTeam.getInt("pos_id"));
        JSONObject jo = new JSONObject();
        jo.put("id", p.getInt("id"));
        jo.put("address", p.getString("address"));
        jo.put("roof_type", p.getString("roof_type"));
        jo.put("year", p.getString("year"));
        jo.put("roofer", rooferCompany.getString("name"));
        jo.put("roofer_team", rooferTeam.getString("name"));
        jo.put("roofer_id", rooferTeam.getInt("id"));
        jo.put("salesman", salesTeam.getString("name"));
        jo.put("salesman_id", salesTeam.getInt("id"));
        jo.put("pos", pos.getString("name"));
        jo.put("imgUrl", img(p));
        jo.put("votes", String.valueOf(votes.get(p.getInt("id"))));
        return jo;
    }

    private JSONObject salesTeam(JSONObject team) throws JSONException {
        JSONObject pos = need("pos_companies", team.getInt("pos_id"));
        JSONObject jo = new JSONObject();
        jo.put("id", team.getInt("id"));
        jo.put("name", team.getString("name"));
        jo.put("imgUrl", img(team));
        jo.put("address", team.getString("address"));
        jo.put("phone", team.getString("phone"));
        jo.put("email", team.optString("email"));
        jo.put("pos_company", pos.getString("name"));
        jo.put("pos_imgUrl", img(pos));
        jo.put("posId", pos.getInt("id"));
        jo.put("pos_address", pos.getString("address"));
        jo.put("pos_phone", pos.getString("phone"));
        jo.put("pos_email", pos.optString("email"));
        jo.put("pos_site", pos.getString("site"));
        jo.put("team_members", idStrings(team.getJSONArray("members")));
        jo.put("projects", projectIds("sales_team_id", team.getInt("id")));
        return jo;
    }

    private JSONObject rooferTeam(JSONObject team) throws JSONException {
        JSONObject company = need("roofer_companies", team.getInt("company_id"));
        JSONObject jo = new JSONObject();
        jo.put("id", team.getInt("id"));
        jo.put("name", team.getString("name"));
        jo.put("address", team.getString("address"));
        jo.put("email", team.optString("email"));
        jo.put("phone", team.getString("phone"));
        jo.put("roofer_company", company.getString("name"));
        jo.put("rc_imgUrl", img(company));
        jo.put("rcId", company.getInt("id"));
        jo.put("rc_address", company.getString("address"));
        jo.put("rc_phone", company.getString("phone"));
        jo.put("rc_email", company.optString("email"));
        jo.put("rc_site", company.getString("site"));
        jo.put("projects", projectIds("roofer_team_id", team.getInt("id")));
        jo.put("roofers", idStrings(team.getJSONArray("members")));
        return jo;
    }

    /** The contact block of a POS or roofer company. */
    private JSONObject companyInfo(JSONObject company) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("id", company.getInt("id"));
        info.put("address", company.getString("address"));
        info.put("phone", company.getString("phone"));
        info.put("email", company.optString("email"));
        info.put("site", company.getString("site"));
        info.put("name", company.getString("name"));
        info.put("imgUrl", img(company));
        return info;
    }

    /** Adds the people of a team (its "members" ids) to the array. */
    private void addPeople(JSONArray out, JSONObject team) throws JSONException {
        JSONArray ids = team.getJSONArray("members");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject person = need("people", ids.getInt(i));
            JSONObject jo = new JSONObject();
            jo.put("id", person.getInt("id"));
            jo.put("name", person.getString("name"));
            jo.put("imgUrl", img(person));
            jo.put("phone", person.getString("phone"));
            jo.put("email", person.getString("email"));
            out.put(jo);
        }
    }

    /** Adds the projects whose link field (roofer_team_id or sales_team_id) is teamId. */
    private void addProjects(JSONArray out, String link, int teamId) throws JSONException {
        for (JSONObject p : itemsWith("projects", link, teamId)) {
            out.put(project(p));
        }
    }

    private JSONArray projectIds(String link, int teamId) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject p : itemsWith("projects", link, teamId)) {
            ids.put(String.valueOf(p.getInt("id")));
        }
        return ids;
    }

    private static JSONArray idStrings(JSONArray ids) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            result.put(String.valueOf(ids.getInt(i)));
        }
        return result;
    }

    private String img(JSONObject item) throws JSONException {
        return imgBase + item.getString("img") + ".png";
    }

    private JSONObject find(String listName, int id) throws JSONException {
        JSONArray all = data.getJSONArray(listName);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Like find, for links inside the data file, which must exist. */
    private JSONObject need(String listName, int id) throws JSONException {
        JSONObject item = find(listName, id);
        if (item == null) {
            throw new JSONException("api-data.json: no " + listName + " entry with id " + id);
        }
        return item;
    }
}
