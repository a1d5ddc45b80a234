/*
 * Draws the view's image cut to a circle that fits the shorter side, with up to two stroked rings
 * around it. The constructor reads two ring colours and one shared thickness. A colour of 0 leaves
 * that ring out. onDraw shrinks the circle by one thickness for each ring that is drawn, draws the
 * image clipped to that circle, then strokes the rings outward from its edge.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;

/**
 * ImageView that shows its image cut to a circle, optionally inside an inner and an outer ring
 * (attributes border_inside_color, border_outside_color, border_thickness).
 */
public class RoundImageView extends ImageView {
	private int insideColor;
	private int outsideColor;
	private int thickness;
	private final Path clip = new Path();
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		thickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		a.recycle();
		ring.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Example: a 100x80 view with thickness 4 and both colours set gives radius 40, two rings
		// and an image radius of 32.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float imageRadius = radius - rings * thickness;
		clip.reset();
		clip.addCircle(cx, cy, imageRadius, Path.Direction.CW);
		// save and restore keep the clip to the image alone, so the rings drawn after it are not
		// clipped away.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (thickness > 0) {
			ring.setStrokeWidth(thickness);
			// A stroke is centred on its circle, so half a thickness out puts the ring's inner
			// edge on the image edge. In the example, 34 covers 32 to 36 and the outer ring at 38
			// covers 36 to 40.
			float r = imageRadius + thickness / 2f;
			if (insideColor != 0) {
				ring.setColor(insideColor);
				canvas.drawCircle(cx, cy, r, ring);
				r += thickness;
			}
			if (outsideColor != 0) {
				ring.setColor(outsideColor);
				canvas.drawCircle(cx, cy, r, ring);
			}
		}
	}
}
