package com.vs.dialog;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

/**
 * Tints a drawable with one colour on every API level; a null drawable is ignored.
 */
class XDrawableCompat {

    static void setColorFilter(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        }
    }
}
