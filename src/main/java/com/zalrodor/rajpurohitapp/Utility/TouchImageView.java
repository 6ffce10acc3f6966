package com.zalrodor.rajpurohitapp.Utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, lets the user pinch to zoom it up to MAX_SCALE
 * times and drag it while zoomed, keeping the image inside the view. The listener hears every
 * move and zoom.
 */
public class TouchImageView extends ImageView {
	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_SCALE = 3f;
	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener listener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The scale is clamped to 1..MAX_SCALE and the matrix is scaled by the
						// ratio. For example, at scale 2 a factor of 2 gives 3, so the matrix
						// grows by 1.5.
						float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
						scale = newScale;
						moved();
						return true;
					}
				});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole image centred in the view, unzoomed. */
	private void fit() {
		Drawable d = getDrawable();
		// Skipped before layout, when the width is 0, and for drawables with no intrinsic size.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The scale resets to 1, so dragging stays off until the next zoom.
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, and the drag below uses the same events.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag works only with one finger and only while zoomed.
			if (event.getPointerCount() == 1 && scale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				moved();
			}
			// last is updated even when not dragging, so the image does not jump when a drag
			// begins after a pinch.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// drag on from the finger that stays down
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(stays), event.getY(stays));
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Moves the image back inside the view, shows the new matrix and tells the listener. */
	private void moved() {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			// Applied after every zoom and drag, so the image never leaves a gap inside the view.
			matrix.postTranslate(inside(r.left, r.width(), getWidth()), inside(r.top, r.height(), getHeight()));
		}
		setImageMatrix(matrix);
		if (listener != null)
			listener.onMove();
	}

	/** The shift along one axis that centres an image smaller than the view, or closes a gap at its edges. */
	private static float inside(float start, float size, float view) {
		// View 100, image 60 starting at 10: shift 10, which centres it at 20. View 100, image 150
		// starting at 20: shift -20. The same image starting at -70 (right edge at 80): shift 20.
		if (size <= view)
			return (view - size) / 2 - start;
		if (start > 0)
			return -start;
		if (start + size < view)
			return view - start - size;
		return 0;
	}
}
