/*
 * Shows a numeric keypad dialog that builds a decimal number as text in a display view and hands
 * it to an ok callback as a double. Keys append digits, add at most one decimal point, or delete
 * the last character. Cancel closes the dialog without a result. Each key's handler is passed to
 * OCL3 together with the error callback.
 */
package com.vs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DlgNumPad {

    public interface ICallback {
        void exec(double num);
    }

    public interface ICallbackError {
        void exec(Throwable ex);
    }

    private ICallback ok;
    private ICallbackError error;
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View contentView;

    public DlgNumPad(Activity context, double value, ICallbackError error) {
        this.contentView = context.getLayoutInflater().inflate(R.layout.dialog_num_pad, null);
        this.context = context;
        this.error = error;

        this.builder = new AlertDialog.Builder(this.context);

        this.cancelable(true);

        ((TextView) this.contentView.findViewById(R.id.vNum)).setText(value == 0 ? "" : String.valueOf(value));
    }

    public DlgNumPad ok(ICallback okListener) {
        this.ok = okListener;
        return this;
    }

    public DlgNumPad cancelable(boolean cancelable) {
        this.builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        this.builder.setView(this.contentView);

        final TextView vNum = this.contentView.findViewById(R.id.vNum);

        this.contentView.findViewById(R.id.vOk).setOnClickListener(new OCL3(
                e -> DlgNumPad.this.error.exec(e),
                v -> {
                    String res = vNum.getText().toString();
                    // An empty display, or a lone decimal point, counts as 0.
                    if (res.isEmpty() || res.equals(".")) res = "0";
                    // For example, a display of 12. parses to 12.0.
                    if (DlgNumPad.this.ok != null) DlgNumPad.this.ok.exec(Double.parseDouble(res));
                    DlgNumPad.this.dialog.cancel();
                }
        ));

        this.contentView.findViewById(R.id.vCancel).setOnClickListener(new OCL3(
                e -> DlgNumPad.this.error.exec(e),
                v -> DlgNumPad.this.dialog.cancel()
        ));

        // The order matters. The loop appends the position as the digit, so positions 0 to 9 must
        // be the digit keys in order; position 10 is the decimal key and 11 is backspace.
        int[] ids = new int[]{R.id.v0, R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7, R.id.v8, R.id.v9, R.id.vComma, R.id.vBackspace};

        for (int a = 0; a < ids.length; a++) {

            // Every key's icon, including the decimal and backspace keys, is tinted black.
            XDrawableCompat.setColorFilter(((ImageView) this.contentView.findViewById(ids[a])).getDrawable(), Color.BLACK);

            if (a < 10) {
                final String t = String.valueOf(a);
                this.contentView.findViewById(ids[a]).setOnClickListener(new OCL3(50,
                        e -> DlgNumPad.this.error.exec(e),
                        v -> vNum.setText(vNum.getText().toString() + t)
                ));
            }

            if (a == 10) {
                this.contentView.findViewById(ids[a]).setOnClickListener(new OCL3(50,
                        e -> DlgNumPad.this.error.exec(e),
                        v -> {
                            // A second point is ignored, so the display holds at most one.
                            if (vNum.getText().toString().contains(".")) return;
                            vNum.setText(vNum.getText().toString() + ".");
                        }
                ));
            }

            if (a == 11) {
                this.contentView.findViewById(ids[a]).setOnClickListener(new OCL3(10,
                        e -> DlgNumPad.this.error.exec(e),
                        v -> {
                            // There is nothing to delete on an empty display; otherwise the last
                            // character is dropped, so 3.75 becomes 3.7.
                            if (vNum.getText().toString().isEmpty()) return;
                            vNum.setText(vNum.getText().toString().substring(0, vNum.getText().toString().length() - 1));
                        }
                ));

            }

        }

        // dialog is assigned here, before any key can be pressed, so the ok and cancel handlers
        // find it set when they run.
        this.dialog = this.builder.create();
        this.dialog.show();
    }
}
