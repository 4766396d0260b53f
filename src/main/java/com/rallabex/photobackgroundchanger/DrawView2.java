/*
 * An ImageView that shows a bitmap and lets the user pan and pinch-zoom it by rewriting its image
 * matrix, while also taking a brush size from a SeekBar. Both constructors size a blank bitmap to
 * TransferUtilPhoto.background, so that static must already be set when the view is inflated.
 * onDraw paints cachedImage through the current image matrix and stores where the view's corners
 * land on screen. onTouch needs those corners to turn finger positions back into unzoomed view
 * coordinates. Touches are handled only while the public touch flag is true, so callers can switch
 * input between this view and others.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DrawView2 extends ImageView implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener{
	Bitmap cachedImage, result;
	private static final float TOUCH_TOLERANCE = 4;

	public boolean touch = true;
	public float[] m_transformedPoints = new float[4];

	public static boolean drawCircle = true;

	int value = 15;
	int circleValue = value;
	float touchStartX, touchStartY;

	float oldDistSpac = 1f;
	PointF oldMid = new PointF();
	Matrix matrixZoom = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF mid = new PointF();

	boolean pinched = false;
	boolean pinching = false;

	float scaleValue = 1;
	float pastScaleValue = 1;
	int progress = value;

	private Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	float[] f = new float[9];
	boolean move = false;
	private Bitmap DrawBitmap;

	private float density;
	public DrawView2(Context context) {
		super(context);

		int w = TransferUtilPhoto.background.getWidth();
		int h = TransferUtilPhoto.background.getHeight();


		setImageBitmap(Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888));
		// This has to follow setImageBitmap, because the overridden setImageBitmap sets
		// cachedImage to the blank bitmap; this line then replaces it with a mutable copy of the
		// background.
		cachedImage = TransferUtilPhoto.background.copy(Bitmap.Config.ARGB_8888, true);
		result = cachedImage.copy(cachedImage.getConfig(), true);
		result.eraseColor(Color.TRANSPARENT);
		result = adjustOpacity(result, 175);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context=context;
		circlePaint=new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(5f);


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
		setScaleType(ScaleType.FIT_CENTER);

	}
	public DrawView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		int w = TransferUtilPhoto.background.getWidth();
		int h = TransferUtilPhoto.background.getHeight();


		setImageBitmap(Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888));

		cachedImage = TransferUtilPhoto.background.copy(Bitmap.Config.ARGB_8888, true);
		result = cachedImage.copy(Bitmap.Config.ARGB_8888, true);
		result.eraseColor(Color.TRANSPARENT);
		result = adjustOpacity(result, 175);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context=context;
		circlePaint=new Paint();
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(5f);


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
		setScaleType(ScaleType.FIT_CENTER);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Density is read once, on the first draw. pixels is the vertical touch offset that
		// onTouch subtracts: with density 2, pixels = 90 × 2 = 180.
		if(density == 0f) {
			density = getResources().getDisplayMetrics().density;
			pixels = diff * density;
			touchStartX=getWidth()/2;
			touchStartY=getHeight()/2;

		}
		                      
		mPaint.setStrokeWidth(value);
		// Screen-space corners of the view after applying the image matrix
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();                                      
		m_transformedPoints[3] = getHeight();
		// Maps view points (0,0) and (width,height) through the image matrix to get the displayed
		// rectangle. onTouch divides by its size, so it relies on this having run at least once.
		getImageMatrix().mapPoints(m_transformedPoints);

		canvas.drawBitmap(cachedImage, getImageMatrix(), null);
	}
	@Override 
	public boolean onTouch(View v, MotionEvent event) { 
		if (!touch)
			return false; 
		// With MATRIX scale type, setImageMatrix takes effect; FIT_CENTER would keep recomputing
		// the matrix.
		setScaleType(ImageView.ScaleType.MATRIX);  
		matrixZoom.set(getImageMatrix());   
		// Turns a screen x into an unzoomed view x. Example: width 400 and corners mapped to 100
		// and 900 give, for a touch at 500, (500−100)/800 × 400 = 200.
		float x = ((event.getX() - m_transformedPoints[0])/(m_transformedPoints[2]-m_transformedPoints[0]))*getWidth();
		float y = ((event.getY() - pixels - m_transformedPoints[1])/(m_transformedPoints[3]-m_transformedPoints[1]))*getHeight();

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			Log.d("abcd","Down");
			break;
		case MotionEvent.ACTION_MOVE:
			
			// pinched and pinching are both set only on a second finger down; pinching is cleared when
			// that finger lifts, but pinched stays true, which stops the single-finger move branch
			// afterwards.
			if(pinched && pinching){
				// Each move starts again from the matrix saved at pointer-down, so translation and
				// scale stay relative to the start of the gesture instead of piling up with every
				// event.
				matrixZoom.set(savedMatrix);
				PointF midPoint = new PointF();  
				midPoint(midPoint, event);
				matrixZoom.postTranslate(midPoint.x - oldMid.x, midPoint.y - oldMid.y);
				float newDst = spacing(event);  
				// Spacings of 5 px or less are skipped, so that fingers almost touching do not
				// give an extreme ratio.
				if (newDst > 5f) {  
					// Example: fingers 200 px apart at the start and 300 px now give a scale of
					// 1.5. The scale pivots on the starting midpoint, while the translation
					// follows the moving midpoint.
					pastScaleValue = newDst/oldDistSpac;      
					matrixZoom.postScale(pastScaleValue, pastScaleValue, mid.x, mid.y);  
					setImageMatrix(matrixZoom);
					invalidate();
				} 

			}
			
			if(!pinched && move){
				
				Log.d("abcd","Move");
				prevX = event.getX();
				prevY = event.getY();
			
				touch_move(x, y);
				invalidate();

			}

			break;  

		case MotionEvent.ACTION_UP: 
			touch_up();
			invalidate();
			break; 

		// Saves the gesture's starting state. oldMid is the reference for the translation, mid is
		// the scale pivot, and savedMatrix is the matrix that every move starts from.
		case MotionEvent.ACTION_POINTER_DOWN:  
			pinching = true;
			pinched = true;
			oldDistSpac  = spacing(event);    
			pastScaleValue = 1;
			midPoint(oldMid, event);
			midPoint(mid, event);   
			savedMatrix.set(matrixZoom);   
			break; 

		case MotionEvent.ACTION_POINTER_UP:  
			pinching = false;
			// Folds the ratio of the finished pinch into the running scale. Example: progress 15
			// with a total scale of 1.5 gives circleValue (int)22.5 = 22.
			scaleValue = scaleValue*pastScaleValue;
			circleValue = (int)(progress * scaleValue);
			invalidate();
			break;  
		}
		return true; 
	}
	private float diff = 90;
	private float pixels;
	private float firstX = 0, firstY = 0;
	private float prevX = 0, prevY = 0;
	private float mX = 0, mY = 0;
	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}
	Context context;
	/**
	 * Movements under 4 px on both axes are ignored. Otherwise a quadratic segment runs to the
	 * midpoint between the last and the new point, which smooths the stroke. Example: from (10,10)
	 * to (20,10), the segment ends at (15,10).
	 */
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (mX+x) / 2, (mY+y) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * The path is reset right after the closing segment, so nothing of the stroke is kept once the
	 * finger lifts.
	 */
	private void touch_up() {
		mPath.lineTo(mX, mY);
		mPath.reset();
	}
	private Paint circlePaint;
	private Path mPath;
	private Paint mPaint;
	private Paint DrawBitmapPaint;

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		cachedImage = bm;
		invalidate();
	}

	// Keeps the colours and replaces the alpha with the given opacity
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity)
	{
		// Immutable input is copied; a mutable bitmap is changed in place and returned as the same
		// object.
		Bitmap mutableBitmap;
		if (bitmap.isMutable())
			mutableBitmap = bitmap;
		else
			mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		// The colour has alpha = opacity and RGB = 0. DST_IN keeps each pixel's colour and
		// multiplies its alpha by opacity/255, so an opaque pixel ends at 175 and a transparent
		// one stays at 0.
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
		return mutableBitmap;
	}

	/**
	 * Uses pointers 0 and 1 only, so the event must carry at least two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);  
		float y = event.getY(0) + event.getY(1);  
		point.set(x / 2, y / 2);  
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);  
		float y = event.getY(0) - event.getY(1);  
		return FloatMath.sqrt(x * x + y * y);  
	}  

	public void Invalidate() {
		invalidate();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// value is applied as the stroke width on the next draw. circleValue is scaled by the zoom
		// gathered so far.
		value = progress;
		this.progress = progress;
		circleValue = (int)(progress * scaleValue);
		invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
