/*
 * Small working replacement for the multitouch library's RotateGestureDetector, which no registry
 * here serves; written from its callers in this project. A rotation begins when a second finger
 * goes down, is reported on each move with two fingers, and ends when a finger lifts.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);

		boolean onRotateBegin(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	private final OnRotateGestureListener listener;
	private boolean inProgress;
	private double previousAngle;
	private double currentAngle;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!inProgress && event.getPointerCount() == 2) {
				previousAngle = currentAngle = angle(event);
				inProgress = listener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress && event.getPointerCount() >= 2) {
				currentAngle = angle(event);
				listener.onRotate(this);
				previousAngle = currentAngle;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				inProgress = false;
				listener.onRotateEnd(this);
			}
			break;
		}
		return true;
	}

	/**
	 * The angle of the line through the two fingers at the previous event minus that at this one,
	 * in degrees, measured in screen coordinates (y grows downwards).
	 */
	public float getRotationDegreesDelta() {
		return (float) Math.toDegrees(previousAngle - currentAngle);
	}

	private static double angle(MotionEvent event) {
		return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
	}
}
