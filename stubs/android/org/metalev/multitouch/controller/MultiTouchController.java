package org.metalev.multitouch.controller;

import android.view.MotionEvent;

// SKELETON: to be written by the Compose work.
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);
	}

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public static class PointInfo {
		public float getX() { return 0; }
		public float getY() { return 0; }
		public float[] getXs() { return new float[0]; }
		public float[] getYs() { return new float[0]; }
		public float[] getPressures() { return new float[0]; }
		public int getNumTouchPoints() { return 0; }
		public boolean isDown() { return false; }
		public void set(PointInfo other) { }
	}

	public static class PositionAndScale {
		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) { }
		public float getXOff() { return 0; }
		public float getYOff() { return 0; }
		public float getScale() { return 0; }
		public float getScaleX() { return 0; }
		public float getScaleY() { return 0; }
		public float getAngle() { return 0; }
	}
}
