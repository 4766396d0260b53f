/*
 * Runs a view that draws a stack of bitmap images the user can drag, scale and rotate through
 * MultiTouchController, with freehand strokes painted on top and undo and redo. The static
 * OnTouchPaintFLAG picks the mode: in 1, touches go to the controller, and also to stroke painting
 * while canPaint is 1; in 2 they go to painting only. The controller calls
 * getDraggableObjectAtPoint, getPositionAndScale, selectObject and setPositionAndScale, and the
 * first of these records the picked index that deleteSelectedImage uses. OnTouchPaint builds
 * mPath, and on finger up moves it into paths with its color and width stored in two maps. onDraw
 * then replays the images, the stored paths and the live path. loadImages must have added an image
 * before any of the methods that act on index 0 are called.
 */
package com.example.xmlparsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.metalev.multitouch.controller.MultiTouchController;

/**
 * All instances share the static paint settings, so a change made through one view is seen by
 * every other.
 */
public class CollageViewMaker extends View implements
		MultiTouchController.MultiTouchObjectCanvas<CollageViewMaker.Img> {

	/**
	 * Starts at 1 and is read only by the mode-1 branch of onTouchEvent. Being static, clearing it
	 * in one view blocks painting in all of them.
	 */
	static int canPaint = 1;

	/**
	 * Stroke width is always progress + 4, so the default 12 gives 16 px strokes.
	 */
	public static int progress = 12;
	public static int PaintColor = Color.BLACK;
	public static boolean Enable = true;

	static int w = 0, h = 0;
	public Paint mPaint;
	public Bitmap mBitmap_original, mBitmapwarp;

	/**
	 * Each view holds its own list. Index 0 is the image that makeitfreeze, getDrawable,
	 * setDrawable and setBitmap act on.
	 */
	public ArrayList<Img> mImages = new ArrayList<Img>();
	/**
	 * 1 is images plus optional painting, and 2 is painting only. Any other value makes onDraw
	 * draw only the background and makes onTouchEvent return false.
	 */
	public static int OnTouchPaintFLAG = 1;

	private ArrayList<Path> paths = new ArrayList<Path>();
	/**
	 * ACTION_DOWN clears this list, so redo works only until the next stroke begins.
	 */
	private ArrayList<Path> undonePaths = new ArrayList<Path>(); // Used as redo
	private MaskFilter mEmboss;
	private MaskFilter mBlur;

	/**
	 * Entries are written on ACTION_UP and never removed, so an undone path keeps its color and
	 * width and redraws the same after redo.
	 */
	private Map<Path, Integer> colorsMap = new HashMap<Path, Integer>();
	private Map<Path, Integer> sizeMap = new HashMap<Path, Integer>();
	/**
	 * Holds the stroke in progress. ACTION_UP replaces it with a new Path, so the stored one is
	 * never drawn into again.
	 */
	private Path mPath;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	Context context;
	private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(
			this);
	/**
	 * Index in mImages of the image last hit by getDraggableObjectAtPoint, or -1 when the last
	 * probe hit nothing.
	 */
	private int position = -1;
	private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

	private boolean mShowDebugInfo = true;
	private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;
	private int mUIMode = UI_MODE_ROTATE;

	private Paint mLinePaintTouchPointCircle = new Paint();

	public CollageViewMaker(Context context) {
		this(context, null);

	}

	public CollageViewMaker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CollageViewMaker(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);

	}

	private void init(Context context) {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setDither(true);
		// onDraw overwrites it with PaintColor before every stroke.
		this.mPaint.setColor(Color.BLUE);
		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeJoin(Paint.Join.ROUND);
		this.mPaint.setStrokeCap(Paint.Cap.ROUND);
		this.mPaint.setStrokeWidth(12.0f);
		this.mEmboss = new EmbossMaskFilter(new float[] { 1.0f, 1.0f, 1.0f },
				0.4f, 6.0f, 3.5f);
		this.mBlur = new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL);
		this.mLinePaintTouchPointCircle.setColor(Color.YELLOW);
		this.mLinePaintTouchPointCircle.setStrokeWidth(5.0f);
		this.mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		this.mLinePaintTouchPointCircle.setAntiAlias(true);
		setBackgroundColor(Color.WHITE);
		this.mPath = new Path();
	}

	public int getPaintColor() {
		return mPaint.getColor();
	}

	/**
	 * Both branches differ only in the log tag. The list grows by one, the new image is loaded and
	 * centered, and the new size is returned: an empty list returns 1.
	 */
	public int loadImages(Context context, Bitmap res, boolean fromGallery) {
		int k;
		if (fromGallery) {
			mImages.add(new Img(res, fromGallery));
			k = mImages.size();
			Log.i("LoAD SIZE true", "" + k);
			// The Img constructor sets no drawable, so load has to run before the next onDraw, or
			// Img.draw dereferences null.
			mImages.get(k - 1).load(res);
			invalidate();
		} else {
			mImages.add(new Img(res, fromGallery));
			k = mImages.size();
			Log.e("LoAD SIZE false", "" + k);
			mImages.get(k - 1).load(res);
			invalidate();
		}
		return k;
	}

	public void invalid() {
		invalidate();
	}

	public void trackballClicked() {

		// Cycles the mode through 0, 1 and 2. Mode 0 allows neither rotation nor per-axis scale, 1
		// adds rotation with uniform scale, and 2 gives per-axis scale without rotation, so both
		// bits are never set together.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (OnTouchPaintFLAG == 1) {
			int i = 0;
			int k = mImages.size();
			Log.e("SIZE", "" + k);

			// List order is paint order, so later images cover earlier ones.
			// getDraggableObjectAtPoint scans from the end to pick the one on top.
			while (i < k) {
				Img img = mImages.get(i);
				img.draw(canvas);
				i++;
			}
			// This only ever clears canPaint and never sets it back to 1, so an unfrozen image
			// disables mode-1 painting for good.
			for (int j = 0; j < k; j++) {
				Img img = mImages.get(j);
				if ((img.isfreeze) == false) {
					canPaint = 0;
					break;
				}
			}
			for (Path p : paths) {
				// Every path in paths must have entries in both maps, or unboxing a null
				// throws here.
				mPaint.setColor(colorsMap.get(p));
				mPaint.setStrokeWidth(sizeMap.get(p));
				canvas.drawPath(p, mPaint);

			}

			// The live stroke uses the current PaintColor and progress, while finished strokes
			// keep the values stored at ACTION_UP.
			mPaint.setColor(PaintColor);
			mPaint.setStrokeWidth(progress + 4);

			canvas.drawPath(mPath, mPaint);
		} else if (OnTouchPaintFLAG == 2) {
			// Mode 2 draws the same layers but skips the freeze check, so canPaint is left
			// unchanged here.
			int k = mImages.size();

			for (int j = 0; j < k; j++) {
				Img img = mImages.get(j);
				img.draw(canvas);

			}
			for (Path p : paths) {
				mPaint.setColor(colorsMap.get(p));
				mPaint.setStrokeWidth(sizeMap.get(p));
				canvas.drawPath(p, mPaint);

			}

			mPaint.setColor(PaintColor);
			mPaint.setStrokeWidth(progress + 4);
			canvas.drawPath(mPath, mPaint);

		}
	}

	private void drawMultitouchDebugMarks(Canvas canvas) {

		if (currTouchPoint.isDown()) {
			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			// At most two points are marked. Radius grows with pressure, so a pressure of 0.5
			// gives 50 + 40 = 90 px.
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80,
						mLinePaintTouchPointCircle);
			if (numPoints == 2)
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1],
						mLinePaintTouchPointCircle);

		}
	}

	@Override
	public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		float x = pt.getX();
		float y = pt.getY();
		int n = mImages.size();
		Img img = null;

		// Each miss resets position to -1 and img to null. The result is the topmost image whose
		// box holds the point, or null with position -1.
		for (int j = n - 1; j >= 0; j--) {
			img = mImages.get(j);
			if (img.containsPoint(x, y)) {
				position = j;
				break;

			} else {
				position = -1;
				img = null;
			}

		}

		return img;

	}

	/**
	 * Removes the image last picked by the controller and returns how many remain. Resetting
	 * position makes a second call without a new pick delete nothing.
	 */
	public int deleteSelectedImage() {
		try {
			if (position != -1) {
				mImages.remove(position);
				position = -1;
			}
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Nothing to Delete", Toast.LENGTH_SHORT)
					.show();
		}

		return mImages.size();
	}

	public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
		this.currTouchPoint.set(touchPoint);

		if (img != null) {
			boolean fromGallery = img.isfromGallery;

		}
		invalidate();
	}

	public void getPositionAndScale(Img img,
			MultiTouchController.PositionAndScale objPosAndScaleOut) {
		// Uniform scale is reported as the mean of the two axes, so scaleX 1 and scaleY 2 report
		// 1.5. The three flags tell the controller which of uniform scale, per-axis scale and
		// rotation it may change, based on mUIMode.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleX() + img.getScaleY()) / 2.0f,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleX(), img.getScaleY(),
				(mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());

	}

	public boolean setPositionAndScale(Img img,
			MultiTouchController.PositionAndScale newImgPosAndScale,
			MultiTouchController.PointInfo touchPoint) {
		// A frozen image returns false without touching currTouchPoint, so the controller's change
		// is dropped.
		if (img.isfreeze == false) {
			this.currTouchPoint.set(touchPoint);
			boolean bool = img.setPos(newImgPosAndScale);
			if (bool)
				invalidate();
			return bool;
		}
		return false;
	}

	/**
	 * Keeps an axis-aligned box from minX to maxX and minY to maxY, set only by setPos and
	 * setBitmap. Hit tests use this box and ignore the rotation.
	 */
	public class Img {
		private static final float SCREEN_MARGIN = 100.0F;
		private Drawable drawable;
		private float centerX;
		private float centerY;
		private float scaleX;
		private float scaleY;
		private float angle;
		private float minX;
		private float minY;
		private float maxX;
		private float maxY;
		private int height;
		private int width;
		private boolean isfromGallery = false;
		private boolean isfreeze = false;
		private boolean firstLoad;
		/**
		 * Display size is read once, when the image is created, and setPos and load clamp against
		 * it.
		 */
		private int displayWidth = getResources().getDisplayMetrics().widthPixels;
		private int displayHeight = getResources().getDisplayMetrics().heightPixels;

		public Img() {
		}

		public Img(Bitmap res, boolean fromGallery) {
			this.firstLoad = true;
			isfromGallery = fromGallery;
		}

		public void load(Bitmap res) {
			drawable = new BitmapDrawable(getResources(), res);
			this.width = this.drawable.getIntrinsicWidth();
			this.height = this.drawable.getIntrinsicHeight();

			if (this.firstLoad) {
				float scale = (float) (Math.max(displayWidth, displayHeight)
						/ (float) Math.max(this.width, this.height)
						* Math.random() * 0.3D + 0.2D);
			} else {
				float newCenterX = this.centerX;
				float newCenterY = this.centerY;
				float newScaleX = this.scaleX;
				float newScaleY = this.scaleY;
				if (this.maxX < SCREEN_MARGIN)
					newCenterX = SCREEN_MARGIN;
				else if (this.minX > this.displayWidth - SCREEN_MARGIN)
					newCenterX = this.displayWidth - SCREEN_MARGIN;
				if (this.maxY < SCREEN_MARGIN)
					newCenterY = SCREEN_MARGIN;
				else if (this.minY > this.displayHeight - SCREEN_MARGIN)
					newCenterY = this.displayHeight - SCREEN_MARGIN;
			}

			// Center the image; gallery images use the view height, others the screen height
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int deviceWidth = metrics.widthPixels;
			// This is the view's own height, which is 0 before the first layout, in which case a
			// gallery image is centered at y 0.
			int deviceHeight = getHeight();
			if (!isfromGallery) {
				deviceHeight = metrics.heightPixels;

			}

			// Every load resets the scale to 1 and the angle to 0, so reloading drops any earlier
			// transform. setPos can reject the new position and leave the old box in place.
			setPos(deviceWidth / 2, deviceHeight / 2, 1.0f, 1.0f, 0.0f);

		}

		public void unload() {
			this.drawable = null;
		}

		public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
			// Outside per-axis mode, both axes take the controller's single uniform scale.
			return setPos(newImgPosAndScale.getXOff(),
					newImgPosAndScale.getYOff(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX()
							: newImgPosAndScale.getScale(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY()
							: newImgPosAndScale.getScale(),
					newImgPosAndScale.getAngle());

		}

		private boolean setPos(float centerX, float centerY,
				float scaleX, float scaleY, float angle) {
			// Inside Img these calls mean Img.getWidth and Img.getHeight, the bitmap size. The
			// integer division truncates first: width 201 gives 100, so with scale 1.5, ws is 150.
			float ws = getWidth() / 2 * scaleX;
			float hs = getHeight() / 2 * scaleY;
			boolean bool = false;

			float newMinX = (centerX - ws);
			float newMinY = (centerY - hs);
			float newMaxX = (centerX + ws);
			float newMaxY = (centerY + hs);
			// Reject positions that would push the image off screen past the margin
			if ((newMinX > this.displayWidth - SCREEN_MARGIN) || (newMaxX < SCREEN_MARGIN)
					|| (newMinY > this.displayHeight - SCREEN_MARGIN) || (newMaxY < SCREEN_MARGIN))
				return bool;

			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
			this.minX = newMinX;
			this.minY = newMinY;
			this.maxX = newMaxX;
			this.maxY = newMaxY;
			bool = true;
			return bool;

		}

		public boolean containsPoint(float scrnX, float scrnY) {
			boolean bool = false;

			// Edges count as inside, so a point exactly on minX hits.
			if ((scrnX < this.minX) || (scrnX > this.maxX)
					|| (scrnY < this.minY) || (scrnY > this.maxY))
				return bool;
			bool = true;

			return bool;

		}

		public void draw(Canvas canvas) {
			canvas.save();
			// The rotation pivot is the box center, which matches centerX and centerY whenever
			// setPos wrote the box.
			float dx = (this.maxX + this.minX) / 2.0F;
			float dy = (this.maxY + this.minY) / 2.0F;
			// The float box is truncated to int bounds, which can shrink the drawn image by up to
			// a pixel.
			this.drawable.setBounds((int) this.minX, (int) this.minY,
					(int) this.maxX, (int) this.maxY);
			canvas.translate(dx, dy);
			// The angle is kept in radians and converted to degrees for Canvas.rotate, so PI/2
			// turns 90 degrees.
			canvas.rotate(this.angle * 180.0F / (float) Math.PI);
			canvas.translate(-dx, -dy);
			this.drawable.draw(canvas);
			canvas.restore();
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public float getMinX() {
			return this.minX;
		}

		public float getMaxX() {
			return this.maxX;
		}

		public float getMinY() {
			return this.minY;
		}

		public float getMaxY() {
			return this.maxY;
		}
	}

	/**
	 * Only stores the static Enable flag, which onTouchEvent checks first. Being static, it
	 * applies to every instance.
	 */
	public void setEnabled(boolean enable) {
		Enable = enable;
	}

	/**
	 * In mode 1, stroke drawing runs only while canPaint is 1; the result always comes from the
	 * multitouch controller.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean bool = false;
		if (!Enable)
			return bool;

		switch (getOnTouchPaintFLAG()) {
		case 1:

			// In mode 1 one event can both extend a stroke and move an image, since the controller
			// sees it too.
			if (canPaint == 1)
				this.OnTouchPaint(event);

			bool = this.multiTouchController
					.onTouchEvent(event);
			break;

		case 2:
			bool = this.OnTouchPaint(event);
			break;

		}

		return bool;

	}

	/**
	 * Always returns true, so in mode 2 the view keeps getting the rest of each gesture after
	 * ACTION_DOWN.
	 */
	public boolean OnTouchPaint(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		boolean flag = true;
		// Other actions, such as further pointers or cancel, are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starting a stroke discards the redo history. The previous live path was already
			// stored on ACTION_UP, so the reset loses nothing that was stored.
			undonePaths.clear();
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Moves under TOUCH_TOLERANCE on both axes are dropped, which smooths jitter.
			// The curve ends at the midpoint between the last point and the current one.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX) / 2.0F, (y + mY) / 2.0F);
				mX = x;
				mY = y;
			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Extends the path to the last accepted point, which the final quadTo ended only
			// halfway to.
			mPath.lineTo(mX, mY);
			this.paths.add(mPath);

			colorsMap.put(mPath, PaintColor);
			sizeMap.put(mPath, progress + 4);
			mPath = new Path();
			mPath.reset();
			invalidate();
			break;
		}
		return flag;
	}

	public static int getOnTouchPaintFLAG() {
		return OnTouchPaintFLAG;
	}

	public static void setOnTouchPaintFLAG(int onTouchPaintFLAG) {
		OnTouchPaintFLAG = onTouchPaintFLAG;
	}

	/**
	 * Acts on index 0 only, so at least one image must be loaded. A frozen image ignores
	 * controller moves, and in mode 1 painting stays enabled only while every image is frozen.
	 */
	public void makeitfreeze() {

		mImages.get(0).isfreeze = true;
	}

	public Drawable getDrawable() {

		return mImages.get(0).drawable;
	}

	public void setDrawable(Drawable resizedDrawable) {
		mImages.get(0).drawable = resizedDrawable;

	}

	public void setBitmap(Bitmap bmp) {
		// Stretches bmp over the whole view as image 0 by writing its box and bounds directly.
		// centerX, centerY and the scales are left unchanged.
		mImages.get(0).angle = 0;
		mImages.get(0).minX = 0f;
		mImages.get(0).minY = 0f;
		mImages.get(0).maxX = getWidth();
		mImages.get(0).maxY = getHeight();
		mImages.get(0).drawable = new BitmapDrawable(bmp);
		mImages.get(0).drawable.setBounds(0, 0, getWidth(), getHeight());
		invalidate();
	}

	public void onClickRedo() {

		// Moves the newest undone path back on top. Its map entries are still present, so it
		// redraws with its original color and width.
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}

	}

	public void onClickUndo() {
		// Moves the newest stroke to the redo list. Its map entries stay in place for a later
		// redo.
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			invalidate();
		}

	}

}
