/*
 * Records facts about the first launch and reports package and device information.
 * onApplicationStart writes the first-launch time, version code and version name only when no time
 * has been stored yet (read as -1). On every call it then overwrites current_app_version_code. A
 * read of that key before the call therefore gives the code saved by the previous start, or 0 on a
 * first run. days_after_1st_launch turns the stored time into whole days, and the package lookups
 * return null or "(unknown)" when the lookup fails.
 */
package ru.vs.vslib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppUtil {
  private static final String TAG = AppUtil.class.getSimpleName();

  public static void onApplicationStart(Context ctx) {
    Log.d(TAG, "onApplicationStart: ");
    // -1 is the fallback when the key is absent, so this block runs only on the first start; its
    // three writes are separate commits.
    if (-1L == PreferenceManager.getDefaultSharedPreferences(ctx).getLong("app_first_launch_time", -1)) {
      PreferenceManager.getDefaultSharedPreferences(ctx)
        .edit()
        .putLong("app_first_launch_time", System.currentTimeMillis())
        .commit();
      PreferenceManager.getDefaultSharedPreferences(ctx)
        .edit()
        .putLong("app_first_launch_version_code", AppUtil.getAppVersionCode(ctx))
        .commit();
      PreferenceManager.getDefaultSharedPreferences(ctx)
        .edit()
        .putString("app_first_launch_version_name", AppUtil.getAppVersionName(ctx))
        .commit();
    }
    // Runs on every start, after the first-launch block, so the previous start's value is
    // overwritten.
    PreferenceManager.getDefaultSharedPreferences(ctx)
      .edit()
      .putInt("current_app_version_code", AppUtil.getAppVersionCode(ctx))
      .commit();
  }

  public static long app_first_launch_time(Context ctx) {
    return PreferenceManager.getDefaultSharedPreferences(ctx)
      .getLong("app_first_launch_time", System.currentTimeMillis());
  }
  public static long app_first_launch_version_code(Context ctx) {
    return PreferenceManager.getDefaultSharedPreferences(ctx)
      .getLong("app_first_launch_version_code", 0);
  }
  public static String app_first_launch_version_name(Context ctx) {
    return PreferenceManager.getDefaultSharedPreferences(ctx)
      .getString("app_first_launch_version_name", "-");
  }
  public static int current_app_version_code__call_before_onApplicationStart(Context ctx) {
    // Returns 0 if onApplicationStart has never stored a value.
    return PreferenceManager.getDefaultSharedPreferences(ctx)
      .getInt("current_app_version_code", 0);
  }
  public static long days_after_1st_launch(Context ctx) {
    return daysBetween(app_first_launch_time(ctx), System.currentTimeMillis());
  }
  private static Date longToDate(long i) {
    return new Date(i);
  }
  private static long daysBetween(Date d1, Date d2) {
    long diff = d2.getTime() - d1.getTime();
    // convert truncates toward zero: a 36-hour gap of 129,600,000 ms gives 1 day, and a clock set
    // back before the stored time gives a negative count.
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
  }
  private static long daysBetween(long millis1, long millis2) {
    Date d1 = longToDate(millis1);
    Date d2 = longToDate(millis2);
    return daysBetween(d1, d2);
  }

  public static String getDeviceName() {
    Log.d(TAG, "getDeviceName: ");
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // The check is case-sensitive. For example, manufacturer "Maker" with model "Maker M1" returns
    // "Maker M1", while model "M1" gives "Maker M1" by joining.
    if (model.startsWith(manufacturer)) {
      return model;
    } else {
      return manufacturer + " " + model;
    }
  }

  public static String getAppVersionName(Context context) {
    Log.d(TAG, "getAppVersionName: ");
    String ret = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      ret = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "", e);
    }
    // Stays null when the package lookup throws NameNotFoundException.
    return ret;
  }

  public static String getAppName(Context context) {
    Log.d(TAG, "getAppName: ");
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try {
      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException ignored) { }
    // getApplicationLabel yields a CharSequence, which is cast to String; a failed lookup gives
    // "(unknown)".
    return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
  }

  public static String getDeveloperName(Context context) {
    Log.d(TAG, "getDeveloperName: ");
    return context.getString(R.string.developer_name);
  }

  /**
   * @return null if error
   */
  public static Integer getAppVersionCode(Context context) {
    Log.d(TAG, "getAppVersionCode: ");
    Integer ret = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // The int versionCode is boxed. Any Exception is caught here, not only
      // NameNotFoundException, so failures give null.
      ret = packageInfo.versionCode;
    } catch (Exception e) {
      Log.e(TAG, "", e);
    }
    return ret;
  }
}
