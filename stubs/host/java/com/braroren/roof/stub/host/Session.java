// The host's part, a stand-in for the phone, not the app: boots the app in Robolectric with a fresh
// preference store, points it at the API stand-in server and reads typed commands, one a line, from
// standard input (see the README, "Start the app"). Not a test: its name does not end in Test, so
// surefire skips it; Launcher runs it.
package com.braroren.roof.stub.host;

import com.braroren.roof.MainActivity;
import com.braroren.roof.utils.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {

    static final String API_URL_PROPERTY = "roof.api.url";

    @Test
    public void run() throws IOException {
        String api = System.getProperty(API_URL_PROPERTY);
        if (api != null) {
            AppConstants.MARKERS_API_URL = api;
            AppConstants.VOTES_API_URL = api;
        }
        Phone phone = new Phone(MainActivity.class);
        System.out.println("ready: show, click ID, tap TEXT, type ID TEXT, menu ID, back, rotate, check ID,"
                + " seek ID N, marker TITLE, photo FILE, allow, shot FILE.png, wait");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line);
            }
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                run(phone, words[0], arg);
            } catch (Throwable e) {
                phone.fault(e);
            }
            try {
                phone.settle();
            } catch (Throwable e) {
                phone.fault(e);
            }
            System.out.flush();
            if (phone.closed()) {
                System.out.println("the app has closed: no screen is left");
                break;
            }
        }
    }

    private static void run(Phone phone, String command, String arg) throws Exception {
        String[] two = arg.split("\\s+", 2);
        String rest = two.length > 1 ? two[1] : "";
        switch (command) {
            case "show": phone.show(); break;
            case "click": phone.click(arg); break;
            case "tap": phone.tap(arg); break;
            case "type": phone.type(two[0], rest); break;
            case "menu": phone.menu(arg); break;
            case "back": phone.back(); break;
            case "rotate": phone.rotate(); break;
            case "check": phone.check(arg); break;
            case "seek": phone.seek(two[0], Integer.parseInt(rest)); break;
            case "marker": phone.marker(arg); break;
            case "photo": phone.photo(arg); break;
            case "allow": phone.allow(); break;
            case "shot": phone.shot(arg); break;
            case "wait": phone.waitIdle(); break;
            default: System.out.println("unknown command: " + command);
        }
    }
}
