/*
 * A Button styled entirely from RoundCornerButton attributes. init builds rounded GradientDrawable
 * backgrounds and text colours for the disabled, pressed, selected and default states. A colour
 * value of 0 is treated as unset, so that state is left out. An optional drawable is kept in
 * drawableRight, kept in step with the button's state, and painted centred over the normal content
 * in onDraw.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvolio.core.R;

public class RoundCornerButton extends Button {

	/**
	 * Despite its name, this drawable is drawn in the centre. Its bounds always start at 0,0 at
	 * its intrinsic size, which onDraw relies on.
	 */
	private Drawable drawableRight;

	public RoundCornerButton(Context context) {
		this(context, null);
	}

	public RoundCornerButton(Context context, AttributeSet attrs) {
		// The fallback style comes from the customButtonStyle theme attribute.
		this(context, attrs, R.attr.customButtonStyle);
	}

	public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);

	}

	private void init(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundCornerButton, 0, 0);
		int rcbCornerRadius = a.getDimensionPixelOffset(
				R.styleable.RoundCornerButton_rcbCornerRadius, 0);

		int rcbBackgroundColor = a.getColor(
				R.styleable.RoundCornerButton_rcbBackgroundColor, 0);
		int rcbBackgroundColorPressed = a.getColor(
				R.styleable.RoundCornerButton_rcbBackgroundColorPressed, 0);
		int rcbBackgroundColorDisabled = a.getColor(
				R.styleable.RoundCornerButton_rcbBackgroundColorDisabled, 0);
		int rcbBackgroundColorSelected = a.getColor(
				R.styleable.RoundCornerButton_rcbBackgroundColorSelected, 0);

		// The 0x000000 default equals 0, so when no text colour is set the check below adds no
		// default text entry.
		int rcbTexColor = a.getColor(R.styleable.RoundCornerButton_rcbTextColor,
				0x000000);
		int rcbTextColorPressed = a.getColor(
				R.styleable.RoundCornerButton_rcbTextColorPressed, 0);
		int rcbTextColorDisabled = a.getColor(
				R.styleable.RoundCornerButton_rcbTextColorDisabled, 0);
		int rcbTextColorSelected = a.getColor(
				R.styleable.RoundCornerButton_rcbTextColorSelected, 0);

		// This local shadows the field. It is installed only at the end, through
		// setCenterDrawable, which also binds it to the view.
		Drawable drawableRight = a
				.getDrawable(R.styleable.RoundCornerButton_rcbDrawableCenter);

		a.recycle();

		// States are added from most to least specific because StateListDrawable uses the first
		// entry that matches. Disabled beats pressed, pressed beats selected, and the empty set
		// added last matches any state.
		StateListDrawable bgSelector = null;
		if (rcbBackgroundColorDisabled != 0) {
			GradientDrawable drawableDisabled = new GradientDrawable();
			drawableDisabled.setColor(rcbBackgroundColorDisabled);
			drawableDisabled.setCornerRadius(rcbCornerRadius);
			bgSelector = new StateListDrawable();
			bgSelector.addState(new int[] { -android.R.attr.state_enabled },
					drawableDisabled);
		}

		if (rcbBackgroundColorPressed != 0) {
			GradientDrawable drawablePressed = new GradientDrawable();
			drawablePressed.setColor(rcbBackgroundColorPressed);
			drawablePressed.setCornerRadius(rcbCornerRadius);
			if (bgSelector == null) {
				bgSelector = new StateListDrawable();
			}
			bgSelector.addState(new int[] { android.R.attr.state_pressed },
					drawablePressed);
		}

		if (rcbBackgroundColorSelected != 0) {
			GradientDrawable drawableSelected = new GradientDrawable();
			drawableSelected.setColor(rcbBackgroundColorSelected);
			drawableSelected.setCornerRadius(rcbCornerRadius);
			if (bgSelector == null) {
				bgSelector = new StateListDrawable();
			}
			bgSelector.addState(new int[] { android.R.attr.state_selected },
					drawableSelected);
		}

		if (rcbBackgroundColor != 0) {
			GradientDrawable drawableNormal = new GradientDrawable();
			drawableNormal.setColor(rcbBackgroundColor);
			drawableNormal.setCornerRadius(rcbCornerRadius);
			if (bgSelector == null) {
				bgSelector = new StateListDrawable();
			}
			bgSelector.addState(new int[] {}, drawableNormal);
		}

		// There are at most four text-colour entries, and i counts how many slots are filled, in
		// the same priority order as the backgrounds.
		int[][] states = new int[4][];
		int[] colors = new int[4];
		int i = 0;

		if (rcbTextColorDisabled != 0) {
			states[i] = new int[] { -android.R.attr.state_enabled };
			colors[i] = rcbTextColorDisabled;
			i++;
		}

		if (rcbTextColorPressed != 0) {
			states[i] = new int[] { android.R.attr.state_pressed };
			colors[i] = rcbTextColorPressed;
			i++;
		}

		if (rcbTextColorSelected != 0) {
			states[i] = new int[] { android.R.attr.state_selected };
			colors[i] = rcbTextColorSelected;
			i++;
		}

		if (rcbTexColor != 0) {
			states[i] = new int[] {};
			colors[i] = rcbTexColor;
			i++;
		}

		// With no background colour set at all, the background from the style stays as it is.
		if (bgSelector != null)
			setBackgroundDrawable(bgSelector);

		if (i != 0) {
			ColorStateList colorList;
			// The arrays are trimmed to the i filled entries so that no null state slot reaches
			// ColorStateList. Example: if only pressed and normal are set, i is 2 and both arrays
			// get length 2.
			if (i < states.length) {
				int[][] newStates = new int[i][];
				int[] newColors = new int[i];
				for (int j = 0; j < i; j++) {
					newStates[j] = states[j];
					newColors[j] = colors[j];
				}
				colorList = new ColorStateList(newStates, newColors);
			} else {
				colorList = new ColorStateList(states, colors);
			}
			setTextColor(colorList);
		}
		setCenterDrawable(drawableRight);
	}

	/**
	 * Sets the Drawable (if any) to be drawn in the center of this button.
	 *
	 * @param resId
	 *            The resource identifier of the drawable, or 0 for no drawable.
	 */
	public void setCenterDrawableResource(@DrawableRes int resId) {
		Drawable d = null;
		if (resId != 0) {
			d = ContextCompat.getDrawable(getContext(), resId);
		}
		setCenterDrawable(d);
	}

	/**
	 * Sets the Drawable (if any) to be drawn in the center of this button.
	 */
	public void setCenterDrawable(Drawable right) {
		// The old drawable is detached first so that it no longer invalidates or schedules against
		// this view.
		if (drawableRight != null) {
			drawableRight.setCallback(null);
			unscheduleDrawable(drawableRight);
		}
		// The new drawable takes the button's current state right away, instead of waiting for the
		// next state change.
		int[] state = getDrawableState();
		if (right != null) {
			if (right.isStateful()) {
				right.setState(state);
			}
			right.setBounds(0, 0, right.getIntrinsicWidth(),
					right.getIntrinsicHeight());
			// Setting this view as the callback lets the drawable's own invalidations and
			// animations redraw the button.
			right.setCallback(this);
		}
		drawableRight = right;
		invalidate();
	}

	/**
	 * Forwards each state change of the button to a stateful centre drawable, for example so that
	 * it reacts to being pressed.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] state = getDrawableState();

		if (drawableRight != null && drawableRight.isStateful()) {
			drawableRight.setState(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawableRight != null) {
			Rect r = drawableRight.getBounds();
			canvas.save();
			// Because the bounds start at 0, right and bottom equal the drawable's size. Example:
			// a 200 px wide button and a 40 px drawable give a shift of 80.
			canvas.translate((this.getWidth() - r.right) / 2, (this.getHeight() - r.bottom) / 2);
			drawableRight.draw(canvas);
			canvas.restore();
		}
	}
}
