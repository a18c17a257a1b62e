/*
 * Handles actions from the settings screen through the controller reached via the BaseTask host.
 * These actions lock with the password, store the lock interval on passLockTask, and switch to the
 * backup or IO screen. The fragment arguments are not read. Failures are logged, except in
 * onSetPassLockInterval, which has no try.
 */
package ru.dalvilix.safenote.controller;

import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.fragment.SettingsFragment;
import ru.dalvilix.safenote.util.Log;

public class SettingsTask extends BaseTask
{
	private static final String TAG = SettingsTask.class.getSimpleName();

	public SettingsTask(ControllerProvider inHolder)
	{
		super(inHolder);
	}

	public void onPassLock(SettingsFragment fragment)
	{
		try
		{
			host.getController().onPassLock();
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	public void onSetPassLockInterval(SettingsFragment fragment,int seconds)
	{
		host.getController().passLockTask.mLockIntervalSeconds = seconds;
	}

	public void onLaunchBackup(SettingsFragment fragment)
	{
		Log.d(TAG, "onLaunchBackup");
		try
		{
			FragmentLauncher.launchBackup(host);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	public void onCancel(SettingsFragment fragment)
	{
		try
		{
			FragmentLauncher.launchIO(host);
		}
		catch (Exception e)
		{
			Log.e(TAG, e);
		}
	}
}
