/*
 * A custom View that stacks bitmaps as movable images and lets a MultiTouchController drag, scale
 * and rotate them. loadImages appends an Img and places it, and onDraw paints the list in order,
 * so later images lie on top. On touch, getDraggableObjectAtPoint searches from the top and
 * records the hit index in position, which deleteSelectedImage later removes. The controller reads
 * an image through getPositionAndScale and applies new values through setPositionAndScale, where
 * Img.setPos refuses moves that leave too little of the image on screen. mUIMode, cycled by
 * trackballClicked, decides whether rotation or separate x and y scaling is offered.
 */
package com.quaravio.newcollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.metalev.multitouch.controller.MultiTouchController;
import org.metalev.multitouch.controller.MultiTouchController.PointInfo;
import org.metalev.multitouch.controller.MultiTouchController.PositionAndScale;

public class CollageViewMaker extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageViewMaker.Img> {

	private ArrayList<Img> mImages = new ArrayList<Img>();
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);
    Context context;
    /**
     * Index of the image last found under a touch, or -1 when the last search missed;
     * deleteSelectedImage removes this index and then resets it.
     */
    private int position = -1;
     /**
      * When false, onTouchEvent returns false and the images cannot be moved.
      */
     public boolean touch = true;
	private PointInfo currTouchPoint = new PointInfo();
	
	private boolean mShowDebugInfo = true;
	
	private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;

	private int mUIMode = UI_MODE_ROTATE;
	
	private Paint mLinePaintTouchPointCircle = new Paint();
	
	public CollageViewMaker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CollageViewMaker(Context context) {
        this(context, null);
    }

    public CollageViewMaker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
    	
    	// Set up the paint for the touch-point circles
    	mLinePaintTouchPointCircle.setColor(Color.TRANSPARENT);
    	// Because the colour above is transparent, the circles and lines drawn with this paint
    	// leave no visible mark even while debug info is on.
    	mLinePaintTouchPointCircle.setStrokeWidth(5);
    	mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
    	mLinePaintTouchPointCircle.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        this.context = context;
        
    }
    private int stateToSave;
    /**
     * The loop reads index num-1 on every pass, so only the newly added image is loaded, once per
     * image in the list, and earlier images keep their positions. Returns the new image count.
     */
    public int loadImages(Context context, Bitmap res) {
        mImages.add(new Img(res));
        int num = mImages.size();
        Log.e("LoAD SIZE",""+num);
        for(int i = 0; i < num; i++) {
            Img im = mImages.get(num-1);
            im.load(res);
        }
		invalidate();
		
        return num;
    }
    /**
     * Returns the remaining count. With position at -1 (no hit on the last touch) nothing is
     * removed; an index out of range is caught and shown as a toast.
     */
    public int deleteSelectedImage()
    {
    	try {
			if(position != -1) {
					mImages.remove(position );
					 position = -1;
			}
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Nothing to Delete", Toast.LENGTH_SHORT).show();
		}
    	
    	return mImages.size();
    }
    /**
     * Drawing from index 0 up puts the last-added image on top, which matches the top-down search
     * in getDraggableObjectAtPoint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int num = mImages.size();
        Log.e("SIZE",""+num);
        for(int i = 0; i < num; i++) {
            Img im = mImages.get(i);
            im.draw(canvas);
        }

        if (mShowDebugInfo) drawMultitouchDebugMarks(canvas);

    }
    
    /**
     * Inner class so it can use the view's getResources() and mUIMode; min and max hold the
     * axis-aligned box of the unrotated, scaled image, used for both drawing bounds and hit tests.
     */
    class Img {
        
    	private Bitmap bitmap;
    	private Drawable drawable;
    	private int width, height;
        private float centerX, centerY, scaleX, scaleY, angle;
        /**
         * The screen size in pixels, independent of the real view size.
         */
        private int displayWidth = getResources().getDisplayMetrics().widthPixels;
        private int displayHeight = getResources().getDisplayMetrics().heightPixels;
        private float minX, minY, maxX, maxY;
        private static final float SCREEN_MARGIN = 100;
        private boolean firstLoad = true;
        
        public Img(Bitmap res) {
            
        	bitmap = res;
        }
        
        /**
         * The parameter is not read; the drawable is built from the bitmap given to the
         * constructor.
         */
        public void load(Bitmap res) {
        	
        	// Intrinsic size comes from the drawable, so it can differ from the bitmap's pixel
        	// size when bitmap and screen densities differ.
        	drawable = new BitmapDrawable(getResources(), bitmap);
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            float startX = 200;
            float startY = 200;
            float startScaleX = 1;
            float startScaleY = 1;
            

            
            if (firstLoad) {
                // Random scale between 0.2 and 0.5 times the ratio of the larger screen side to
                // the larger image side; e.g. a 640-pixel image on a 1280-pixel screen gives
                // 1280/640*[0..0.3)+0.2, roughly 0.2 to 0.8.
                startScaleX = startScaleY = (float) ((float) Math.max(displayWidth, displayHeight) / Math.max(width, height) * Math.random() * 0.3 + 0.2);
                
            } else {
                // Retrieve position and scale from the current obj
                startX = centerX;
                startY = centerY;
                startScaleX = scaleX;
                startScaleY = scaleY;
                
                if (maxX < 0 + SCREEN_MARGIN)
                    startX = 0 + SCREEN_MARGIN;
                else if (minX > displayWidth - SCREEN_MARGIN)
                    startX = displayWidth - SCREEN_MARGIN;

                if (maxY <= 0 + SCREEN_MARGIN && minY > displayHeight - SCREEN_MARGIN)
                    startY = displayHeight - SCREEN_MARGIN;
            }
            
            // The computed start values are not applied; the image always starts at a fixed position and scale
            setPos(200, 200, 1, 1, 0);
            Log.i("image", "hello");
        }

        /**
         * Example on a 1080x1920 screen with an 800x600 image and random 0.5: 1920/800 = 2.4, so
         * scale = 2.4*0.5*0.3+0.2 = 0.56, then 0.84 after the 1.5 factor, with centre x = 540 -
         * 0.28 = 539.72.
         */
        public void load() {
        	
        	drawable = new BitmapDrawable(getResources(), bitmap);
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            float startX = 200;
            float startY = 200;
            float startScaleX = 1;
            float startScaleY = 1;
            float startAngle = 0;
            
            if (firstLoad) {
                startScaleX = startScaleY = (float) ((float) Math.max(displayWidth, displayHeight) / Math.max(width, height) * Math.random() * 0.3 + 0.2);
            } else {
                // Retrieve position and scale from the current obj
                startX = centerX;
                startY = centerY;
                startScaleX = scaleX;
                startScaleY = scaleY;
               
                if (maxX < 0 + SCREEN_MARGIN)
                    startX = 0 + SCREEN_MARGIN;
                else if (minX > displayWidth - SCREEN_MARGIN)
                    startX = displayWidth - SCREEN_MARGIN;

                if (maxY <= 0 + SCREEN_MARGIN && minY > displayHeight - SCREEN_MARGIN)
                    startY = displayHeight - SCREEN_MARGIN;
            }
            
            // Centers on the screen, offsetting by half the scale value rather than half
            // the image size, and enlarges the start scale by 1.5.
            setPos(displayWidth/2 - startScaleX/2, displayHeight/2 - startScaleY/2, startScaleX * 1.5f, startScaleY * 1.5f, startAngle);
            Log.i("image", "hello");
        }
        
        
        
        
        /**
         * After this, load must run again before draw, which uses the drawable.
         */
        public void unload() {
            drawable = null;
        }

        /**
         * In anisotropic mode the controller's separate x and y scales are used; otherwise its
         * single scale is applied to both axes.
         */
        public boolean setPos(PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                        (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                        (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                        newImgPosAndScale.getAngle());
        }

        /**
         * Rejects a box whose left edge lies past displayWidth-100, right edge before 100, and
         * likewise for y; on rejection no field changes. Example: 1080x1920 screen, 400x300 image,
         * centre (200,200), scale 1 gives rx=200, ry=150, box (0,50)-(400,350), which is accepted.
         * width/2 is integer division, so a 401-pixel width gives rx=200*scale.
         */
        private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        	
            // Reject positions that would move the object too far off screen
            float rx = width / 2 * scaleX;
            float ry = height / 2 * scaleY;
            float minX2 = centerX - rx;
            float minY2 = centerY - ry;
            float maxX2 = centerX + rx;
            float maxY2 = centerY + ry;
            boolean success = false;
            if (    (minX2 > displayWidth - SCREEN_MARGIN) ||
                    ( maxX2 < 0 + SCREEN_MARGIN )||
                    ( minY2 > displayHeight - SCREEN_MARGIN ) ||
                    ( maxY2 < 0 + SCREEN_MARGIN))
                success = false;
            else {
                this.centerX = centerX;
                this.centerY = centerY;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                this.angle = angle;
                minX = minX2;
                minY = minY2;
                maxX = maxX2;
                maxY = maxY2;
                success = true;
            }
            return success;
        }
        
        /**
         * Edges are inclusive and rotation is ignored; before any accepted setPos the box is all
         * zeros, so only (0,0) matches.
         */
        public boolean containsPoint(float scrnX, float scrnY) {
            return    (scrnX >= minX)
                   && (scrnX <= maxX)
                   && (scrnY >= minY)
                   && (scrnY <= maxY);
        }

        /**
         * The stored angle is in radians and converted to degrees, for example pi/2 becomes 90.
         * The canvas rotates about the box centre, and save/restore keep that rotation off later
         * images. Bounds are truncated to int.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            float dx = (maxX + minX) / 2;
            float dy = (maxY + minY) / 2;
            drawable.setBounds((int)minX, (int)minY, (int)maxX, (int)maxY);
            canvas.translate(dx, dy);
            canvas.rotate(angle * 180 / (float)Math.PI);
            canvas.translate(-dx, -dy);
            drawable.draw(canvas);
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
			return minX;
		}
		
		public float getMaxX() {
			return maxX;
		}
		
		public float getMinY() {
			return minY;
		}
		
		public float getMaxY() {
			return maxY;
		}
    }
    
    /**
     * Cycles 1, 2, 0, 1: mode 1 rotates only, mode 2 scales x and y separately without rotation,
     * and mode 0 allows neither.
     */
    public void trackballClicked() {
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }
    
    /**
     * Marks at most two touch points, with radius 50 + pressure*80 (pressure 0.5 gives 90 px), and
     * joins them with a line when there are two.
     */
    private void drawMultitouchDebugMarks(Canvas canvas) {
    	if (currTouchPoint.isDown()) {
    		float[] xs = currTouchPoint.getXs();
    		float[] ys = currTouchPoint.getYs();
    		float[] pressures = currTouchPoint.getPressures();
    		int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
    		for (int i = 0; i < numPoints; i++)
    			canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80, mLinePaintTouchPointCircle);
    		if (numPoints == 2)
    			canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	if(touch)
        return multiTouchController.onTouchEvent(event);
    	else
    		return false;
    }

	/**
	 * Searches from the last image down so the topmost of overlapping images wins; position is
	 * reset on each miss and ends at -1 when nothing is hit.
	 */
	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		float scrnX = touchPoint.getX();
		float scrnY = touchPoint.getY();
		int num = mImages.size();
        for(int i = num-1; i >= 0; i--) {
            Img im = mImages.get(i);
            if(im.containsPoint(scrnX, scrnY)) {
                position = i;
            	return im;
            }
            else
            {
            	 position = -1;
            }
        }
        return null;
	}

	/**
	 * Only stores the touch point for the debug marks and redraws; the selection index was already
	 * set during the hit test.
	 */
	@Override
	public void selectObject(Img obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		invalidate();
	}

	/**
	 * The uniform scale passed is the mean of the two axis scales, for example scaleX 1 and scaleY
	 * 2 give 1.5, and the mode flags tell the controller which changes to compute.
	 */
	@Override
	public void getPositionAndScale(Img obj,
			PositionAndScale objPosAndScaleOut) {
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(obj.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,  
				obj.getScaleX(), obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
	}

	/**
	 * The touch point is recorded even when the move is refused; the view redraws only when setPos
	 * accepts, and false tells the controller the new values were not applied.
	 */
	@Override
	public boolean setPositionAndScale(Img obj,
			PositionAndScale newObjPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		boolean ok = obj.setPos(newObjPosAndScale);
		if (ok) invalidate();
		return ok;
	}
	public int getSize()
	{
		return mImages.size();
	}
}
