/*
 * Provides sort type names in two forms. Localized labels are read from string resources through a
 * Context, and the fixed identifiers AZ, TIME and TYPE do not depend on locale.
 */
package ru.dalvilix.safenote.controller;

import android.content.Context;

import ru.dalvilix.safenote.R;

public class SortType
{
	public static String getTIME_Local(Context context)
	{
		return context.getString(R.string.sort_type_local_time);
	}

	public static String getAZ_Local(Context context)
	{
		return context.getString(R.string.sort_type_local_az);
	}

	public static String getTYPE_Local(Context context)
	{
		return context.getString(R.string.sort_type_local_type);
	}

	public static String getAZ()
	{
		return "AZ";
	}

	public static String getTIME()
	{
		return "TIME";
	}

	public static String getTYPE()
	{
		return "TYPE";
	}
}
