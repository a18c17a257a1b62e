/*
 * Runs a subclass's getResults off the UI thread through an AsyncTask and hands any non-null
 * result to the ActionCallback on the UI thread. performAction can first show a progress dialog,
 * then builds and starts a new task on each call. An exception from getResults goes back through
 * publishProgress, either to the ExceptionHandler or to a log line and a toast. A null result,
 * whether returned by getResults or caused by a caught exception, skips the callback.
 */
package ru.dalvilix.safenote.util.action;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import ru.dalvilix.safenote.R;

public abstract class AsyncAction<T> implements Action {

	protected Context context;
	protected ActionCallback<T> callback;
	/**
	 * When true, the user can dismiss the progress dialog, and doing so cancels the running task
	 * and shows a toast.
	 */
	private boolean cancellable;

	public AsyncAction(Context context, ActionCallback<T> callback, boolean cancellable) {
		this.context = context;
		this.callback = callback;
		this.cancellable = cancellable;
	}

	/**
	 * Same as the three-argument form, but exceptions from the background work go to h instead of
	 * the default log-and-toast path.
	 */
	public AsyncAction(Context context, ActionCallback<T> callback, boolean cancellable, ExceptionHandler h) {
		this.context = context;
		this.callback = callback;
		this.cancellable = cancellable;
		exceptionHandler = h;
	}

	/**
	 * Defaults to a cancellable progress dialog.
	 */
	public AsyncAction(Context context, ActionCallback<T> callback) {
		this(context, callback, true);
	}

	private Handler handler;
	protected ExceptionHandler exceptionHandler;

	@Override
	public CharSequence getName() {
		return null;
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public void performAction(Object... args) {
		try {
			// Errors while creating the dialog are swallowed, so the background work still starts.
			if (showDialog) {
				progressDialog = ProgressDialog.show(context, null, getActionDescription());
				if (cancellable) {
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							asyncTask.cancel(true);
							Toast.makeText(context, R.string.operation_cancelled, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (Exception ex) {
			// ignore
		}

		// The handler field is set only when the debug_mode preference is true.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (sharedPreferences.getBoolean("debug_mode", false)) {
			handler = new Handler();
		}

		// A new task is built on every call, so asyncTask and the cancel listener always refer to
		// the latest run.
		asyncTask = new AsyncTask<Object, Exception, T>() {
			@Override
			protected T doInBackground(Object... args) {
				try {
					return getResults(args);
				} catch (Exception e) {
					// publishProgress moves the exception to onProgressUpdate on the UI thread,
					// where toasts and handlers can run. Returning null then makes onPostExecute
					// skip the callback.
					publishProgress(e);
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Exception... values) {
				// At most one exception is published per run, so the first element is the one to
				// report.
				Exception error = values[0];
				if (exceptionHandler == null) {
					String msg = error.getMessage();
					Log.e(AsyncAction.class.getSimpleName(), error.getMessage(), error);
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				} else {
					exceptionHandler.handle(error);
				}
			}

			@Override
			protected void onPostExecute(T result) {
				// Errors from dismissal are ignored, including the case where no dialog was
				// created because showDialog was false.
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
					// ignore
				}
				if (result != null) {
					if (callback != null) {
						// Exceptions thrown by the callback are logged and not rethrown.
						try {
							callback.actionPerformed(result);
						} catch (Exception e) {
							ru.dalvilix.safenote.util.Log.e(AsyncAction.class.getSimpleName(), e);
							e.printStackTrace();
						}
					}
				}
			}
		};
		asyncTask.execute(args);
	}

	private AsyncTask<Object, Exception, T> asyncTask;

	private Dialog progressDialog;

	private boolean showDialog = true;

	/**
	 * Returns this so it can be chained, and it takes effect only if called before performAction.
	 */
	public AsyncAction<T> setShowDialog(boolean showForm) {
		this.showDialog = showForm;
		return this;
	}

	/**
	 * Runs on the background thread with the arguments passed to performAction. Throwing reports
	 * the error, and returning null suppresses the callback.
	 */
	protected abstract T getResults(Object... args) throws Exception;

	/**
	 * Text shown as the message of the progress dialog.
	 */
	protected abstract CharSequence getActionDescription();

	/**
	 * Receives exceptions thrown by getResults, on the UI thread.
	 */
	public interface ExceptionHandler {
		void handle(Exception e);
	}

}
