/*
 * Shows an integer in one TextView and animates changes one unit at a time. setValue slides the
 * text up when the target is lower, or down when it is higher. When each slide ends, it shows the
 * next value toward the target, resets the offset and calls setValue again until the target is
 * reached. setValue_withoutAnimation sets the text directly, and getValue parses whatever is
 * displayed.
 */
package ru.dalvilix.safenote.util;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.dalvilix.safenote.R;

public class DigitTextView2 extends FrameLayout {
    TextView currentTextView;

    public DigitTextView2(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public DigitTextView2(Context context) {
	super(context);
	init(context);
    }

    private void init(Context context) {
	LayoutInflater.from(context).inflate(R.layout.digit_text_view_2, this);

	currentTextView = getRootView().findViewById(
		R.id.currentTextView);

	// The text is still empty here, so setValue writes 0 at once and no animation runs.
	setValue(0);
    }

    public int getValue() {
	// Reads the number on screen, so during an animation it returns the step being shown, not the
	// final target.
	return Integer.parseInt(currentTextView.getText().toString());
    }

    /**
     * Sets the new value of the counter.
     */
    public void setValue_withoutAnimation(final int value) {
	currentTextView.setText(String.format(Locale.getDefault(), "%d", value));
    }

    /**
     * Length of each one-unit slide in milliseconds; going from 3 to 7 takes four slides, about
     * one second.
     */
    private static int ANIMATION_DURATION = 250;

    /**
     * Sets the new value of the counter.
     */
    public void setValue(final int value) {
	// An empty text is first filled with the target, so the parse below succeeds and old and new
	// values are equal.
	if (currentTextView.getText() == null
		|| currentTextView.getText().length() == 0) {
	    currentTextView.setText(String.format(Locale.getDefault(), "%d",
		    value));
	}

	final int oldValue = Integer.parseInt(currentTextView.getText()
		.toString());

	// For 5 to 3: slide up, show 4, reset, call again with old value 4, slide up, show 3, stop.
	if (oldValue > value) {
	    currentTextView
		    .animate()
		    .translationY(-getHeight())
		    .setDuration(ANIMATION_DURATION)
		    .setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
			    currentTextView.setText(String.format(
				    Locale.getDefault(), "%d", oldValue - 1));
			    currentTextView.setTranslationY(0);

			    // The recursion stops once the step just shown equals the target.
			    if (oldValue - 1 != value) {
				setValue(value);
			    }
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		    }).start();
	} else if (oldValue < value) {
	    // A higher target slides the text down by the view's height on each step.
	    currentTextView
		    .animate()
		    .translationY(getHeight())
		    .setDuration(ANIMATION_DURATION)
		    .setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
			    currentTextView.setText(String.format(
				    Locale.getDefault(), "%d", oldValue + 1));

			    currentTextView.setTranslationY(0);
			    if (oldValue + 1 != value) {
				setValue(value);
			    }
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		    }).start();
	}
    }

}
