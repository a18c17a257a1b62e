/*
 * A FrameLayout that inflates image_button_view into itself and keeps its image and text children
 * for later calls. Both constructors go through init, so the views are found before setText,
 * setImageDrawable, setTextColor or getText use them. setImageDrawable either shows the icon
 * tinted white or hides it, and setActive dims the whole inflated root.
 */
package eu.pelnemex.conversations.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.xmppmessenger.R;

public class MainMenuButtonView extends FrameLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private static final int[] ATTRS = new int[] {
            android.R.attr.text,
            android.R.attr.textColor,
            android.R.attr.textSize,
            android.R.attr.src };

    public MainMenuButtonView(Context context) {
        super(context);
        init(context, null);
    }

    public MainMenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated with no parent, so the layout params on its XML root are dropped
        // and addView gives it FrameLayout's default params.
        addView(LayoutInflater.from(context).inflate(R.layout.image_button_view, null, false));
        // These ids are looked up through ru.vs.vslib's R class, so image_button_view must contain
        // views with the ids image, text and root.
        mImageView = findViewById(ru.vs.vslib.R.id.image);

        mTextView = findViewById(ru.vs.vslib.R.id.text);
        setTextAppearance_Medium(context, mTextView);
    }

    public void setTextAppearance_Medium(Context context, TextView textView) {
        // Below API 23 (M) only the overload that takes a Context is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setImageDrawable(Drawable drawable, boolean visibleText) {
        mImageView.setImageDrawable(drawable);
        if (drawable != null) {
            mImageView.setVisibility(VISIBLE);
            // SRC_ATOP paints every opaque pixel of the icon white and keeps its transparency.
            mImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            mImageView.setVisibility(GONE);
            // Text is centred only when the icon is removed, and nothing here resets the gravity
            // when a drawable is set again later.
            mTextView.setGravity(Gravity.CENTER);
        }
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setActive(boolean active) {
        // An inactive button is drawn at 20% opacity, but this does not disable clicks.
        findViewById(ru.vs.vslib.R.id.root).setAlpha(active ? 1f : 0.2f);
    }

}
