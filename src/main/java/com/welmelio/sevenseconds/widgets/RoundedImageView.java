/*
 * Draws the view's image inside a rounded rectangle and can stroke a border along the same
 * outline. The rectangle is inset by half the border width, so the centred stroke stays inside the
 * view. Without a radius attribute the corners take half the shorter side of that rectangle.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;

/**
 * ImageView (avatars, photos) that shows its image with rounded corners and an optional border
 * (attributes radius, border_width, border_color); without a radius it is cut to a circle.
 */
public class RoundedImageView extends ImageView {
	private float radius;
	private int borderWidth;
	private int borderColor;
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview_1);
		radius = a.getDimension(R.styleable.roundedimageview_1_radius, -1);
		borderWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_1_border_width, 0);
		// The border colour defaults to opaque white when the attribute is absent.
		borderColor = a.getColor(R.styleable.roundedimageview_1_border_color, 0xFFFFFFFF);
		a.recycle();
		border.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = borderWidth / 2f;
		// Example: with a border width of 6, the rectangle runs from 3 to width-3, and the stroke
		// covers 0 to the full width.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		// The default of -1 selects half the shorter side. Example: a 200x100 view with no border
		// gets r = 50, so both short ends are fully rounded.
		float r = radius < 0 ? Math.min(rect.width(), rect.height()) / 2f : radius;
		clip.reset();
		clip.addRoundRect(rect, r, r, Path.Direction.CW);
		// Restoring before the border is drawn keeps the clip from trimming the outer half of the
		// stroke.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			border.setStrokeWidth(borderWidth);
			border.setColor(borderColor);
			canvas.drawRoundRect(rect, r, r, border);
		}
	}
}
