/*
 * Custom view that draws a loaded photo under a frame bitmap and lets the user pan, pinch-zoom and
 * rotate the photo. onTouchEvent feeds every event to three detectors. Their listeners update
 * movePositionX/Y, scaleFactor and rotationFactor and then call invalidate. onDraw applies those
 * values to the canvas for the photo and draws the frame stretched over the whole view, using the
 * size recorded in onMeasure.
 */
package com.dalnolor.velraria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almeros.android.multitouch.RotateGestureDetector;
import com.velraria.dettol.R;
import com.dalnolor.velraria.utils.ExternalStorageBitmapLoader;

import java.io.IOException;

public class PhotoEditView extends View {

	private static final String TAG = PhotoEditView.class.getSimpleName();
	private final GestureDetector moveGestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	private final RotateGestureDetector rotateGestureDetector;
	private final Matrix translate = new Matrix();
	/**
	 * Zoom applied in drawPhoto; starts at 1, and onScale keeps it within 0.1 to 5.
	 */
	private float scaleFactor;
	/**
	 * Rotation in degrees passed to Canvas.rotate, where positive turns clockwise; starts at 0.
	 */
	private float rotationFactor;
	private Bitmap photo;
	private final Bitmap frame;

	/**
	 * Accumulated pan offset in view pixels, changed only through onMove.
	 */
	private float movePositionX;
	private float movePositionY;
	/**
	 * Set in onMeasure and used by drawFrame as the destination rectangle; zero until the view has
	 * been measured.
	 */
	private int parentWidth;
	private int parentHeight;
	
	private Context mContext;

	public PhotoEditView(Context context, Bitmap frame, String savedPhotoPath) {
		super(context);
		this.mContext = context;
		scaleFactor = 1.f;
		rotationFactor = 0.0f;
		moveGestureDetector = new GestureDetector(context, new GestureListener(
				this));
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleListener(this));
		rotateGestureDetector = new RotateGestureDetector(context,
				new RotateListener(this));
		this.frame = frame;
		// The photo is loaded synchronously here, so a load failure surfaces as a RuntimeException
		// from the constructor.
		loadPhoto(savedPhotoPath);
	}

	private void drawFrame(Canvas canvas) {
		// Passing a null source rect draws the whole frame scaled into the full view, whatever the
		// frame's own size.
		Rect dst = new Rect(0, 0, parentWidth, parentHeight); 
		Log.e(TAG, "parentWidth = " + parentWidth + ", parentHeight = " +parentHeight);
		canvas.drawBitmap(frame, null, dst, new Paint());
	}

	private void drawPhoto(Canvas canvas) {
		// Scale and rotation pivot on the bitmap centre, in coordinates after the pan translation.
		// For example, a 400x300 photo pivots on (200,150), so zooming keeps its centre where the
		// pan placed it.
		int photoCenterPointX = photo.getWidth() / 2;
		int photoCenterPointY = photo.getHeight() / 2;
		// save/restore keeps the pan, zoom and rotation from affecting the frame drawn afterwards.
		canvas.save();

		canvas.translate(movePositionX, movePositionY);
		canvas.scale(scaleFactor, scaleFactor, photoCenterPointX, photoCenterPointY);
		Log.e(TAG, "rotationFator = " + rotationFactor);
		canvas.rotate(rotationFactor, photoCenterPointX, photoCenterPointY);
		canvas.drawBitmap(photo, translate, new Paint());
		canvas.restore();

		Matrix matrix = canvas.getMatrix();
		Log.i(TAG, "Matrix: " + translate.toShortString());
		Log.i(TAG, "Canvas: " + matrix.toShortString());
	}

	private void loadPhoto(String photoPath) {
		ExternalStorageBitmapLoader bitmapLoader = new ExternalStorageBitmapLoader();
		try {
			// Target dimensions come from integer resources and are passed to the loader together
			// with the path.
			final int PHOTO_WIDTH = mContext.getResources().getInteger(R.integer.PHOTO_WIDTH);
			final int PHOTO_HEIGHT = mContext.getResources().getInteger(R.integer.PHOTO_HEIGHT);
			photo = bitmapLoader.load(photoPath, PHOTO_WIDTH, PHOTO_HEIGHT);
		} catch (IOException exception) {
			throw new RuntimeException("Can't load photo:" + exception);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The photo is drawn first and the frame second, so the frame is painted over the photo.
		drawPhoto(canvas);
		drawFrame(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both sides are taken from the width spec, so the view is square: a 720-pixel-wide spec
		// gives 720x720.
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(parentWidth, parentHeight);
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		private final PhotoEditView photoEditView;

		public GestureListener(PhotoEditView photoEditView) {
			this.photoEditView = photoEditView;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionevent) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent motionevent) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.i(TAG, "onScroll");

			// distanceX/Y are the previous position minus the current one, so they are negated to
			// move with the finger. Dragging 10 px right gives distanceX -10 and onMove(10, 0).
			photoEditView.onMove(-distanceX, -distanceY);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent motionevent) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent motionevent) {
			Log.i(TAG, "onDown");
			return true;
		}
	}

	private class ScaleListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		public ScaleListener(PhotoEditView photoEditView) {
		}

		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			scaleFactor *= scaleGestureDetector.getScaleFactor();
			// Clamps the accumulated product: at 4.0, a 1.5 step gives 6.0, which is stored as
			// 5.0.
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
			PhotoEditView.this.invalidate();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		}
	}

	public void onMove(float dx, float dy) {
		movePositionX += dx;
		movePositionY += dy;
		invalidate();
	}

	public void onResetLocation() {
		translate.reset();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// All three detectors see every event, so a two-finger gesture can zoom, pan and rotate at
		// once. Returning true keeps the event stream coming after ACTION_DOWN.
		scaleGestureDetector.onTouchEvent(motionevent);
		moveGestureDetector.onTouchEvent(motionevent);
		rotateGestureDetector.onTouchEvent(motionevent);
		return true;
	}
	
	private class RotateListener implements RotateGestureDetector.OnRotateGestureListener {

		public RotateListener(PhotoEditView photoEditView) {
		}

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			Log.e(TAG, "onRotate");
			// The detector's delta is subtracted, reversing its sign before the value reaches
			// Canvas.rotate.
			rotationFactor -= detector.getRotationDegreesDelta();
			PhotoEditView.this.invalidate();
			return true;
		}


		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
		}}
}
