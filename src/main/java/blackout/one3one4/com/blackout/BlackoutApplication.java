/*
 * Application subclass whose startup does nothing beyond the framework's own onCreate.
 */
package blackout.one3one4.com.blackout;

import android.app.Application;

/**
 * Custom Application class.
 */
public class BlackoutApplication extends Application {
    private static final String FIRST_RUN_KEY = "first_run";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
