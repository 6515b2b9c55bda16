// The host's part, a stand-in for the phone, not the app: starts the API stand-in server and runs
// Session in Robolectric, which reads typed commands from standard input (README, "Start the app").
package com.braroren.roof.stub.host;

import com.braroren.roof.stub.server.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // As on a phone, each activity gets its own base context whose outer context is the activity
        // (else all share the application's, and android:onClick in views inflated from
        // getBaseContext() cannot find the activity's method).
        if (System.getProperty("robolectric.createActivityContexts") == null) {
            System.setProperty("robolectric.createActivityContexts", "true");
        }
        // The phone's media store takes the file path of a picture the app wrote (Robolectric's
        // own fake refuses it).
        if (System.getProperty("robolectric.installFakeMediaProvider") == null) {
            System.setProperty("robolectric.installFakeMediaProvider", "false");
        }
        ApiServer server = ApiServer.start();
        // Read by Session inside the sandbox, which has its own class loader.
        System.setProperty(Session.API_URL_PROPERTY, server.baseUrl());
        Result result;
        try {
            result = JUnitCore.runClasses(Session.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("failure: " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
