/*
 * Shows a settings dialog for self-destruct with two checkboxes and two numbers: a maximum guess
 * count and a warning threshold. The getters and setters read and write the inflated views
 * directly, so those views are the only storage for the values. Each number has a button that
 * opens a list of preset values. The chosen value is written into the text view and later parsed
 * back. OK and Cancel pass true or false to the listener and then dismiss the dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.dalvilix.safenote.R;

public class DlgSelfDestruct implements View.OnClickListener {
    private static final String TAG = DlgSelfDestruct.class.getSimpleName();
    private Activity context;
    private AlertDialog mD;
    private View view;
    private IResult mL;

    public void setTitle(String title) {
        ((TextView) view.findViewById(R.id.dlg_self_destruct_title)).setText(title);
    }

    public boolean get_self_destruct_enable() {
        return ((CheckBox) view.findViewById(R.id.dlg_self_destruct_enable)).isChecked();
    }

    public void set_self_destruct_enable(boolean checked) {
        ((CheckBox) view.findViewById(R.id.dlg_self_destruct_enable)).setChecked(checked);
    }

    public boolean get_warn_show() {
        return ((CheckBox) view.findViewById(R.id.dlg_self_destruct_warn_show)).isChecked();
    }

    public void set_warn_show(boolean checked) {
        ((CheckBox) view.findViewById(R.id.dlg_self_destruct_warn_show)).setChecked(checked);
    }

    /**
     * Parses the displayed text, so it throws NumberFormatException if the field is empty or not a
     * number; set_max_guess or a list pick puts a valid number there.
     */
    public int get_max_guess() {
        return Integer.valueOf(((TextView) view.findViewById(R.id.dlg_self_destruct_tv_max_guess)).getText().toString());
    }

    /**
     * value must be non-null, since toString() is called on it.
     */
    public void set_max_guess(Integer value) {
        ((TextView) view.findViewById(R.id.dlg_self_destruct_tv_max_guess)).setText(value.toString());
    }

    public int get_n_guess_before_warn() {

        return Integer.valueOf(((TextView) view.findViewById(R.id.dlg_self_destruct_tv_n_guess_left_warn)).getText().toString());
    }

    public void set_n_guess_before_warn(Integer value) {
        ((TextView) view.findViewById(R.id.dlg_self_destruct_tv_n_guess_left_warn)).setText(value.toString());
    }

    public void close() {
        mD.cancel();
    }

    public DlgSelfDestruct(Activity a, IResult l) {
        context = a;
        mL = l;
        view = a.getLayoutInflater().inflate(R.layout.dlg_self_destruct, null);
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setView(view);
        ab.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called before dismiss, and mL must be non-null for either
                // button.
                mL.onBnOkCancelClick(false);

                dialog.dismiss();
            }
        });
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mL.onBnOkCancelClick(true);
                dialog.dismiss();
            }
        });
        // Cancelable, so Back or an outside tap closes the dialog without calling the listener.
        ab.setCancelable(true);
        mD = ab.create();

        // This object is the click listener for both picker buttons; onClick tells them apart by
        // id.
        view.findViewById(R.id.dlg_self_destruct_bn_max_guess).setOnClickListener(this);
        view.findViewById(R.id.dlg_self_destruct_bn_n_guess_left_warn).setOnClickListener(this);
    }

    public void show() {
        mD.show();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.dlg_self_destruct_bn_max_guess) {
                // Preset choices; the picked string is parsed into the field, e.g. pos 9 is "100"
                // and sets 100.
                final String items[] = new String[]{"10", "20", "30", "40", "50", "60", "70", "80", "90",
                        "100", "200", "300", "400", "500", "1000"};
                DlgList.show(context, "", items, new DlgList.IResult() {
                    @Override
                    public void onItemClick(int pos) {
                        // pos indexes the items array shown in the list.
                        set_max_guess(Integer.valueOf(items[pos]));
                    }

                    @Override
                    public void onBnCancel() {

                    }
                });
            } else if (view.getId() == R.id.dlg_self_destruct_bn_n_guess_left_warn) {
                // The same presets as for max guesses with "3" added at the front, so the
                // positions shift by one, e.g. pos 1 means 10 here.
                final String items[] = new String[]{"3","10", "20", "30", "40", "50", "60", "70", "80", "90",
                        "100", "200", "300", "400", "500", "1000"};
                DlgList.show(context, "", items, new DlgList.IResult() {
                    @Override
                    public void onItemClick(int pos) {
                        set_n_guess_before_warn(Integer.valueOf(items[pos]));
                    }

                    @Override
                    public void onBnCancel() {

                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public interface IResult {
        /**
         * isok is true for OK and false for Cancel.
         */
        void onBnOkCancelClick(boolean isok);
    }
}
