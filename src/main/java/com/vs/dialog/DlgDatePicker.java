/*
 * Shows a system date picker that opens on today's date. The chosen date goes to a callback
 * together with the fragment's target request code, which lets one callback tell several pickers
 * apart. A picker rebuilt through the no-argument constructor has no callback, so a date chosen in
 * it is dropped.
 */
package com.vs.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DlgDatePicker extends DialogFragment {

    private IDatePicker callback;

    public DlgDatePicker(IDatePicker datePicker){
        callback = datePicker;
    }

    /**
     * For the system, which re-creates the picker after a configuration change; it then has no
     * callback.
     */
    public DlgDatePicker(){
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    // Calendar months count from zero, so January is 0; the listener passes its month on in the
    // same form.
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);

    return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            if (callback != null)
                callback.onDateSet(datePicker, getTargetRequestCode(), year, month, dayOfMonth);
        }
    }, year, month, day);
}

    public interface IDatePicker{
        void onDateSet(DatePicker view, int requestCode, int year, int monthOfYear, int dayOfMonth);
    }
}
