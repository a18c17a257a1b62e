/*
 * Application subclass whose onCreate runs the framework's own startup, logging and swallowing any
 * Throwable it throws.
 */
package ru.dalvilix.safenote;

import android.app.Application;

import ru.dalvilix.safenote.util.Log;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
