package com.braroren.roof.markers;

import org.json.JSONObject;

/**
 * Contact card for one salesman: a member whose affiliation, the sales team, can be set later.
 */
public class SalesmanInfo extends MemberInfo {

    private String affiliation;

    /**
     * Create salesmaninfo from a JSON response containing salesman info
     */
    public SalesmanInfo(JSONObject salesmanJo, String teamName) {
        super(salesmanJo, teamName);
        affiliation = super.getAffiliation();
    }

    public String getEmail() {
        return getE_mail();
    }

    @Override
    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }
}
