/*
 * Shows a one-time HTML message from Remote Config until the user chooses never to show that
 * message version again.
 */
package com.vs.xmppmessenger;

import android.app.Activity;
import android.preference.PreferenceManager;

import ru.vs.vslib.dialog.DlgError;
import ru.vs.vslib.dialog.DlgOkNoStackButtons;

public class XDialogOnce {

    public static void show(Activity activity) {
        if (XFirebase.dlg_once_msg_on()) {
            long dlg_once_msg_version = XFirebase.dlg_once_msg_version();

            long dlg_once_msg_version_shown = PreferenceManager.getDefaultSharedPreferences(activity).getLong("dlg_once_msg_version", -1);

            // The stored version starts at -1, so version 1 shows on a fresh install, and raising
            // the remote version shows it again after never-show.
            if (dlg_once_msg_version > dlg_once_msg_version_shown) {

                DlgOkNoStackButtons dlg = new DlgOkNoStackButtons(activity, error -> DlgError.show(activity, error, null));
                dlg.title(R.string.app_name);
                dlg.messageHtml(XFirebase.dlg_once_msg());
                dlg.cancelable(false);
                dlg.noBnName(R.string.never_show);
                dlg.no(() -> {
                    // Only the never-show button records the version; the other button, labeled
                    // cancel, saves nothing, so the dialog returns the next time show runs.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("dlg_once_msg_version", dlg_once_msg_version).apply();
                });
                dlg.okBnName(android.R.string.cancel);


                dlg.show();
            }
        }
    }
}
