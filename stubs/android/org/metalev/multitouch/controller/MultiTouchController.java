/*
 * Stand-in for the MultiTouchController library (org.metalev.multitouch.controller), which no
 * registry serves; written from its two callers, the CollageViewMaker views. One finger drags the
 * object picked under it; two fingers scale it by the change in their distance (or in their x and
 * y spans) and turn it by the change in their angle, in radians, as the canvas's flags allow.
 */
package org.metalev.multitouch.controller;

import android.view.MotionEvent;

public class MultiTouchController<T> {

	/** Finger spans below this many pixels are too short to scale or turn by. */
	private static final float MIN_SPAN = 10;

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);
	}

	private final MultiTouchObjectCanvas<T> objectCanvas;
	private final PointInfo currPt = new PointInfo();
	private final PositionAndScale startPos = new PositionAndScale();
	private final PositionAndScale newPos = new PositionAndScale();
	private T selectedObject;
	private float startMidX, startMidY, startDist, startSpanX, startSpanY, startAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		currPt.fill(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			if (selectedObject != null) {
				objectCanvas.selectObject(selectedObject, currPt);
				anchor();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger more or less moves the midpoint: start again from where the object is now.
			if (selectedObject != null)
				anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null)
				move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedObject = null;
			objectCanvas.selectObject(null, currPt);
			break;
		}
		return true;
	}

	private void anchor() {
		objectCanvas.getPositionAndScale(selectedObject, startPos);
		startMidX = currPt.midX();
		startMidY = currPt.midY();
		startDist = currPt.dist();
		startSpanX = currPt.spanX();
		startSpanY = currPt.spanY();
		startAngle = currPt.angle();
	}

	private void move() {
		float scale = startPos.scale, scaleX = startPos.scaleX, scaleY = startPos.scaleY;
		float angle = startPos.angle;
		if (currPt.numPoints > 1) {
			if (startPos.updateScale && startDist >= MIN_SPAN)
				scale *= currPt.dist() / startDist;
			if (startPos.updateScaleXY) {
				if (startSpanX >= MIN_SPAN)
					scaleX *= currPt.spanX() / startSpanX;
				if (startSpanY >= MIN_SPAN)
					scaleY *= currPt.spanY() / startSpanY;
			}
			if (startPos.updateAngle && startDist >= MIN_SPAN)
				angle += currPt.angle() - startAngle;
		}
		newPos.set(startPos.xOff + currPt.midX() - startMidX, startPos.yOff + currPt.midY() - startMidY,
				startPos.updateScale, scale, startPos.updateScaleXY, scaleX, scaleY,
				startPos.updateAngle, angle);
		objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
	}

	/** The fingers down in one touch event; a finger being lifted is left out. */
	public static class PointInfo {
		private float[] xs = new float[0], ys = new float[0], pressures = new float[0];
		private int numPoints;
		private boolean down;

		void fill(MotionEvent event) {
			int action = event.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			int n = event.getPointerCount();
			xs = new float[n];
			ys = new float[n];
			pressures = new float[n];
			numPoints = 0;
			for (int i = 0; i < n; i++) {
				if (i == lifted)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		float midX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float midY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float spanX() {
			return numPoints > 1 ? Math.abs(xs[1] - xs[0]) : 0;
		}

		float spanY() {
			return numPoints > 1 ? Math.abs(ys[1] - ys[0]) : 0;
		}

		float dist() {
			return (float) Math.hypot(spanX(), spanY());
		}

		float angle() {
			return numPoints > 1 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
		}

		public float getX() { return xs[0]; }
		public float getY() { return ys[0]; }
		public float[] getXs() { return xs; }
		public float[] getYs() { return ys; }
		public float[] getPressures() { return pressures; }
		public int getNumTouchPoints() { return numPoints; }
		public boolean isDown() { return down; }

		public void set(PointInfo other) {
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
			numPoints = other.numPoints;
			down = other.down;
		}
	}

	/** An object's centre, scale (uniform or per axis) and angle in radians. */
	public static class PositionAndScale {
		private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() { return xOff; }
		public float getYOff() { return yOff; }
		public float getScale() { return scale; }
		public float getScaleX() { return scaleX; }
		public float getScaleY() { return scaleY; }
		public float getAngle() { return angle; }
	}
}
