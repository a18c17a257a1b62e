/*
 * Provides activity lifecycle hooks: onPause and onCreate only log, and onCreate returns false.
 * isStartedFromLauncher reports whether the activity's intent is the launcher's MAIN action with
 * the LAUNCHER category.
 */
package ru.vs.vslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ru.vs.vslib.log.Log;

public class LastActivityStarter {
  public static void onPause(Context ctx) {
    Log.d(LastActivityStarter.class.getSimpleName(), "onPause: ");
  }
  /**
   * @return always false
   */
  public static boolean onCreate(Context ctx, Class<?> activityName) {
    Log.d(LastActivityStarter.class.getSimpleName(), "onCreate: ");
    return false;
  }
  public static boolean isStartedFromLauncher(Activity activity){
    android.util.Log.d(LastActivityStarter.class.getSimpleName(), "isStartedFromLauncher: ");
    Intent intent = activity.getIntent();
    // Null intent and null action are checked before the comparison; the action match ignores
    // case, and both the action and the category must match.
    if (intent != null && null != intent.getAction()
            && intent.getAction().equalsIgnoreCase(Intent.ACTION_MAIN)
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
      Log.d(LastActivityStarter.class.getSimpleName(), "Started from launcher");
      // Started from the launcher
      return true;
    }
    return false;
  }
}
