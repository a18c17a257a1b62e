/*
 * Static entry points for the app's dialogs, gathered in one class. Factories that return a dialog
 * object only construct it, and the caller then configures and shows it. The error overloads and
 * editShow display at once. Those display helpers do nothing when the activity is null, so a
 * caller that reaches them after its activity is gone needs no check of its own.
 */
package com.vs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class Dlg {

    public static DlgProgress progress(Context context, String message) {
        return new DlgProgress(context, message);
    }

    public static DlgCustom custom(Activity activity, int layoutId, DlgCustom.IInit init) {
        return new DlgCustom(activity, layoutId, init);
    }

    public static DlgOk ok(Activity context) {
        return new DlgOk(context);
    }

    public static DlgYesNo okNo(Activity context) {
        return new DlgYesNo(context);
    }

    public static DlgList list(Activity context, DlgList.ICallbackError error) {
        return new DlgList(context, error);
    }

    /**
     * The four error overloads differ only in taking a message or a throwable, and in an optional
     * callback that is handed on to DlgError. Each one passes null as the callback when none is
     * given.
     */
    public static void error(Activity context, String msg) {
        if (context != null) {
            DlgError.show(context, msg, null);
        }
    }

    public static void error(Activity context, Throwable t) {
        if (context != null) {
            DlgError.show(context, t, null);
        }
    }

    public static void error(Activity context, Throwable t, DlgError.ICallback callback) {
        if (context != null) {
            DlgError.show(context, t, callback);
        }
    }

    public static void error(Activity context, String msg, DlgError.ICallback callback) {
        if (context != null) {
            DlgError.show(context, msg, callback);
        }
    }

    public static DlgPassEnter passEnter(Activity context) {
        return new DlgPassEnter(context);
    }

    public static DlgPassNew passNew(Activity context) {
        return new DlgPassNew(context);
    }

    public static DlgPassConfirm passConfirm(Activity context, String pass, DlgPassConfirm.ICallbackError error) {
        return new DlgPassConfirm(context, pass, error);
    }

    public static void editShow(Activity context, String title, String label, String value, Boolean readOnly, DlgEdit.IOk ok, DlgEdit.IError error, DialogInterface.OnClickListener no) {
        if (context != null) {
            DlgEdit.show(context, title, label, value, readOnly, ok, error, no);
        }
    }

    public static MonthYearPickerDialog monthYearPickerDialog(){
        return new MonthYearPickerDialog();
    }

    public static DlgDatePicker datePicker(DlgDatePicker.IDatePicker datePicker){
        return new DlgDatePicker(datePicker);
    }
}
