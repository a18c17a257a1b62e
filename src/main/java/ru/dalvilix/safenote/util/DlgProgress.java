/*
 * Shows a non-cancelable dialog with a progress bar and message text, inflated once and reused.
 * Callers set the maximum and progress directly, or step it with increment(). cancel() closes the
 * dialog and notifies the listener, while close() closes it without notifying.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.dalvilix.safenote.R;

public class DlgProgress {
    private static final String TAG = DlgProgress.class.getSimpleName();
    private AlertDialog dialog;
    ProgressBar pb;
    Activity mA;
    IDlgProgressResult _l;
    private View view;

    public DlgProgress(Activity a, IDlgProgressResult l) {
        mA = a;
        _l = l;
        view = mA.getLayoutInflater().inflate(R.layout.dlg_progress, null);
        AlertDialog.Builder ab = new AlertDialog.Builder(mA);
        ab.setView(view);
        ab.setCancelable(false);

        pb = view.findViewById(R.id.msgbox_progress_pb);
        pb.setProgress(0);

        dialog = ab.create();
    }

    public void setText(String text) {
        ((TextView) view.findViewById(R.id.msgbox_progress_tv_content)).setText(text);
    }

    public void setMax(int max) {
        pb.setMax(max);
    }

    public void setProgress(int val) {
        pb.setProgress(val);
    }

    public void incrementProgress(int val) {
        pb.setProgress(pb.getProgress() + val);
    }


    public void cancel() {
        dialog.cancel();
        // The listener must be non-null here; it is called after the dialog has been cancelled.
        _l.onBnCancel();
    }

    public void close() {
        dialog.cancel();
    }

    /**
     * Wraps around instead of stopping: with max 100, progress 99 steps to 100, which is >= max,
     * so the bar resets to 1.
     */
    public void increment() {
        int pos = pb.getProgress() + 1;
        if (pos >= pb.getMax())
            pb.setProgress(1);
        else pb.setProgress(pos);
    }

    public void show() {
        // Showing an already visible dialog does nothing.
        if (dialog == null)
            return;
        if (dialog.isShowing())
            return;
        dialog.show();
    }

    public interface IDlgProgressResult {
        void onBnCancel();
    }
}
