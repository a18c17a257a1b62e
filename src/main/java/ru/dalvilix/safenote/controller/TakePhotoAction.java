/*
 * Starts the camera to take a photo into a given folder, but only if internal storage has room
 * beyond a limit set in prefs. performAction ignores its parameters and subtracts a fixed reserve
 * from the free internal space. If the remainder does not exceed the limit, it shows an HTML
 * dialog with the free space, the limit and the reserve; otherwise it hands the folder to the
 * controller's camera. getName and getIcon return null and 0.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.Action;

public class TakePhotoAction implements Action<String>
{
	private static final String TAG = TakePhotoAction.class.getSimpleName();
	private File mCurDir;
	private ControllerProvider holder;
	private Activity activity;

	public TakePhotoAction(ControllerProvider inHolder, File curDir)
	{
		holder = inHolder;
		// The activity is taken from the controller once, at construction.
		activity = holder.getController().activity;
		mCurDir = curDir;
	}

	@Override
	public void performAction(String... params)
	{
		try
		{
			// This keeps 6291456 bytes (6 MiB) in reserve, while the limit uses decimal megabytes.
			// Example: a limit of 50 gives 50,000,000; with 60,000,000 bytes free,
			// availableAfterReserve is 53,708,544, so the photo is allowed.
			long availableAfterReserve = XIO.getMemorySize_InternalAvailable() - 6291456L;// 6 MB reserve
			long memLimitInBytes = App.getApp(activity).getPrefs().get_internal_memory_limit_mbytes() * 1000000L;
			// Equality counts as too little space, because the comparison is <=.
			if (availableAfterReserve <= memLimitInBytes)
			{
				String msg = new HtmlFmt(activity).w(activity.getString(R.string.internal_memory_exceeded)).br().br().w(activity.getString(R.string.internal_memory_available))
						.w(": ").y(XIO.getMemorySize_InternalAvailable_Formated()).br().br().w(activity.getString(R.string.internal_memory_limit)).w(": ").y(XIO.formatSize(memLimitInBytes))
						.br().br().w(activity.getString(R.string.internal_memory_requested)).w(": ").y("~" + XIO.formatSize(6291456L)).br().br()
						.w(activity.getString(R.string.internal_memory_free_some)).value();
				DlgOk.show(activity, msg);
				return;
			}
			holder.getController().getCamera().takePicture(mCurDir);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	@Override
	public CharSequence getName()
	{
		return null;
	}

	@Override
	public int getIcon()
	{
		return 0;
	}
}
