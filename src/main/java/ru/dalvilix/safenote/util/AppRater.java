/*
 * Decides when to ask the user to rate the app and shows the rating dialog. onAppLaunched counts
 * launches and keeps the first-launch time in the private "rate_app" preferences, then calls show
 * once both limits are met. onClick handles the dialog's three buttons by writing the same
 * preferences and closing the dialog through close. Once the "dont_show_again" flag is set, either
 * by "rate now" with a store app present or by "no thanks", every later onAppLaunched returns at
 * its first check.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.dalvilix.safenote.R;

public class AppRater implements View.OnClickListener {
    private final static String TAG = AppRater.class.getSimpleName();

    /**
     * Days that must pass after the stored first-launch time before the prompt can appear.
     */
    private final static int DAYS_UNTIL_PROMPT = 5;
    /**
     * Number of launches since the last reset that must be reached, together with the day limit,
     * before the prompt appears.
     */
    private final static int LAUNCH_UNTIL_PROMPT = 7;

    private Activity activity;
    private View view;
    private AlertDialog dialog;

    public AppRater(Activity ctx) {
	activity = ctx;
    }

    public void onAppLaunched() {
	final SharedPreferences prefs = activity.getSharedPreferences(
		"rate_app", Context.MODE_PRIVATE);
	if (prefs.getBoolean("dont_show_again", false)) {
	    return;
	}

	final SharedPreferences.Editor editor = prefs.edit();

	// Increment launch counter
	long launch_count = prefs.getLong("launch_count", 0) + 1;
	editor.putLong("launch_count", launch_count);

	// Get date of first launch
	Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
	// Zero means no first-launch time is stored yet, so the current time becomes the start of the
	// waiting period.
	if (date_firstLaunch == 0) {
	    date_firstLaunch = System.currentTimeMillis();
	    editor.putLong("date_first_launch", date_firstLaunch);
	}

	// Wait at least n days before opening
	if (launch_count >= LAUNCH_UNTIL_PROMPT) {
	    // Both limits must hold. If the 7th launch happens on day 2, nothing is shown; the prompt
	    // waits for a launch at least 5 days, that is 432 000 000 ms, after the first.
	    if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)) {
		show();
	    }
	}

	// The counter and date are written even when the dialog is shown. Each later launch therefore
	// still meets both limits and shows it again until a button resets or disables the prompt.
	editor.commit();
    }

    public void close() {
	// close expects show to have created the dialog already.
	dialog.cancel();
    }

    public void show() {
	Log.d(TAG, "show()");
	Log.d(TAG, 1);

	// A new dialog is built only when none exists or the previous one is no longer showing, so
	// calling show again while it is visible does nothing.
	boolean doShow = false;
	if (dialog == null) {
	    Log.d(TAG, "mD == null");
	    doShow = true;
	} else {
	    if (false == dialog.isShowing()) {
		Log.d(TAG, "!mD.isShowing()");
		doShow = true;
	    }
	}
	if (doShow) {
	    Log.d(TAG, "doShow");
	    view = activity.getLayoutInflater().inflate(R.layout.dlg_apprater,
		    null);
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setView(view);
	    // The dialog cannot be cancelled, so it closes only through one of its three buttons, and
	    // each of them calls close.
	    builder.setCancelable(false);

	    view.findViewById(R.id.dlg_gprate_rate_now).setOnClickListener(this);
	    view.findViewById(R.id.dlg_gprate_later).setOnClickListener(this);
	    view.findViewById(R.id.dlg_gprate_no_thanks).setOnClickListener(this);

	    String title = activity.getString(R.string.rate) + " "
		    + activity.getString(R.string.app_name_c);
	    final TextView txtTitle = view.findViewById(R.id.dlg_gprate_title);
	    txtTitle.setText(title);

	    String desc = activity.getString(R.string.rate_desc,
		    activity.getString(R.string.app_name_c));
	    final TextView txtDesc = view.findViewById(R.id.dlg_gprate_desc);
	    txtDesc.setText(desc);

	    dialog = builder.create();
	    dialog.show();
	}
    }

    @Override
    public void onClick(View v) {
	try {
	    final SharedPreferences prefs = activity.getSharedPreferences(
		    "rate_app", Context.MODE_PRIVATE);
	    final SharedPreferences.Editor editor = prefs.edit();

	    // "Rate now" opens the store page for this package. The prompt is turned off for good only
	    // when some activity can handle the market link; otherwise an error dialog appears and the
	    // prompt stays enabled.
	    if (v.getId() == R.id.dlg_gprate_rate_now) {
		final Intent intent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id="
				+ activity.getPackageName()));

		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
		    editor.putBoolean("dont_show_again", true);
		    editor.commit();

		    activity.startActivity(intent);
		} else {
		    String error = activity.getString(R.string.rate_no_account);
		    DlgOk.show(activity, error);
		}
		close();
	    } else if (v.getId() == R.id.dlg_gprate_later)// later
	    {
		// Reset the date and counter
		editor.putLong("date_first_launch", System.currentTimeMillis());
		// After "later", another 7 launches spread over at least 5 more days are needed before the
		// prompt returns.
		editor.putLong("launch_count", 0);
		editor.commit();
		close();
	    } else if (v.getId() == R.id.dlg_gprate_no_thanks)// never
	    {
		editor.putBoolean("dont_show_again", true);
		editor.commit();
		close();
	    }
	} catch (Exception e) {
	    // Any exception while handling a tap is only logged.
	    Log.e(TAG, e);
	}
    }
}
