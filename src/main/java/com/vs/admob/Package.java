/*
 * Mutable holder for a package name, title, app name and icon.
 */
package com.vs.admob;

import android.graphics.drawable.Drawable;

public class Package {
	public String packageName;
	public String title;
	public String appName;
	public Drawable icon;
}
