/*
 * LinearLayout that inflates view_shadow_top into itself; having only the XML-inflation
 * constructor, it is meant to be declared in layout files.
 */
package ru.dalvilix.safenote.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ru.dalvilix.safenote.R;

public class ShadowTop extends LinearLayout {
    private final static String TAG = ShadowTop.class.getSimpleName();

    public ShadowTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_shadow_top, this);
    }
}
