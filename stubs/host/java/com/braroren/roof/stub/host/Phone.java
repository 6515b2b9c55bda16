// The host's part, a stand-in for the phone, not the app: an activity stack over Robolectric that
// opens started activities on top, returns to the one below on finish() with its result, answers
// camera, gallery and permission requests, and shows or touches the views of the foreground screen.
package com.braroren.roof.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app's activities under Robolectric the way a phone would. A list of Screen entries is
 * the back stack; settle() idles the main looper, opens what the top activity started (open) and
 * removes finished activities (close), handing each result to the activity that asked for it.
 * Intents for classes outside the app become text lines (sendOutside) that show() prints once.
 * Camera and gallery requests are remembered so photo() can answer them, and allow() answers the
 * latest permission request. Commands find views across the foreground window and its popups or
 * dialogs by id name or shown text. Commands never settle by themselves, so started or finished
 * activities take effect only at the next settle() or waitIdle().
 */
public class Phone {

    /** An activity of the stack, with the one that waits for its result (if any). */
    private static class Screen {
        /**
         * Drives the lifecycle; after rotate() its get() gives the re-created activity, so
         * activity() must be called each time rather than kept.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Null for the launcher screen, which nobody waits for.
         */
        final Activity resultTo;
        /**
         * A negative code means no result is delivered on close; the launcher is opened with -1.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity resultTo, int requestCode) {
            this.controller = controller;
            this.resultTo = resultTo;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Texts of intents that left the app, printed and cleared by the next show().
     */
    private final List<String> sentOutside = new ArrayList<>();
    private Activity photoTo; // a camera or gallery request waits for `photo`
    /**
     * Request code echoed back by photo(); only meaningful while photoTo is set.
     */
    private int photoRequest;
    /**
     * Decides the answer's form in photo(): a bitmap extra for the camera, a content uri for the
     * gallery.
     */
    private boolean photoByCamera;
    /**
     * getLastRequestedPermission keeps returning the same request after it was answered, so this
     * marks it as done and a second allow() is refused.
     */
    private ShadowActivity.PermissionsRequest answeredPermission;
    /**
     * Index into the application's list of shown toasts; everything before it was already printed
     * by show().
     */
    private int toastsShown;
    /**
     * Counter that makes each gallery uri distinct, so a second answer does not replace the first
     * one's stream.
     */
    private int photos;

    public Phone(Class<? extends Activity> launcher) {
        // With storage reported as mounted, app code that checks the external storage state goes
        // on to use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers a camera activity, so a package-manager lookup of an activity for
        // ACTION_IMAGE_CAPTURE finds one instead of none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The first screen has no caller and request code -1, so its result goes nowhere when it
        // finishes.
        open(new Intent(app, launcher), null, -1);
        settle();
    }

    public boolean closed() {
        // True once the last activity finished and was closed; top() must not be called then.
        return stack.isEmpty();
    }

    private Activity top() {
        // On an empty stack this reads index -1 and throws, so every command needs closed() to be
        // false.
        return stack.get(stack.size() - 1).activity();
    }

    private static void say(String text) {
        System.out.println(text);
    }

    // ---- the activity stack

    /** Runs the main looper, then opens started activities and closes finished ones until nothing changes. */
    public void settle() {
        // Each round handles at most one start or one finish; the cap of 100 rounds ends the loop
        // if activities keep starting or finishing each other.
        for (int round = 0; round < 100 && !stack.isEmpty(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the top activity's starts are read, since only the foreground screen can start
            // activities here.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                // Popping it here keeps the two lists in step, so later reads of either do not
                // return an old intent.
                shadowOf(app).getNextStartedActivity(); // the same intent, kept in a second list
                // After opening, the loop goes round again so the new top is idled before anything
                // else is checked.
                open(started.intent, top(), started.requestCode);
                continue;
            }
            int finished = -1;
            // Searching from the top down closes the highest finishing screen first: with A > B >
            // C where B and C both finish, C closes in this round and B in the next.
            for (int i = stack.size() - 1; i >= 0 && finished < 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finished = i;
                }
            }
            if (finished < 0) {
                // Nothing started and nothing finishing: the stack is stable.
                return;
            }
            close(finished);
        }
    }

    private void open(Intent intent, Activity from, int requestCode) {
        // A null class means the intent targets something outside the app, such as the camera, a
        // chooser or the permission dialog.
        Class<? extends Activity> type = appActivity(intent.getComponent());
        if (type == null) {
            sendOutside(intent, from, requestCode);
            return;
        }
        // CLEAR_TOP with an instance of the same class on the stack finishes and closes every
        // screen above it, top first, and keeps that instance; no new one is made. Without a match
        // the flag is ignored and a new screen is pushed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == type) {
                    while (stack.size() > i + 1) {
                        stack.get(stack.size() - 1).activity().finish();
                        close(stack.size() - 1);
                    }
                    return;
                }
            }
        }
        // The lifecycle order follows Android: the old top loses focus and pauses, the new one is
        // created, started and resumed, and only then does the old one stop.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).controller;
        if (below != null) {
            below.windowFocusChanged(false).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Screen(controller, from, requestCode));
        controller.setup().windowFocusChanged(true);
        if (below != null) {
            below.stop();
        }
    }

    /** Removes a finished activity; the top one hands its result to the waiting one and uncovers the one below. */
    private void close(int index) {
        Screen gone = stack.remove(index);
        // Read after removal: index equals the new size only when the removed screen was the last
        // one.
        boolean wasTop = index == stack.size();
        // Only removing the top uncovers anything; closing a screen in the middle leaves the
        // others' states alone.
        ActivityController<? extends Activity> below = wasTop && !stack.isEmpty() ? stack.get(index - 1).controller : null;
        if (wasTop) {
            gone.controller.windowFocusChanged(false).pause();
        }
        if (below != null) {
            // restart() brings the uncovered screen back to started, so it receives the result
            // below before it resumes, as on a phone.
            below.restart();
        }
        // No result when nobody waits, the request code is negative, or the waiting activity was
        // already destroyed, e.g. after rotate() replaced it.
        if (gone.resultTo != null && gone.requestCode >= 0 && !gone.resultTo.isDestroyed()) {
            // The removed screen's activity is still held by its controller, so its result code
            // and intent can be read here.
            ShadowActivity result = shadowOf(gone.activity());
            shadowOf(gone.resultTo).callOnActivityResult(gone.requestCode, result.getResultCode(), result.getResultIntent());
        }
        if (below != null) {
            below.resume().windowFocusChanged(true);
        }
        if (wasTop) {
            gone.controller.stop();
        }
        // Destroy comes last, after the result was read and the screen below resumed.
        gone.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(ComponentName component) {
        // A null component means an implicit intent, which can only be answered outside the app.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            Class<?> type = Class.forName(component.getClassName());
            // A class of the app that is not an Activity (a service, for instance) is also treated
            // as outside.
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void sendOutside(Intent intent, Activity from, int requestCode) {
        // String.valueOf turns a null action into "null", so the equals checks below do not throw.
        String action = String.valueOf(intent.getAction());
        String text = "intent " + intent;
        if (Intent.ACTION_CHOOSER.equals(action)) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // A chooser is described by its title and the action of the intent it wraps.
            text = "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for " + inner.getAction();
            if (Intent.ACTION_SEND.equals(inner.getAction())) {
                text = "email chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" to "
                        + String.join(",", inner.getStringArrayExtra(Intent.EXTRA_EMAIL))
                        + " subject \"" + inner.getStringExtra(Intent.EXTRA_SUBJECT) + "\"";
            }
        } else if (action.equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
            // Android's requestPermissions reaches here as a started activity with this action;
            // allow() then answers it.
            text = "permission request " + String.join(", ", intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                    + " (answer with: allow)";
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || Intent.ACTION_OPEN_DOCUMENT.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            // The camera and the two gallery actions are described differently but answered alike
            // by photo().
            text = (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? "camera" : "gallery " + action + " " + intent.getType())
                    + " (answer with: photo FILE)";
            // Only one photo request waits at a time: a later request replaces an earlier one, and
            // a request without a caller or code is only reported.
            if (requestCode >= 0 && from != null) {
                photoTo = from;
                photoRequest = requestCode;
                photoByCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        // Each outside intent is recorded, whatever its kind, so show() reports it once.
        sentOutside.add(text);
    }

    // ---- finding views of the foreground screen

    /** The foreground activity's window, then its shown popup windows and dialogs. */
    private List<View> windows() {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        // The window manager lists every root view on screen; visible ones whose context leads
        // back to the foreground activity are its popups and dialogs.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != decor && root.getVisibility() == View.VISIBLE && belongsTo(root.getContext(), activity)) {
                roots.add(root);
            }
        }
        // The decor comes first, so shot() draws popups and dialogs on top of the screen and
        // usable() prefers views of the screen itself.
        return roots;
    }

    private static boolean belongsTo(Context context, Activity activity) {
        while (true) {
            // Matching the base context too covers views inflated from getBaseContext(), whose
            // context is not the activity itself.
            if (context == activity || context == activity.getBaseContext()) {
                return true;
            }
            if (!(context instanceof ContextWrapper)) {
                return false;
            }
            // Unwraps one layer per loop, e.g. a dialog's theme wrapper around the activity
            // matches on the second pass; a plain Context ends the search with false.
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    private static void collect(View view, List<View> into) {
        // Parent before children, so earlier entries are outer views and list order matches the
        // screen's tree order.
        into.add(view);
        for (View child : children(view)) {
            collect(child, into);
        }
    }

    /** The children of a view; for a list, every item's row, also those scrolled out of the screen. */
    private static List<View> children(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Rows on screen are the attached children; others are made fresh by the adapter.
                // With 20 items, the first visible at 5 and 8 children, positions 5 to 12 use
                // getChildAt(0 to 7) and the rest are new, unattached views that are never shown.
                int shown = i - list.getFirstVisiblePosition();
                children.add(shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return children;
    }

    private static List<View> allViews(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static boolean shows(View view, String text) {
        for (View v : allViews(view)) {
            if (reads(v, text)) {
                return true;
            }
        }
        return false;
    }

    /** The view's text (or its first line), or its content description, is that text. */
    private static boolean reads(View view, String text) {
        for (CharSequence shown : new CharSequence[] {view instanceof TextView ? ((TextView) view).getText() : null, view.getContentDescription()}) {
            // A text "Roof\nsteep" matches "Roof" through its first line, but "Roofs" does not
            // match "Roof".
            if (shown != null && (shown.toString().equals(text) || shown.toString().startsWith(text + "\n"))) {
                return true;
            }
        }
        return false;
    }

    private List<View> allViews() {
        List<View> views = new ArrayList<>();
        for (View root : windows()) {
            views.addAll(allViews(root));
        }
        return views;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids made at runtime have no resource entry and throw Resources.NotFoundException,
            // which gives null here.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view with that id name, a shown one first; null (and says so) when there is none or it cannot be used. */
    private View usable(String name) {
        View found = null;
        for (View view : allViews()) {
            // A shown view replaces a hidden one found earlier; among several shown ones the first
            // in window order wins.
            if (name.equals(idName(view)) && (found == null || (view.isShown() && !found.isShown()))) {
                found = view;
            }
        }
        if (found == null) {
            say("no view with id " + name + " on this screen");
        } else if (!found.isShown()) {
            say(name + " is not shown");
        } else if (!found.isEnabled()) {
            say(name + " is disabled");
        } else {
            return found;
        }
        return null;
    }

    // ---- commands

    public void click(String name) {
        View view = usable(name);
        if (view != null) {
            view.performClick();
        }
    }

    public void tap(String text) {
        // Preference entries are tried only when no popup or dialog is open, so an open list
        // dialog's rows are tapped as views instead.
        if (windows().size() == 1 && choosePreference(text)) {
            return;
        }
        for (View view : allViews()) {
            if (view instanceof AdapterView && view.isShown()) {
                AdapterView<?> list = (AdapterView<?>) view;
                List<View> rows = children(list);
                for (int i = 0; i < rows.size(); i++) {
                    if (shows(rows.get(i), text)) {
                        // The row's position and the adapter's item id reach the item click
                        // listener as a real tap would.
                        list.performItemClick(rows.get(i), i, list.getItemIdAtPosition(i));
                        return;
                    }
                }
            }
        }
        for (View view : allViews()) {
            if (view.isShown() && reads(view, text)) {
                // The view itself, or the nearest clickable one around it, e.g. the picture of a labelled cell.
                for (View around = view; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
                    List<View> clickable = new ArrayList<>();
                    for (View v : allViews(around)) {
                        if (v.isClickable() && v.isShown()) {
                            clickable.add(v);
                        }
                    }
                    if (!clickable.isEmpty() && (clickable.get(0) == around || clickable.size() == 1)) {
                        clickable.get(0).performClick();
                        return;
                    } else if (clickable.size() > 1) {
                        break;
                    }
                }
                // Fallback when the walk found nothing unambiguous: the matched view itself, even
                // if it is not clickable.
                view.performClick();
                return;
            }
        }
        say("nothing shows \"" + text + "\" on this screen");
    }

    /** On a settings screen: the ListPreference entry with that text is chosen as its dialog would. */
    private boolean choosePreference(String text) {
        PreferenceScreen screen = preferences();
        // Only direct children of the screen are searched; lists inside a category are skipped
        // because the category is not a ListPreference.
        for (int i = 0; screen != null && i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof ListPreference) {
                ListPreference list = (ListPreference) screen.getPreference(i);
                CharSequence[] entries = list.getEntries();
                for (int j = 0; entries != null && j < entries.length; j++) {
                    if (text.equals(entries[j].toString())) {
                        // Entries and entry values are paired by index, so the value chosen has
                        // the tapped entry's position.
                        String value = list.getEntryValues()[j].toString();
                        if (accepts(list, value)) {
                            list.setValue(value);
                        }
                        // True even when the listener refused the value, so tap() stops here and
                        // does not look for a view with that text.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** As Preference.callChangeListener (protected) does before a dialog or switch sets a value. */
    private static boolean accepts(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // Without a listener every value is accepted.
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    @SuppressWarnings("deprecation")
    private PreferenceScreen preferences() {
        // Only a framework PreferenceFragment placed in the content view counts as a settings
        // screen; anything else gives null.
        android.app.Fragment fragment = top().getFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof PreferenceFragment ? ((PreferenceFragment) fragment).getPreferenceScreen() : null;
    }

    public void type(String name, String text) {
        View view = usable(name);
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view != null) {
            say(name + " is not a text field");
        }
    }

    public void check(String name) {
        PreferenceScreen screen = preferences();
        // The name is first taken as a preference key; only if no two-state preference has it is
        // it looked up as a view id.
        Preference preference = screen == null ? null : screen.findPreference(name);
        if (preference instanceof TwoStatePreference) {
            TwoStatePreference toggle = (TwoStatePreference) preference;
            if (accepts(toggle, !toggle.isChecked())) {
                // The toggle flips only when the listener accepts the new state, as a switch on a
                // settings screen does.
                toggle.setChecked(!toggle.isChecked());
            }
            return;
        }
        View view = usable(name);
        if (view instanceof CompoundButton) {
            // performClick toggles the button and runs its listeners, as a touch would.
            view.performClick();
        } else if (view != null) {
            say(name + " is not a checkbox or switch");
        }
    }

    public void seek(String name, int progress) {
        View view = usable(name);
        if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(progress);
        } else if (view != null) {
            say(name + " is not a seek bar");
        }
    }

    public void menu(String name) {
        Activity activity = top();
        // getIdentifier gives 0 for an unknown name, which is turned into a missing item below.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // A fresh menu is built on each call, so only onCreateOptionsMenu shapes it;
        // onPrepareOptionsMenu is not run.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = id == 0 ? null : menu.findItem(id);
        if (item == null) {
            say("no menu item " + name + " on this screen");
            return;
        }
        // The app anchors popups to the action item's view, so the action bar must be built.
        if (activity.findViewById(id) == null) {
            activity.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.onOptionsItemSelected(item);
    }

    public void back() {
        top().onBackPressed();
    }

    /** Turns the phone: the foreground screen is destroyed and made again, as on a configuration change. */
    public void rotate() {
        // A pending photo request from the old instance is refused afterwards, because photo()
        // checks that it is destroyed.
        stack.get(stack.size() - 1).controller.recreate();
    }

    public void marker(String title) {
        GoogleMap map = map();
        // The first marker with that title is used; a hidden one is reported, not tapped.
        for (Marker marker : map == null ? new ArrayList<Marker>() : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                if (marker.isVisible()) {
                    map.tap(marker);
                } else {
                    say("marker " + title + " is hidden");
                }
                return;
            }
        }
        say(map == null ? "no map on this screen" : "no marker " + title + " on the map");
    }

    private GoogleMap map() {
        if (top() instanceof FragmentActivity) {
            // The first SupportMapFragment of the foreground activity's fragment manager; other
            // activities give null.
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SupportMapFragment) {
                    return ((SupportMapFragment) fragment).getMap();
                }
            }
        }
        return null;
    }

    public void photo(String file) throws IOException {
        if (photoTo == null || photoTo.isDestroyed()) {
            say("no camera or gallery request is waiting");
            return;
        }
        // A missing or unreadable file throws IOException to the caller and leaves the request
        // waiting.
        byte[] bytes = Files.readAllBytes(Paths.get(file));
        Intent result = new Intent();
        if (photoByCamera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // An undecodable file is reported and the request stays waiting, so another file can
            // be tried.
            if (bitmap == null) {
                say("not an image: " + file);
                return;
            }
            // The camera's answer carries the image as a bitmap extra named "data".
            result.putExtra("data", bitmap);
        } else {
            // The first gallery answer gives a uri ending in image%3A1, the next image%3A2, and so
            // on.
            Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + (++photos));
            // Each open of the uri gets a new stream over the same bytes, so the app can read it
            // more than once.
            shadowOf(photoTo.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
            result.setData(uri);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        Activity to = photoTo;
        // Cleared before the call, so a request is answered only once and a new request made
        // inside onActivityResult is not wiped out.
        photoTo = null;
        // The answer is always RESULT_OK; there is no way to cancel here.
        shadowOf(to).callOnActivityResult(photoRequest, Activity.RESULT_OK, result);
    }

    public void allow() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredPermission) {
            say("no permission request is waiting");
            return;
        }
        answeredPermission = request;
        // Granting in the application as well makes later permission checks by the app report the
        // permission as granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        say("allowed " + String.join(", ", request.requestedPermissions));
    }

    public void shot(String file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // The picture is as large as the foreground screen's decor view, so popups reaching past
        // it are cut off.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            // Popup windows and dialogs are placed as the window manager would: gravity and offsets.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root != decor) {
                // Places each popup or dialog inside the picture from its gravity and its x and y
                // offsets.
                Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
                // Only shifts left or up: a popup whose right edge is 1200 on a picture 1080 wide
                // moves 120 left, while one inside the bounds stays put.
                at.offset(Math.min(0, bitmap.getWidth() - at.right), Math.min(0, bitmap.getHeight() - at.bottom));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Runs the main looper and the background tasks (AsyncTask loads) until both are idle. */
    public void waitIdle() throws InterruptedException {
        // Gives up after 20 seconds, so a task that never ends does not hang the session.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            settle();
            // The pause lets background threads run their tasks before busy() is asked again.
            Thread.sleep(20);
        } while (busy() && System.currentTimeMillis() < deadline);
    }

    /**
     * True while an AsyncTask (the app runs them all on the serial executor) is queued or running,
     * or the main looper has work. A task's result is posted before the executor lets go of it.
     */
    public static boolean busy() {
        // Reads the executor's private fields by reflection: the running task and the queue of
        // waiting ones.
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        return ReflectionHelpers.getField(serial, "mActive") != null
                || !((Collection<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty()
                || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    // ---- show

    public void show() {
        StringBuilder names = new StringBuilder();
        for (Screen screen : stack) {
            // The stack is listed bottom to top, e.g. "MainActivity > RoofActivity".
            names.append(names.length() == 0 ? "" : " > ").append(screen.activity().getClass().getSimpleName());
        }
        say("screen " + top().getClass().getName() + "   (stack: " + names + ")");
        View decor = top().getWindow().getDecorView();
        for (View root : windows()) {
            if (root != decor) {
                say("window " + root.getClass().getSimpleName() + " over the screen:");
            }
            print(root, 1);
        }
        GoogleMap map = map();
        if (map != null) {
            say("map camera " + map.getCameraTarget() + " zoom " + map.getCameraZoom());
            for (Marker marker : map.getMarkers()) {
                say("  marker " + marker.getTitle() + (marker.isVisible() ? " visible" : " hidden"));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts not yet printed are shown, because the counter remembers how many were.
        for (; toastsShown < toasts.size(); toastsShown++) {
            // The toast's text is read from its shadow by reflection.
            say("toast \"" + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text") + "\"");
        }
        for (String sent : sentOutside) {
            say("sent outside the app: " + sent);
        }
        // Cleared so each outside intent is reported only once.
        sentOutside.clear();
    }

    private void print(View view, int depth) {
        String id = idName(view);
        // Only views with an id, text, image, progress or description get a line; others are
        // skipped, but their children are printed at the same depth.
        if (id != null || view instanceof TextView || view instanceof ImageView || view instanceof ProgressBar || view.getContentDescription() != null) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            String type = view.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full class name is printed
            // instead.
            line.append(id == null ? "-" : id).append(' ').append(type.isEmpty() ? view.getClass().getName() : type);
            if (view instanceof TextView) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view.getContentDescription() != null) {
                line.append(" description=\"").append(view.getContentDescription()).append('"');
            }
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
            }
            if (view instanceof SeekBar) {
                line.append(" progress=").append(((SeekBar) view).getProgress());
            }
            if (view instanceof WebView) {
                line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
            }
            line.append(view.isEnabled() ? " enabled" : " disabled");
            int visibility = view.getVisibility();
            line.append(visibility == View.VISIBLE ? " visible" : visibility == View.INVISIBLE ? " invisible" : " gone");
            if (view.getAlpha() < 1f) {
                line.append(" alpha=").append(view.getAlpha());
            }
            say(line.toString());
            depth++;
        }
        // Children of an invisible or gone view are left out, though the view itself is printed;
        // lists print every row through children(), including rows scrolled away.
        if (view.getVisibility() == View.VISIBLE) {
            for (View child : children(view)) {
                print(child, depth);
            }
        }
    }

    /** An exception of the app (or of a command): one line, where it came from in the app, and its cause. */
    public void fault(Throwable e) {
        Throwable root = e;
        // The check against a cause equal to itself stops the walk on a throwable that names
        // itself as its cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        say("error: " + e + (root == e ? "" : "\n  cause: " + root));
        for (StackTraceElement frame : root.getStackTrace()) {
            // Only the first frame in the app's own packages is printed, not one in the host's
            // stub packages, to show where in the app the fault arose.
            if (frame.getClassName().startsWith("com.braroren.roof.") && !frame.getClassName().startsWith("com.braroren.roof.stub.")) {
                say("  at " + frame);
                break;
            }
        }
    }
}
