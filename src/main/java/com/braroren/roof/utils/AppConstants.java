package com.braroren.roof.utils;

import com.braroren.roof.markers.MemberInfo;
import com.braroren.roof.markers.PosCompanyInfo;
import com.braroren.roof.markers.RooferCompanyInfo;
import com.braroren.roof.markers.RooferTeamInfo;
import com.braroren.roof.markers.SalesTeamInfo;
import com.braroren.roof.markers.SalesmanInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constants and shared state of the app.
 */
public class AppConstants {

    /**
     * Minimum time in ms a server task takes, so that the UI is not refreshed too fast.
     */
    public static final long SERVER_TASK_MINIMUM_TIME = 300;

    /**
     * When true, the map draws its embedded sample instead of asking the server.
     */
    public static boolean OFFLINE = false;

    /**
     * API addresses; a run on another machine points them at its own server.
     */
    public static String MARKERS_API_URL = "https://api.markers.example/api/";
    public static String VOTES_API_URL = "https://api.vendor.example/api/";

    public static PosCompanyInfo CURRENT_POS_COMPANY = null;
    public static RooferCompanyInfo CURRENT_ROOFER_COMPANY = null;
    public static RooferTeamInfo CURRENT_ROOFER_TEAM = null;
    public static SalesTeamInfo CURRENT_SALESTEAM = null;
    public static SalesmanInfo CURRENT_SALESMAN = null;
    public static MemberInfo CURRENT_ROOFER = null;

    /**
     * Counts the image loads of a screen; decremented from background threads.
     */
    public static final ProgressBarManager progressBarManager = new ProgressBarManager();

    public static class ProgressBarManager {
        private final AtomicInteger tasks = new AtomicInteger();

        public void setTasks(int count) {
            tasks.set(count);
        }

        public int getTasks() {
            return tasks.get();
        }

        public void decrementTasks() {
            tasks.decrementAndGet();
        }
    }
}
