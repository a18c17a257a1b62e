/*
 * Answers two package questions through PackageManager.
 */
package com.vs.admob;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vs.log.Log;

public class ProKey {

	private static final String TAG = ProKey.class.getSimpleName();

	/**
	 * True only when both packages are installed and signed with matching certificates; a missing
	 * package gives a non-match result, so this returns false.
	 */
	public static boolean isProInstalled(Context context, String proKeyPackageName) {
		return context.getPackageManager().checkSignatures(
				context.getPackageName(), proKeyPackageName)
				== PackageManager.SIGNATURE_MATCH;
	}

	/**
	 * Flags 0 asks for basic info only; a NameNotFoundException means the package is not
	 * installed.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		Log.d(TAG, "isPackageInstalled: ");
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

}
