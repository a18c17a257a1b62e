/*
 * Helper tied to one context that reports app and device details, opens links, checks whether
 * other packages are installed and runs a repeating UI task. getApp keeps one instance in a static
 * field and returns it while callers pass the same context object. The timer lives on that
 * instance, so stopTimer must be called on the same instance that started it.
 */
package ru.dalvilix.safenote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.share.XShare;

public class App {

    private static final String TAG = "App";

    private Context appContext;
    private Timer _timer;
    final public Boolean is_debug = true;
    private static App mApp;

    /**
     * Keeps whatever context getApp was given; every later package lookup, string read and
     * startActivity call goes through it.
     */
    private App(Context applicationContext) {
        Log.d(TAG, "App");
        appContext = applicationContext;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it (case-sensitive): maker
        // "Maker" with model "Maker Z5" gives "Maker Z5", and with model "Z5" also gives "Maker
        // Z5".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public Integer getAppVersionCode() {
        Log.d(TAG, "getAppVersionCode");
        // Stays null if the package lookup throws, so callers must handle a null result;
        // getAppVersionName follows the same rule.
        Integer app_version_code = null;
        try {
            app_version_code = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return app_version_code;
    }

    public String getAppVersionName() {
        Log.d(TAG, "getAppVersionName");
        String app_version_name = null;
        try {
            app_version_name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return app_version_name;
    }

    public static App getApp(Context context) {
        Log.d(TAG, "getApp");
        // Compares by reference: a different context object builds a fresh instance with no timer,
        // so a timer started on the old instance can only be stopped through that old reference.
        if (mApp == null || mApp.appContext != context) {
            mApp = new App(context);
        }
        return mApp;
    }

    public void startTimer(
            final Activity activity,
            final Runnable task,
            long delay, // первый вызов произойдет не сразу!
            long period) {
        Log.d(TAG, "startTimer");
        // One Timer per instance is reused; each call adds another fixed-rate task to it rather
        // than replacing earlier ones.
        if (_timer == null) {
            _timer = new Timer();
        }
        _timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Timer runs tasks on its own background thread, so the task is posted to the
                    // activity's UI thread; the catch covers only the posting, not the task's
                    // later run.
                    activity.runOnUiThread(task);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }, delay, period);
    }

    public void stopTimer() {
        Log.d(TAG, "stopTimer");
        if (_timer != null) {
            _timer.cancel();
            // A cancelled Timer rejects new tasks with IllegalStateException, so clearing the
            // field makes the next startTimer create a fresh one.
            _timer = null;
        }
    }

    public AppPrefs getPrefs() {
        Log.d(TAG, "getPrefs");
        // A new AppPrefs is built on each call; nothing is cached here.
        return new AppPrefs(appContext);
    }

    public String getAppName() {
        Log.d(TAG, "getAppName");
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo app_info = null;
        try {
            app_info = pm.getApplicationInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        String app_name = null;
        // When the package lookup fails, the label falls back to the placeholder text.
        if (app_info != null) {
            app_name = (String) pm.getApplicationLabel(app_info);
        } else {
            app_name = "(unknown)";
        }
        return app_name;
    }

    public String getAppNameC() {
        Log.d(TAG, "getAppName");
        return appContext.getString(R.string.app_name_c);
    }

    public String getDeveloperName() {
        Log.d(TAG, "getDeveloperName");
        return appContext.getString(R.string.developer_name);
    }

    public Uri getMarketUri() {
        return Uri.parse(appContext.getString(R.string.help_safenote_link_market));
    }

    public Uri getMarketUri_All() {
        return Uri.parse(appContext.getString(R.string.help_all_apps_link_market));
    }

    public void goToLink(Activity a, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager packageManager = appContext.getPackageManager();
        // Checks that some activity can handle the view intent before starting it, since
        // startActivity with no match throws ActivityNotFoundException; otherwise the user gets a
        // dialog instead.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            appContext.startActivity(intent);
        } else {
            DlgOk.show(a, appContext.getString(R.string.help_no_account), null);
        }
    }

    public void goToLink(Activity a, int resId_link) {
        // Same flow as the String overload, with the URL read from a string resource first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appContext.getString(resId_link)));
        PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            appContext.startActivity(intent);
        } else {
            DlgOk.show(a, appContext.getString(R.string.help_no_account), null);
        }
    }

    public void goToLink(Activity a, Uri uri) {
        // Same resolution check as the other overloads, using the given Uri as is.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            appContext.startActivity(intent);
        } else {
            DlgOk.show(a, appContext.getString(R.string.help_no_account), null);
        }
    }

    public boolean isSafePhotoLiteInstalled() {
        // Each of these four checks asks XShare whether the named package id is installed on the
        // device.
        return XShare.isPackageInstalled("ru.dalvilix.safephotolite", appContext);
    }

    public boolean isSafePhotoProInstalled() {
        return XShare.isPackageInstalled("ru.dalvilix.safephoto", appContext);
    }

    public boolean isSafeMessageLiteInstalled() {
        return XShare.isPackageInstalled("ru.dalvilix.safemessagelite", appContext);
    }

    public boolean isSafeMessageProInstalled() {
        return XShare.isPackageInstalled("ru.dalvilix.safemessage", appContext);
    }
}
