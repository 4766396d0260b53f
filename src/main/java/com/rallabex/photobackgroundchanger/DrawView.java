/*
 * Lets the user erase parts of a photo by dragging a handle that sits offset from a circular
 * eraser, and pan and zoom with two fingers. Erasing draws CLEAR strokes into an opaque black mask
 * bitmap. Each onDraw then composites the source image through that mask with DST_IN into the
 * shared static result bitmap and paints it with the image matrix. onTouch maps screen touches
 * into bitmap space using corner points that onDraw recomputes, so a draw must happen before
 * touches map correctly. Finished strokes are kept with their widths so Undo can rebuild the mask,
 * and a seek bar or setSize sets the stroke width.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.calrorix.utils.UserObject;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DrawView extends ImageView implements OnTouchListener,
		OnSeekBarChangeListener {

	private Paint DrawBitmapPaint;
	boolean pinched = false;
	boolean pinching = false;
	/**
	 * Static, so it switches the handle drawing for every DrawView at once; onDraw skips both
	 * circles while it is false.
	 */
	public static boolean drawCircle = true;
	/**
	 * Finger spacing when the second pointer went down; the pinch scale is the current spacing
	 * divided by this.
	 */
	float oldDistSpac = 1f;
	PointF oldMid = new PointF();
	Matrix matrixZoom = new Matrix();
	/**
	 * Image matrix captured on ACTION_POINTER_DOWN; each pinch move restarts from it so
	 * translations and scales do not pile up across events.
	 */
	Matrix savedMatrix = new Matrix();
	Context context;
	/**
	 * cachedImage is the picture being cut out, and masked is a mask of the same size: opaque
	 * where the picture is kept, cleared where it is erased.
	 */
	Bitmap cachedImage, masked;
	/**
	 * Second copy of the current stroke that survives mPath.reset() and is stored for Undo.
	 */
	Path toAdd;
	/**
	 * Corners (0,0) and (width,height) of the view mapped through the image matrix, refreshed in
	 * onDraw and read by onTouch.
	 */
	public float[] m_transformedPoints = new float[4];
	float touchStartY, touchStartX;
	PointF mid = new PointF();
	private Bitmap DrawBitmap;
	/**
	 * value is the stroke width drawn into the mask; circleValue is the on-screen ring size, equal
	 * to progress times the accumulated zoom.
	 */
	int value = 15, circleValue = value;
	boolean move = false;
	boolean add = false;
	/**
	 * scaleValue is the product of all finished pinches; pastScaleValue is the scale of the pinch
	 * in progress, folded in on ACTION_POINTER_UP.
	 */
	float scaleValue = 1, pastScaleValue = 1;
	int progress = value;
	private Path mPath;
	private Paint mPaint;
	private float density;
	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Static, so every instance writes the same field; it has the source's size and holds the
	 * masked picture.
	 */
	static Bitmap result;
	/**
	 * Handle offset in dp; it is multiplied by density into pixels on the first draw.
	 */
	private float diff = 90;
	private Paint circlePaint;
	private float pixels;
	private Canvas mCanvas;
	float[] f = new float[9];

	private float firstX = 0, firstY = 0;
	private float prevX = 0, prevY = 0;
	private float mX = 0, mY = 0;
	PointF eraseCirclePnt, touchCirclePnt;

	/**
	 * Both lists are appended together in touch_up, one entry per stroke that moved.
	 */
	ArrayList<PaintModel> undoArray = new ArrayList<PaintModel>();
	ArrayList<ArrayList<PointF>> pointArrays = new ArrayList<ArrayList<PointF>>();
	ArrayList<PointF> pointArray;
	UserObject userObject;

	/**
	 * Builds the view from the bitmap held by UserObject: a blank drawable of that size, an
	 * all-black mask, a transparent result and the stroke and handle paints.
	 */
	public DrawView(Context context) {
		super(context);
		userObject = UserObject.getInstance();
		setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.capture)));
		int MAX_WIDTH = userObject.getBitmapForCropping().getWidth();
		int MAX_HEIGHT = userObject.getBitmapForCropping().getHeight();
		// Passes a mutable ARGB_8888 copy of the source, not the source itself, and 35 to
		// BlurredBitmap.GetBlurredBitmap, and stores what it returns in
		// TransferUtilPhoto.blurBackground.
		TransferUtilPhoto.blurBackground = BlurredBitmap
				.GetBlurredBitmap(
						userObject.getBitmapForCropping().copy(
								Bitmap.Config.ARGB_8888, true), 35);

		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Bitmap temp = userObject.getBitmapForCropping();
		// The ImageView's own drawable is a blank bitmap of the source's size; it only makes the
		// view compute an image matrix for those dimensions, while onDraw paints result with that
		// matrix.
		super.setImageBitmap(Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), Bitmap.Config.ARGB_8888));
		cachedImage = userObject.getBitmapForCropping();
		masked = Bitmap.createBitmap(cachedImage.getWidth(),
				cachedImage.getHeight(), Bitmap.Config.ARGB_8888);
		// Opaque black keeps every pixel, so before any stroke the whole picture shows.
		masked.eraseColor(Color.BLACK);
		result = masked.copy(Bitmap.Config.ARGB_8888, true);
		result.eraseColor(Color.TRANSPARENT);
		result = adjustOpacity(result, 175);
		mCanvas = new Canvas(masked);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		eraseCirclePnt = new PointF();
		touchCirclePnt = new PointF();
		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setStrokeWidth(5);
		mPath = new Path();
		DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(value);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

	}

	/**
	 * Same set-up as the one-argument constructor, for when the view is created from layout
	 * attributes.
	 */
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		userObject=UserObject.getInstance();
		int MAX_WIDTH = userObject.getBitmapForCropping().getWidth();
		int MAX_HEIGHT = userObject.getBitmapForCropping().getHeight();
		setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.capture)));
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Bitmap temp = userObject.getBitmapForCropping();

		super.setImageBitmap(Bitmap.createBitmap(temp.getWidth(),
				temp.getHeight(), Bitmap.Config.ARGB_8888));
		TransferUtilPhoto.blurBackground = BlurredBitmap
				.GetBlurredBitmap(
						userObject.getBitmapForCropping().copy(
								Bitmap.Config.ARGB_8888, true), 35);
		cachedImage = userObject.getBitmapForCropping();
		masked = Bitmap.createBitmap(cachedImage.getWidth(),
				cachedImage.getHeight(), Bitmap.Config.ARGB_8888);
		masked.eraseColor(Color.BLACK);
		result = masked.copy(Bitmap.Config.ARGB_8888, true);
		result.eraseColor(Color.TRANSPARENT);
		result = adjustOpacity(result, 175);
		mCanvas = new Canvas(masked);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		eraseCirclePnt = new PointF();
		touchCirclePnt = new PointF();
		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setStrokeWidth(5);
		mPath = new Path();
		DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(value);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// density stays 0 until the first draw, when getWidth and getHeight are known. The eraser
		// is then centred, with the handle pixels/2 right of it and pixels below it. For example,
		// density 2 gives pixels 180 and a handle 90 right and 180 below the centre.
		if (density == 0) {
			density = getResources().getDisplayMetrics().density;
			pixels = (diff) * density;
			touchCirclePnt.x = getWidth() / 2 + (pixels / 2);
			touchCirclePnt.y = getHeight() / 2 + (pixels);
			touchStartX = getWidth() / 2;
			touchStartY = getHeight() / 2;
			eraseCirclePnt.x = getWidth() / 2;
			eraseCirclePnt.y = getHeight() / 2;
		}
		// Restores the current width after Undo has replayed older strokes at their own widths.
		mPaint.setStrokeWidth(value);
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();
		// Example: a matrix that scales by 2 with no translation on a 500-wide view yields x
		// corners 0 and 1000.
		getImageMatrix().mapPoints(m_transformedPoints);
		Canvas resultCanvas = new Canvas(result);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		// Keep only the parts of the image that are still covered by the mask
		resultCanvas.drawBitmap(cachedImage, 0, 0, null);
		// DST_IN keeps result's pixels only where masked has alpha, so cleared mask areas turn
		// transparent. Drawing cachedImage first refills any areas that Undo has restored.
		resultCanvas.drawBitmap(masked, 0, 0, maskPaint);
		maskPaint.setXfermode(null);
		if (result != null) {

			canvas.drawBitmap(result, getImageMatrix(), null);
			canvas.drawRect(mY, 0F, mY, 0F, DrawBitmapPaint);
			// Both coordinates start at 0, so the circles stay hidden until the first draw has
			// placed them.
			if (eraseCirclePnt.x != 0.0f && eraseCirclePnt.y != 0
					&& drawCircle) {
				circlePaint.setStyle(Style.STROKE);
				circlePaint.setColor(Color.YELLOW);
				// The ring radii grow with circleValue using integer halving: circleValue 15 gives
				// 15+(7-5)*2=19 for the yellow ring and 10+7*2=24 for the black one.
				canvas.drawCircle(eraseCirclePnt.x, eraseCirclePnt.y, 15
						+ ((circleValue / 2 - 5) * 2), circlePaint);
				circlePaint.setColor(Color.BLACK);
				canvas.drawCircle(eraseCirclePnt.x, eraseCirclePnt.y, 10
						+ ((circleValue / 2) * 2), circlePaint);
				// The handle the user drags is drawn as a black outline with a red fill inside it.
				canvas.drawCircle(touchCirclePnt.x, touchCirclePnt.y, 18,
						circlePaint);
				circlePaint.setColor(Color.RED);
				circlePaint.setStyle(Style.FILL);
				canvas.drawCircle(touchCirclePnt.x, touchCirclePnt.y, 15,
						circlePaint);

			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch switches to MATRIX so that the pinch matrix passed to setImageMatrix takes
		// effect; matrixZoom starts from the current image matrix.
		setScaleType(ImageView.ScaleType.MATRIX);
		matrixZoom.set(getImageMatrix());
		// Map the touch point (offset from the handle) into bitmap coordinates
		float x = event.getX() - (pixels / 2);
		float y = event.getY() - pixels;
		// Removing the mapped offset and dividing by the mapped span undoes the matrix's
		// translation and scale. With corners 0 and 1000 on a 500-wide view, x 300 becomes 150.
		x -= m_transformedPoints[0];
		x /= (m_transformedPoints[2] - m_transformedPoints[0]);
		x *= getWidth();
		y -= m_transformedPoints[1];
		y /= (m_transformedPoints[3] - m_transformedPoints[1]);
		y *= getHeight();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.d("abcd", "Down");
			// The hit box reaches 70 pixels each way from the handle centre, well beyond the
			// handle's drawn radius of 18.
			Rect oRect = new Rect((int) touchCirclePnt.x - 70,
					(int) touchCirclePnt.y - 70, (int) touchCirclePnt.x + 70,
					(int) touchCirclePnt.y + 70);
			boolean isInside = oRect.contains((int) event.getX(),
					(int) event.getY());
			// Starting on the handle begins an erase stroke, and setting move lets ACTION_MOVE
			// extend it.
			if (isInside) {
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				move = true;
				Log.d("abcd", ("SecondTime"));
				pointArray = new ArrayList<PointF>();
				touch_start(x, y);

			}

			else {
				// Touching elsewhere only moves the eraser to the finger and the handle to its
				// offset. move stays false, so no stroke follows until the handle is grabbed.
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				touchCirclePnt.x = event.getX() + (pixels / 2);
				touchCirclePnt.y = event.getY() + (pixels);
				touchStartX = event.getX();
				touchStartY = event.getY();
				eraseCirclePnt.x = event.getX();
				eraseCirclePnt.y = event.getY();
				firstX = event.getX();
				firstY = event.getY();
				prevX = firstX;
				prevY = firstY;
				Log.d("abcd", ("First"));

				pointArray = new ArrayList<PointF>();
				touch_start(x, y);
				
				invalidate();

			}

			break;

		case MotionEvent.ACTION_MOVE:
			// Pinch zoom applies only while two fingers are down; pinched and pinching are both set on
			// ACTION_POINTER_DOWN.
			if (pinched && pinching) {

				matrixZoom.set(savedMatrix);

				PointF midPoint = new PointF();
				midPoint(midPoint, event);
				// Pans by how far the finger midpoint has moved since the pinch began.
				matrixZoom.postTranslate(midPoint.x - oldMid.x, midPoint.y - oldMid.y);

				float newDst = spacing(event);
				// Spacing of 5 pixels or less is skipped so the scale cannot collapse toward zero.
				// For example, 200 at the start and 300 now gives scale 1.5 about the starting
				// midpoint.
				if (newDst > 5f) {
					float scale = newDst / oldDistSpac;
					pastScaleValue = scale;

					matrixZoom.postScale(scale, scale, this.mid.x, this.mid.y);

					setImageMatrix(matrixZoom);
					invalidate();
				}
			}
			// pinched stays true until ACTION_UP, so once a second finger has touched, this
			// gesture no longer erases, even after that finger lifts.
			if (!pinched && move) {
				Log.d("abcd", "Move");
				add = true;
				// The handle follows the finger and the eraser sits pixels/2 left of it and pixels
				// above it, matching the offset subtracted from x and y.
				touchCirclePnt.x = event.getX();
				touchCirclePnt.y = event.getY();
				eraseCirclePnt.x = event.getX() - (pixels / 2);
				eraseCirclePnt.y = event.getY() - pixels;
				prevX = event.getX();
				prevY = event.getY();
				touch_move(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Closes the stroke and records it if it moved, then clears the gesture flags.
			touch_up();
			add = false;
			pinched = false;
			move = false;
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			pinching = true;
			pinched = true;
			// Captures the starting spacing, midpoint and matrix that each pinch move measures
			// against.
			oldDistSpac = spacing(event);
			pastScaleValue = 1;
			midPoint(oldMid, event);
			midPoint(mid, event);
			savedMatrix.set(matrixZoom);
			break;

		case MotionEvent.ACTION_POINTER_UP:

			pinching = false;
			// Example: progress 15 and an earlier zoom of 1, with a pinch ending at scale 2, give
			// scaleValue 2 and circleValue 30.
			scaleValue *= pastScaleValue;
			circleValue = (int) (progress * scaleValue);
			invalidate();
			break;
		}

		return true;
	}

	/**
	 * Starts both the drawn path and its Undo copy at the mapped point, and draws into the mask at
	 * once.
	 */
	private void touch_start(float x, float y) {
		mPath.reset();
		toAdd = new Path();
		mPath.moveTo(x, y);
		toAdd.moveTo(x, y);
		mX = x;
		mY = y;
		pointArray.add(new PointF(x, y));
		mCanvas.drawPath(mPath, mPaint);
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 pixels on both axes are ignored. Otherwise a quadratic curve ends midway
		// between the last point and the new one: from (10,10) to (20,14) it ends at (15,12) with
		// control point (10,10).
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			toAdd.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;

		}

		// The whole path is redrawn on each move; with CLEAR, redrawing pixels that are already
		// cleared changes nothing.
		mCanvas.drawPath(mPath, mPaint);
	}

	private static final float TOUCH_TOLERANCE = 4;

	private void touch_up() {
		// Extends both paths to the last accepted point so the stroke reaches it.
		mPath.lineTo(mX, mY);
		toAdd.lineTo(mX, mY);
		pointArray.add(new PointF(mX, mY));
		// Only strokes that actually moved are kept for undo; a bare tap on the handle clears the
		// mask but records nothing, and a tap that only moves the eraser clears nothing.
		if (add) {
			undoArray.add(new PaintModel(toAdd, value));
			pointArrays.add(pointArray);
		}
		Log.d("abcd", "" + undoArray.size() + pointArrays.size());
		if (move)
			mCanvas.drawPath(mPath, mPaint);
		// Only toAdd keeps the stroke; mPath is reused for the next one.
		mPath.reset();

	}

	/**
	 * Reads pointers 0 and 1, so it runs only with two fingers down, as on ACTION_POINTER_DOWN and
	 * during a pinch.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Distance between pointers 0 and 1; for example, offsets of 120 and 160 give 200.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);

	}

	public void Invalidate() {
		invalidate();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// value sets the stroke width from the next draw on, while circleValue scales the ring by
		// the accumulated zoom.
		value = progress;
		this.progress = progress;
		circleValue = (int) (progress * scaleValue);
		invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Replaces the picture with a blank drawable of the new size for the matrix, a mutable
		// copy as cachedImage, an all-black mask and a transparent result.
		super.setImageBitmap(Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
				bm.getConfig()));
		cachedImage = bm.copy(bm.getConfig(), true);
		masked = Bitmap.createBitmap(cachedImage.getWidth(),
				cachedImage.getHeight(), Bitmap.Config.ARGB_8888);
		masked.eraseColor(Color.BLACK);
		result = masked.copy(Bitmap.Config.ARGB_8888, true);
		result.eraseColor(Color.TRANSPARENT);
		mCanvas = new Canvas(masked);
		// Strokes made on the previous picture are not replayed by Undo.
		undoArray.clear();
		pointArrays.clear();
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		invalidate();
	}

	/**
	 * Six ids map to widths 5 to 30 in steps of 5; any other id leaves the width unchanged but
	 * still redraws.
	 */
	public void setSize(int id) {
		switch (id) {
		case R.id.first_image:

			progress = value = 5;
			circleValue = (int) (progress * scaleValue);
			break;
		case R.id.sec_image:
			progress = value = 10;
			circleValue = (int) (progress * scaleValue);
			break;
		case R.id.third_image:
			progress = value = 15;
			circleValue = (int) (progress * scaleValue);
			break;
		case R.id.fourth_image:
			progress = value = 20;
			circleValue = (int) (progress * scaleValue);
			break;
		case R.id.fifth_image:
			progress = value = 25;
			circleValue = (int) (progress * scaleValue);
			break;
		case R.id.sixth_image:
			progress = value = 30;
			circleValue = (int) (progress * scaleValue);
			break;
		}
		invalidate();
	}

	/**
	 * Resets masked to black and replays all but the last recorded stroke through mPaint, which
	 * still carries the CLEAR mode set when those strokes were drawn. With no strokes recorded, it
	 * only redraws.
	 */
	public void Undo() {
		if (!undoArray.isEmpty()) {

			// Rebuild the mask from every stroke except the last one
			masked.eraseColor(Color.BLACK);
			for (int i = 0; i < undoArray.size() - 1; i++) {
				mPaint.setStrokeWidth(undoArray.get(i).getWidth());
				mCanvas.drawPath(undoArray.get(i).getPath(), mPaint);
			}
			undoArray.remove(undoArray.size() - 1);
		}
		invalidate();
	}

	/**
	 * Multiplies each pixel's alpha by opacity/255 by drawing an alpha-only colour with DST_IN, so
	 * 175 turns alpha 255 into 175. An immutable input is copied first, so the returned bitmap may
	 * differ from the one passed in. The mask keeps only the low 8 bits, so 256 gives 0.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(
				Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
		return mutableBitmap;
	}

}
