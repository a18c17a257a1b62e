/*
 * Gives actions default appearance values that subclasses can override: the theme text colour for
 * text, the same colour passed through ThemeUtil.setAlpha with 1f for icons, a transparent
 * background, an empty name, no icon and a text size of 1.
 */
package ru.dalvilix.safenote.util.action;

import android.content.Context;

import androidx.core.content.ContextCompat;

import ru.dalvilix.safenote.util.ThemeUtil;

public abstract class BaseAction implements Action {
	public int getIconColor(Context context) {
		return ThemeUtil.setAlpha(ThemeUtil.getTextColor(context), 1f);
	}

	public int getTextColor(Context context) {
		return ThemeUtil.getTextColor(context);
	}

	public int getBackgroundColor(Context context) {
		return ContextCompat.getColor(context, android.R.color.transparent);
	}

	@Override
	public CharSequence getName() {
		return "";
	}

	@Override
	public int getIcon() {
		return 0;
	}

	public int getTextSize() {
		return 1;
	}
}
