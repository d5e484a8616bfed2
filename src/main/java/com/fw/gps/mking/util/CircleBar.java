/*
 * Draws a ring gauge: a dark grey full-circle track, then a coloured arc from the top running
 * clockwise for value / max of the turn, with the value and unit A centred and unit B below. Each
 * setter stores its value and calls invalidate so the next onDraw uses it; update sets the value
 * at once or animates it, with every frame redrawing the view.
 */
package com.fw.gps.mking.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A ring gauge: the arc covers value / max of the circle in the set colour, with the value and
 * unit A in the middle and unit B under it.
 */
public class CircleBar extends View {
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/**
	 * Keeps at most one decimal: 12.5 shows as "12.5" and 13.0 as "13".
	 */
	private DecimalFormat format = new DecimalFormat("0.#");
	private String unitA = "";
	private String unitB = "";
	private float maxNum = 100;
	private float value;
	/**
	 * Held so that a later update can cancel a running animation before starting its own.
	 */
	private ValueAnimator animator;

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.DKGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setColor(int r, int g, int b) {
		arcPaint.setColor(Color.rgb(r, g, b));
		invalidate();
	}

	public void setUnitA(String unitA) {
		this.unitA = unitA;
		invalidate();
	}

	public void setUnitB(String unitB) {
		this.unitB = unitB;
		invalidate();
	}

	public void setMaxNum(float maxNum) {
		this.maxNum = maxNum;
		invalidate();
	}

	/**
	 * Moves the shown value to the new one over durationMs; 0 shows it at once.
	 */
	public void update(float newValue, int durationMs) {
		// Without this cancel an older animation would keep writing value, and the two would fight
		// frame by frame.
		if (animator != null) {
			animator.cancel();
		}
		if (durationMs <= 0) {
			value = newValue;
			invalidate();
			return;
		}
		// Starts from the value on screen now, which may be partway through a cancelled animation.
		animator = ValueAnimator.ofFloat(value, newValue);
		animator.setDuration(durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				value = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For a 200 by 300 view: size 200, stroke 20, radius 80, so the stroke's outer edge sits
		// 90 from the centre, 10 inside the short side.
		float radius = size / 2 - stroke;
		trackPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// Clamped to 0..1, so a value above max draws a full ring and a negative one draws none; a
		// max of 0 or less draws no arc instead of dividing by it.
		float share = maxNum > 0 ? Math.max(0, Math.min(1, value / maxNum)) : 0;
		canvas.drawArc(oval, -90, 360 * share, false, arcPaint);
		textPaint.setTextSize(radius / 2.5f);
		canvas.drawText(format.format(value) + unitA, cx, cy, textPaint);
		textPaint.setTextSize(radius / 4);
		canvas.drawText(unitB, cx, cy + radius / 2.5f, textPaint);
	}
}
