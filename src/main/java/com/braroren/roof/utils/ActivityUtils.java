/*
 * Stateless static helpers shared by screens: colouring the action bar and navigation bar with the
 * app colour, opening an email chooser, returning to an earlier screen with the screens above it
 * closed, and reading the device's ANDROID_ID. Each helper works on the activity it is given or on
 * the application context from AppContext.
 */
package com.braroren.roof.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;

/**
 * Helpers shared by the screens.
 */
public class ActivityUtils {

    /**
     * Gives the action bar the app colour; AppCompat screens have their own action bar.
     */
    public static void initActionBar(Activity activity) {
        ColorDrawable background = new ColorDrawable(activity.getResources().getColor(R.color.Gerard_Blue));
        // AppCompat screens are checked first because their bar comes from getSupportActionBar;
        // other screens use the framework bar, and either may be null when the theme has no action
        // bar.
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.setBackgroundDrawable(background);
            }
        } else {
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Colours the system bar at the bottom of the screen.
     */
    public static void setCustomBottomBar(Activity activity) {
        // setNavigationBarColor needs API level 21 or higher.
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.Gerard_Blue));
    }

    public static void sendEmail(Activity activity, String to, String subject, String text, String chooserTitle) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        email.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(email, chooserTitle));
    }

    /**
     * Goes back to the given screen, closing the screens opened above it.
     */
    public static void goToActivity(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // finished; the configurator test checks this flag on the intent that goes home.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static String getDeviceUniqueId() {
        // Uses the application context, so it can be called without an activity.
        return Settings.Secure.getString(AppContext.get().context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
