/*
 * Runs a subclass's longTask on an AsyncTask background thread, optionally showing a
 * ProgressDialog, then calls success or fail on the UI thread. performAction builds the dialog,
 * clears any earlier exception and starts a new Impl. doInBackground stores any exception from
 * longTask in the shared field, and onPostExecute dismisses the dialog and chooses success or fail
 * from that field. During the task, setProgress publishes (progress, max) pairs to a horizontal
 * dialog.
 */
package ru.vs.vslib.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ru.vs.vslib.log.Log;

public abstract class AsyncActionZ implements Action {
  private static final String TAG = AsyncActionZ.class.getSimpleName();

  /**
   * Fixed false; the dialogs built in onCreateDialog also call setCancelable(false) themselves.
   */
  public final boolean cancelable = false;
  public Context context;
  public Impl asyncTask;
  private String name;
  private String detailMessage;
  private ProgressDialog progressDialog;
  private Exception exception;
  private DialogProgressStyle dialogProgressStyle;

  public enum DialogProgressStyle {NOT_SHOW, INDETERMINATE, NOT_INDETERMINATE}

  public void dismissProgressDialog() {
    if(null != progressDialog)
      progressDialog.dismiss();
  }

  public AsyncActionZ(Context context, DialogProgressStyle dialogProgressStyle) {
    this.context = context;
    this.dialogProgressStyle = dialogProgressStyle;
    this.name = "";
    this.detailMessage = "";
  }

  /**
   * Runs on the AsyncTask worker thread, so it must not touch views; a thrown exception routes the
   * run to fail.
   */
  protected abstract void longTask() throws Exception;

  /**
   * Runs on the UI thread after the dialog has been dismissed, and only when longTask threw
   * nothing.
   */
  protected abstract void success() throws Exception;

  protected void fail(Exception e) throws Exception {
    // By default this wraps the exception with detailMessage, which stays "" in this class, and
    // rethrows; the callers catch and log the result.
    throw new Exception(detailMessage, e);
  }

  @Override
  public CharSequence getName() {
    return name;
  }

  @Override
  public int getIcon() {
    return 0;
  }

  @Override
  public void performAction(Object... data) {
    try {
      // The dialog is created and shown before the task starts, so performAction has to be called
      // on the UI thread.
      if(dialogProgressStyle != DialogProgressStyle.NOT_SHOW) {
        progressDialog = onCreateDialog(dialogProgressStyle);
      }
      // An AsyncTask can execute only once, so each call creates a new Impl. An earlier run's
      // exception is cleared first.
      exception = null;
      asyncTask = new Impl();
      asyncTask.execute();
    } catch (Exception e) {
      Log.d(TAG, "performAction: " + e.toString());
      try {
        // The default fail rethrows, so that exception ends up in the log below.
        fail(e);
      } catch (Exception e2) {
        Log.d(TAG, "performAction: fail(e): " + e.toString());
      }
    }
  }
  public void setProgress(int x, int y) {
    // Works only after performAction has created asyncTask, and is meant to be called from
    // longTask while it runs.
    asyncTask.setProgress(x, y);
  }
  protected ProgressDialog onCreateDialog(DialogProgressStyle id) {
    switch (id) {
      case NOT_SHOW:
        return null;
      case INDETERMINATE:
        progressDialog = new ProgressDialog(context);
        // getName returns the private name, which is "", so no message is set unless a subclass
        // overrides getName.
        if(null != getName() && !getName().equals(""))
          progressDialog.setMessage(
            (getName() + "...")
          );
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
      case NOT_INDETERMINATE:
        progressDialog = new ProgressDialog(context);
        if(null != getName() && !getName().equals(""))
          progressDialog.setMessage(
            (getName() + "...")
          );
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
    return null;
  }

  public class Impl extends AsyncTask<Void, Integer, Void> {
    public void setProgress(int x, int y) {
      // x and y arrive in onProgressUpdate as values[0] (progress) and values[1] (max).
      publishProgress(x, y);
    }
    @Override
    protected Void doInBackground(Void... params0) {
      try {
        longTask();
      } catch (Exception e) {
        // The exception is saved rather than thrown; AsyncTask makes this write visible to
        // onPostExecute.
        exception = e;
      }
      return null;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
      // values[0] is the progress, values[1] the maximum
      if(null != progressDialog) {
        int max = values[1];
        // For example, setProgress(3, 10) sets the max to 10 and the progress to 3, and a later
        // (4, 10) skips setMax.
        if(progressDialog.getMax() != max) {
          progressDialog.setMax(max);
        }
        progressDialog.setProgress(values[0]);
      }
    }
    @Override
    protected void onPostExecute(Void result) {
      try {
        // A failed dismissal is ignored so that success or fail still runs.
        if(null != progressDialog)
          progressDialog.dismiss();
      } catch (Exception e) {}
      try {
        if(null == exception) {
          success();
        } else {
          fail(exception);
        }
      } catch (Exception e) {
        Log.e(TAG, "", e);
      }
    }
  }
}
