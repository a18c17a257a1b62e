/*
 * Shows a dialog with two NumberPickers, month 0 to 11 labelled with the locale's short month
 * names and year 1900 to 2100, both set to today. Only OK reports: it passes the fragment's target
 * request code, the year and the month to the listener given to setListener, and cancel or
 * dismissal report nothing.
 */
package com.vs.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Picks a month and a year, in the manner of DlgDatePicker. It opens on the current month; the
 * month is zero-based as in Calendar.MONTH.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private IMonthYearPicker callback;

    /**
     * Returns this so a caller can chain show() after it; a listener left null makes OK just close
     * the dialog.
     */
    public MonthYearPickerDialog setListener(IMonthYearPicker callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        NumberPicker month = new NumberPicker(getActivity());
        month.setMinValue(0);
        month.setMaxValue(11);
        // getShortMonths gives thirteen entries, the last for calendars with a thirteenth month,
        // so only the first twelve are kept to match the range 0 to 11.
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(c.get(Calendar.MONTH));
        NumberPicker year = new NumberPicker(getActivity());
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(c.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(month);
        layout.addView(year);
        return new AlertDialog.Builder(requireActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.onDateSet(getTargetRequestCode(), year.getValue(), month.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface IMonthYearPicker {
        void onDateSet(int requestCode, int year, int month);
    }
}
