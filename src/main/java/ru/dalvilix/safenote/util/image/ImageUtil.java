/*
 * Reads the width and height in pixels of the activity's default display and returns them as a
 * Size, logging both values at debug level first.
 */
package ru.dalvilix.safenote.util.image;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import ru.dalvilix.safenote.util.Log;
import ru.vs.vslib.image.Size;

public class ImageUtil {
    private final static String TAG = ImageUtil.class.getSimpleName();

    public static Size getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        float screenWidth;
        float screenHeight;
        // From API 13 the size comes from getSize filling a Point; older versions fall back to the
        // deprecated getWidth and getHeight.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }else{
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        Log.d(TAG,"screenWidth",screenWidth);
        Log.d(TAG,"screenHeight",screenHeight);
        return new Size(screenWidth,screenHeight);
    }
}
