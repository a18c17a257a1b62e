/*
 * Stores the theme choice and a text-size step in a private SharedPreferences file and applies
 * them. setTheme picks one of three styles by stored theme id; theme names and styles line up by
 * position 0 to 2. The setTextSize variants resize a TextView relative to a default size cached in
 * a static field. The first TextView seen fixes that base for the whole process. The text-size
 * index is also cached statically, and saveTextSize keeps it in step with storage. Colors are read
 * from attributes of the context's current theme.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import ru.dalvilix.safenote.R;

public class ThemeUtil {
  public static final String PREFS = "PrefsThemeUtil";
  public static final String PREFS_CURRENT_THEME = "prefs_current_theme";
  public static final String PREFS_TEXT_SIZE_INDEX = "prefs_text_size_index";
  private static final String TAG = ThemeUtil.class.getSimpleName();

  public static ShapeDrawable drawCircle(int w, int h, int color) {
    ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
    mDrawable.setIntrinsicHeight(h);
    mDrawable.setIntrinsicWidth(w);
    mDrawable.getPaint().setColor(color);
    return mDrawable;
  }

  /**
   * -1 means the index has not been loaded from preferences yet.
   */
  public static int mTextSizeIndex = -1;
  /**
   * 0 means unset; the first TextView passed to a setTextSize variant supplies the value, in
   * pixels.
   */
  public static float mDefaultTextSize = 0;

  /**
   * Reads preferences only once; with nothing stored the index defaults to 2.
   */
  private static void forceInitTextSizeIndex(Context context) {
    if (mTextSizeIndex == -1) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      mTextSizeIndex = prefs.getInt(PREFS_TEXT_SIZE_INDEX, 2);
    }
  }

  public static void setTextSize(Context context, TextView tv) {
    if (mDefaultTextSize == 0)
      mDefaultTextSize = tv.getTextSize();
    forceInitTextSizeIndex(context);
    float newSize;
    // Offsets in pixels: with a base of 30, index 2 gives 36 and index 3 gives 42; any index
    // outside 0 to 2 takes the largest step.
    if (mTextSizeIndex == 0)
      newSize = mDefaultTextSize - 3;
    else if (mTextSizeIndex == 1)
      newSize = mDefaultTextSize - 0;
    else if (mTextSizeIndex == 2)
      newSize = mDefaultTextSize + 6;
    else
      newSize = mDefaultTextSize + 12;
    if (newSize != tv.getTextSize())
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
  }

  public static void setTextSizeSmall(Context context, TextView tv) {
    if (mDefaultTextSize == 0)
      mDefaultTextSize = tv.getTextSize();
    forceInitTextSizeIndex(context);
    float newSize;
    // Smaller offsets than setTextSize: with a base of 30, index 2 gives 28.
    if (mTextSizeIndex == 0)
      newSize = mDefaultTextSize - 7;
    else if (mTextSizeIndex == 1)
      newSize = mDefaultTextSize - 5;
    else if (mTextSizeIndex == 2)
      newSize = mDefaultTextSize - 2;
    else
      newSize = mDefaultTextSize + 4;
    if (newSize != tv.getTextSize())
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
  }

  public static void saveTextSize(Context context, int index) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // apply() writes in the background; the static cache is set right away, so later calls in this
    // process see the new index.
    prefs
        .edit()
        .putInt(PREFS_TEXT_SIZE_INDEX, index)
        .apply();
    mTextSizeIndex = index;
  }

  public static int getTextSizeIndex(Context context) {
    if (mTextSizeIndex == -1) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      mTextSizeIndex = prefs.getInt(PREFS_TEXT_SIZE_INDEX, 2);
    }
    return mTextSizeIndex;
  }

  public static List<String> getThemeNamesAsList(Context c) {
    return Arrays.asList(getThemeNames(c));
  }

  public static String getCurrentThemeName(Context c) {
    String[] themeNames = getThemeNames(c);
    // getThemeId outside 0 to 2 throws ArrayIndexOutOfBoundsException here and in setTheme.
    return themeNames[getThemeId(c)];
  }

  public static String[] getThemeNames(Context c) {
    // Order must match the styles array in setTheme, position for position.
    return new String[]{c.getString(R.string.black_and_blue), c.getString(R.string.black), c.getString(R.string.black_and_white)};
  }

  public static void setThemeId(Context context, int id) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // commit() writes synchronously and blocks the caller, unlike the apply() in saveTextSize.
    prefs.edit().putInt(PREFS_CURRENT_THEME, id).commit();
  }

  public static int getThemeId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    return prefs.getInt(PREFS_CURRENT_THEME, 0);
  }

  public static void setTheme(Activity act) {
    // Activity.setTheme takes effect only for views inflated after it, so this must run before the
    // content view is set.
    act.setTheme(new int[]{R.style.NotepadBlackAndBlue, R.style.NotepadBlack, R.style.NotepadBlackAndWhite}[getThemeId(act)]);
  }

  public static void recreateTheme(Activity a) {
    // recreate() rebuilds the activity, so its creation code runs again and can apply a newly
    // stored theme.
    a.recreate();
  }

  public static int getAttrColor(Context c, int attr) {
    TypedArray ta = c.getTheme().obtainStyledAttributes(new int[]{attr});
    // 0xFF00FF is the fallback when the attribute is missing; its alpha byte is 0, so it is fully
    // transparent. The array must not be used after recycle().
    int result = ta.getColor(0, 0xFF00FF);
    ta.recycle();
    return result;
  }

  public static int getTextColor(Context c) {
    return getAttrColor(c, R.attr.myColorText);
  }

  public static int getBackgroundColor(Context c) {
    return getAttrColor(c, android.R.attr.colorBackground);
  }

  public static int getButtonTextColor(Context c) {
    return getAttrColor(c, R.attr.myColorButtonText);
  }

  public static int setAlpha(int color, float factor) {
    // Only alpha is scaled: alpha 128 with factor 0.5 gives 64, and red, green and blue are kept.
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  public static void setDefaultTextColor(Context c, TextView tv) {
    int iTextColor = getTextColor(c);
    tv.setTextColor(iTextColor);
  }

  public static void setImageViewColor(Context c, ImageView referentImageView, int iTextColor) {
    // SRC_ATOP paints the color over the image's opaque pixels and keeps its transparent ones.
    referentImageView.setColorFilter(iTextColor, PorterDuff.Mode.SRC_ATOP);
  }

  public static Drawable getDrawable(Context c, int resourceId) {
    return ContextCompat.getDrawable(c, resourceId);
  }

  public static void setDrawableToTextView(Context c, TextView tv, int resourceId) {
    Drawable drawable = getDrawable(c, resourceId);
    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
  }

  public static boolean screenIsPortrait(Context c) {
    return c.getString(R.string.screen_portrait).equals("true");
  }

  public static int screenGetInch(Context c) {
    // Integer.valueOf throws NumberFormatException when the resource string is not a whole number.
    return Integer.valueOf(c.getString(R.string.screen_inch));
  }
}
