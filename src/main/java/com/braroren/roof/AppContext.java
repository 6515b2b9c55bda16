/*
 * Holds one process-wide application Context behind a lazily created singleton, so code that has
 * no Context of its own can reach it through get().context() once some caller has run init.
 */
package com.braroren.roof;

import android.content.Context;
import android.util.Log;

import com.braroren.roof.utils.LogUtils;

/**
 * App context store. Needed for classes that do not have
 * application context;
 *
 */
public class AppContext {
    private static AppContext INSTANCE = null;

    private static final String TAG = LogUtils.makeLogTag(AppContext.class);
    private Context appContext;

    private AppContext() {}

    public static AppContext get() {
        if (INSTANCE == null) {
            INSTANCE = new AppContext();
        }
        return INSTANCE;
    }

    /**
     * Only the first call stores a context. Later calls keep that first application context, and
     * context() returns null until init has run.
     */
    public void init(Context context) {
        if (appContext == null) {
            Log.d(TAG, "Initialising AppContext app context ...");
            appContext = context.getApplicationContext();
        }
    }

    public Context context() {
        return appContext;
    }
}
