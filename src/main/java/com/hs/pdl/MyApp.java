package com.hs.pdl;

import android.app.Application;

/**
 * The application. Holds the remote-control choice, loaded at start from the "test" preferences.
 */
public class MyApp extends Application {
    /** Index of the marked RomotControlActivity row, saved there as "remotecontrol". */
    public static int romorcontrol;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts. 0 when nothing is saved, which marks the first row.
        romorcontrol = getSharedPreferences("test", MODE_PRIVATE).getInt("remotecontrol", 0);
    }
}
