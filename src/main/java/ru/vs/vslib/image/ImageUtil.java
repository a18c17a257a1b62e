/*
 * Small view and display helpers. One tints an ImageView with a solid color. The other returns the
 * current display size in pixels as a Size built from float width and height.
 */
package ru.vs.vslib.image;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Display;
import android.widget.ImageView;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    public static void setImageViewColor(ImageView iv, int color) {
        // SRC_IN keeps the image's alpha shape and replaces its colors with the given color.
        iv.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }


    public static Size getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        float width;
        float height;

        // Display.getSize exists from API 13; older devices fall back to the older getWidth and
        // getHeight calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        return new Size(width, height);
    }


}
