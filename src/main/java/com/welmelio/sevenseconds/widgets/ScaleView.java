/*
 * ImageView that fixes one dimension from the other using a width:height ratio. With type 0 the
 * height follows the given width; any other type makes the width follow the given height.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;

public class ScaleView extends ImageView {
    private int mRatioWidth;
    private int mRatioHeight;
    private int type;

    /**
     * This constructor leaves type at 0, so the height always follows the width.
     */
    public ScaleView(Context context, int width, int height) {
        super(context);
        this.mRatioWidth = width;
        this.mRatioHeight = height;
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Missing attributes fall back to a 1:1 ratio and type 0.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // Indices into R.styleable.ScaleView: width ratio, height ratio, measure type
        mRatioWidth = tArray.getInteger(0, 1);
        mRatioHeight = tArray.getInteger(1, 1);
        type = tArray.getInt(2, 0);
        tArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // Example: with a 16:9 ratio and width 1080, the ratio is 0.5625 and the height is
            // ceil(607.5) = 608, forced with EXACTLY.
            float ratio = (float) this.mRatioHeight / this.mRatioWidth;
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = (int) Math.ceil(w * ratio);
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
        } else {
            // Example: with a 16:9 ratio and height 900, the width becomes ceil(1600.0) = 1600,
            // while the original height spec is passed through unchanged.
            float ratio = (float) this.mRatioWidth / this.mRatioHeight;
            int h = MeasureSpec.getSize(heightMeasureSpec);
            int w = (int) Math.ceil(h * ratio);
            int wdithSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            super.onMeasure(wdithSpec, heightMeasureSpec);
        }
    }
}
