/*
 * The constructor sets isOn and the knob position from the int state. performClick flips isOn at
 * once, reports the new state to the listener, and animates knobPos toward the new end over 200
 * ms, invalidating on each frame. onDraw derives everything from knobPos: the track colour
 * switches at the halfway point, and the knob centre slides between the two rounded ends.
 */
package com.zalterio.airquality.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * On/off switch: a round track (green when on, grey when off) with a white knob that slides to
 * the other side on a tap; each tap tells the OnSwitchListener the new state.
 */
public class AnimationView extends View {
	/** state 的取值：1 关，2 开 */
	private static final int STATE_ON = 2;

	public interface OnSwitchListener {
		void onSwitch(boolean isSwitchOn);
	}

	private boolean isOn;
	private float knobPos; // 0 = 左(关) .. 1 = 右(开)
	private OnSwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public AnimationView(Context context, int state) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		// Any state other than STATE_ON starts the switch off.
		isOn = state == STATE_ON;
		knobPos = isOn ? 1f : 0f;
		setClickable(true);
	}

	public void setSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 52 x 30 dp; resolveSize keeps it unless the parent's spec is exact
		// or smaller.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public boolean performClick() {
		isOn = !isOn;
		// Starting from the current knobPos rather than from 0 or 1 means a tap during a running
		// animation reverses from wherever the knob is.
		ValueAnimator animator = ValueAnimator.ofFloat(knobPos, isOn ? 1f : 0f);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				knobPos = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
		// The listener hears the new state as soon as the tap is handled, before the animation has
		// finished.
		if (listener != null) {
			listener.onSwitch(isOn);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		int off = Color.rgb(0xCC, 0xCC, 0xCC);
		int on = Color.rgb(0x4C, 0xD9, 0x64);
		paint.setColor(knobPos >= 0.5f ? on : off);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		float pad = 2 * density;
		// Example: w 52 and h 30 give r 15, so the knob centre runs from 15 at knobPos 0 to 37 at
		// knobPos 1.
		float cx = r + (w - 2 * r) * knobPos;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, r, r - pad, paint);
	}
}
