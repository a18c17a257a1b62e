/*
 * Static helpers that fade, scale and resize views inside a RelativeLayout. The expand and
 * collapse methods use ScaleAnimation, which changes only how the view is drawn, and fill-after
 * keeps the final frame. collapse, original and expandNoAnim change the real layout params and
 * always centre the view in its parent. expandNoAnim clears any running scale first, so it can
 * follow an expand to make the drawn size the real one.
 */
package ru.dalvilix.safenote.util.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class ViewAnimations {

	private static final String TAG = ViewAnimations.class.getSimpleName();

	/**
	 * Resets the view to its current width and a content-driven height, centred in its parent,
	 * which must be a RelativeLayout for these params to apply.
	 */
	public static void original(View view) {

		Log.d(TAG, "original: ");

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the centring rule on.
		p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		view.setLayoutParams(p);
	}

	/**
	 * Fades every child to alpha 1 or 0 over duration milliseconds and runs onAnimationEnd when
	 * the fade of the last child ends. With no children it never runs.
	 */
	public static void setChildInvisible(ViewGroup v, boolean invisible, long duration, Runnable onAnimationEnd) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);

			if (!invisible) {
				int finalI = i;
				child
					.animate()
					.alpha(1)
					.setDuration(duration)
					.setListener(
						new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// The index is compared with the child count at the time the fade
							// ends, so adding or removing children during the fade changes which
							// listener runs the callback.
							if (finalI == v.getChildCount() - 1) {
								if (onAnimationEnd != null) {
									onAnimationEnd.run();
								}
							}
						}
					}
				);
			}
			else {
				int finalI = i;
				child
					.animate()
					.alpha(0)
					.setDuration(duration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (finalI == v.getChildCount() - 1) {
								if (onAnimationEnd != null) {
									onAnimationEnd.run();
								}
							}
						}
					});
			}
		}
	}

	/**
	 * Scales v vertically around its centre, from heightFrom to heightTo, both taken as ratios of
	 * currentHeight. For example, currentHeight 200, heightFrom 100 and heightTo 300 scale from
	 * 0.5 to 1.5. A currentHeight of zero gives factors that are not finite.
	 */
	public static void expand(View v, int currentHeight, int heightFrom, int heightTo, Runnable onAnimationEnd, long duration) {

		Log.d(TAG, "expand: ");

		float fromY = (float) currentHeight;
		float toY = ((float) heightTo) / fromY;
		// fromY holds the reference height, not a scale, and fromY2 is the starting scale.
		float fromY2 = ((float) heightFrom) / fromY;

		Log.d(TAG, "expand: duration = " + duration);
		Log.d(TAG, "expand: currentHeight = " + currentHeight);
		Log.d(TAG, "expand: heightFrom = " + heightFrom);
		Log.d(TAG, "expand: heightTo = " + heightTo);
		Log.d(TAG, "expand: fromY = " + fromY2);
		Log.d(TAG, "expand: toY = " + toY);

		ScaleAnimation a = new ScaleAnimation(
			1f, 1f, fromY2, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
		);

		a.setDuration(duration);
		// Fill-after keeps the last scaled frame on screen after the animation, because the layout
		// size itself is unchanged.
		a.setFillAfter(true);

		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "onAnimationEnd: ");

				if (onAnimationEnd != null) {
					onAnimationEnd.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		v.startAnimation(a);
	}

	/**
	 * Scales v from its current drawn height toward heightTo. For example, a height of 200 and
	 * heightTo of 50 scale from 1 to 0.25. A target of 0 is replaced by 0.1, so the end scale is
	 * tiny but not exactly zero.
	 */
	public static void expand(View v, int heightTo, Runnable onAnimationEnd, long duration) {

		Log.d(TAG, "expand: ");

		// A view that has not been laid out yet has height 0, which makes toY infinite or NaN.
		float vHeight = v.getHeight();
		float fromY = 1f;
		float toY = (heightTo == 0 ? 0.1f : heightTo) / vHeight;

		Log.d(TAG, "expand: v.getHeight() = " + v.getHeight());
		Log.d(TAG, "expand: toView.getHeight() = " + heightTo);
		Log.d(TAG, "expand: toY = " + toY);

		ScaleAnimation a = new ScaleAnimation(
			1f, 1f, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
		);

		a.setDuration(duration);
		a.setFillAfter(true);

		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "onAnimationEnd: ");

				if (onAnimationEnd != null) {
					onAnimationEnd.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		v.startAnimation(a);
	}

	/**
	 * Sets the real height of v to the current height of toView and centres it. v must have
	 * RelativeLayout params, or the cast throws ClassCastException.
	 */
	public static void expandNoAnim(View v, View toView) {

		Log.d(TAG, "expandNoAnim: ");

		// Clearing the animation drops any fill-after scale, so the new layout height is not
		// scaled a second time.
		v.clearAnimation();

		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		layoutParams.height = toView.getHeight();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		v.setLayoutParams(layoutParams);
	}

	/**
	 * Shrinks v vertically to nothing around its centre over one second, then gives it zero-height
	 * layout params so it stays collapsed and takes no space.
	 */
	public static void collapse(View v) {
		Log.d(TAG, "collapse: ");

		ScaleAnimation a = new ScaleAnimation(
			1, 1, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
		);

		a.setDuration(1000);
		a.setFillAfter(true);

		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "onAnimationEnd: ");
				// The new params replace any other rules or margins the view had, keeping only its
				// width and the centring rule.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(v.getWidth(), 0);
				p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

				v.setLayoutParams(p);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		v.startAnimation(a);
	}
}
