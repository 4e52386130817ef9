// Stand-in for Android-Image-Cropper's CropImageView: an ImageView that shows the whole image and
// marks the crop area, the centred square, dimming the rest; with Guidelines.ON (or ON_TOUCH while
// pressed) it draws the rule-of-thirds lines inside the square.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
        guidePaint.setStrokeWidth(density);
        setClickable(true);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines != null ? guidelines : Guidelines.OFF;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getImageMatrix();
        matrix.mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(imageRect.width(), imageRect.height());
        float left = imageRect.centerX() - side / 2;
        float top = imageRect.centerY() - side / 2;
        float right = left + side;
        float bottom = top + side;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, dimPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && isPressed())) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + side * i / 3, top, left + side * i / 3, bottom, guidePaint);
                canvas.drawLine(left, top + side * i / 3, right, top + side * i / 3, guidePaint);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
