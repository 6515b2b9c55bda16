package com.braroren.roof.utils;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows and hides the indeterminate progress bar of a screen.
 */
public class IndeterminateProgressBarUtils {

    public static void startProgressBarWebview(ProgressBar pb) {
        pb.setIndeterminate(true);
        pb.setVisibility(View.VISIBLE);
    }

    public static void stopProgressBarWebview(ProgressBar pb) {
        pb.setVisibility(View.GONE);
    }
}
