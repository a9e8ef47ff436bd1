/*
 * Keeps the picture's transform in two parts. A fit matrix is rebuilt from the drawable and view
 * sizes each time, and a zoom matrix accumulates the user's pinches and drags. Every change (new
 * drawable, new view size, pinch step, drag step) calls updateMatrix, which composes fit then zoom
 * and installs the result. This way a size change refits the picture without losing the zoom. The
 * scale field mirrors how far the zoom is past the fitted size.
 */
package com.dallato;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is fitted to the view, zoomed with two fingers (never below the
 * fitted size) and dragged with one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom and drag in view pixels, applied after the fit. The identity matrix means the plain
     * fitted picture.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Product of the pinch factors since the last reset. A value of 1 is the fitted size.
     */
    private float scale = 1f;
    /**
     * Coordinates of the previous touch event, from which drag deltas are measured.
     */
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw with the matrix set in updateMatrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming out to or below the fitted size discards all zoom and drag. For example,
                // scale 1.2 times factor 0.8 gives 0.96, so both reset and the picture is fitted
                // again.
                if (scale <= 1f) {
                    scale = 1f;
                    zoom.reset();
                }
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only a one-pointer move pans, and only while zoomed. Two-finger moves are left to the
        // scale detector.
        if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            updateMatrix();
        }
        // The coordinates are stored on every event, including DOWN, so the first MOVE's delta
        // starts where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    // The picture fitted to the view, then the user's zoom and drag.
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // zoom is still null while the ImageView constructor sets a drawable.
        if (drawable == null || zoom == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER fits the whole picture inside the view, keeping its aspect ratio, and centres it.
        // For example, a 48x48 picture in a 320x480 view scales by 320/48 and is shifted down by
        // (480 - 320) / 2 = 80.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies the zoom after the fit, so the zoom's translations are in view
        // pixels.
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
