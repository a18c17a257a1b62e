/*
 * Works like the first one-time dialog but is limited to one app version: it shows only when its
 * flag is on and the installed version code equals the remote target.
 */
package com.vs.xmppmessenger;

import android.app.Activity;
import android.preference.PreferenceManager;

import ru.vs.vslib.AppUtil;
import ru.vs.vslib.dialog.DlgError;
import ru.vs.vslib.dialog.DlgOkNoStackButtons;

public class XDialogOnce2 {

    public static void show(Activity activity) {
        if (!XFirebase.dlg_once2__on()) {
            return;
        }

        if (AppUtil.getAppVersionCode(activity).intValue() != XFirebase.dlg_once2__target_version_code()) {
            return;
        }

        long dlg_once2__msg_version = XFirebase.dlg_once2__msg_version();

        long dlg_once2__msg_version_shown = PreferenceManager.getDefaultSharedPreferences(activity).getLong("dlg_once2__msg_version", -1);

        // Example with the defaults, target 25 and message version 1: on version code 25 with
        // nothing stored (-1), the dialog shows until never-show stores 1.
        if (dlg_once2__msg_version_shown >= dlg_once2__msg_version) {
            return;
        }

        DlgOkNoStackButtons dlg = new DlgOkNoStackButtons(activity, error -> DlgError.show(activity, error, null));
        dlg.title(R.string.app_name);
        dlg.messageHtml(XFirebase.dlg_once2__msg());
        dlg.cancelable(false);
        dlg.noBnName(R.string.never_show);
        dlg.no(() -> {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("dlg_once2__msg_version", dlg_once2__msg_version).apply();
        });
        dlg.okBnName(android.R.string.ok);


        dlg.show();
    }
}
