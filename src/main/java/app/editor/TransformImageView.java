/*
 * Shows a bitmap transformed by inherited position, rotation, scale and flip fields, and lets a
 * one-finger drag move it. onTouchEvent passes each event to scaleDetector and layer first, then
 * pans posX/posY by the finger's movement while no scale gesture is in progress. onDraw and
 * getBitmap apply the same transform order, so an export matches the screen. cropRotatedSquare
 * separately produces a fixed-size square crop and snaps the stored rotation to a right angle.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import app.colorpicker.ServiceLoaderUtil;
import app.ui.click.FilterImageView;
import com.brironix.baseclasses.BaseActivity;

/**
 *                  Transform Image View Canvas
 *  Touch Event Handler based Scale/Translate Image View Canvas
 */

public class TransformImageView extends FilterImageView {
	
	public TransformImageView(Context context) { super(context); }


	// ====================================================
	//  During Attach Cycle
	// ====================================================

	@Override
	public void attachTo(BaseActivity ba) {
		super.attachTo(ba);
	}

	// ====================================================
	//   Crops a centered square from the bitmap and
	//   snaps the rotation to a right angle
	// ====================================================

	public final Bitmap cropRotatedSquare(){
		// Output edge length in pixels.
		final int CANVAS_SIZE = 954;
		int cropStartX, cropStartY, newWidth, newHeight;
		float scaling;
		// The smaller ratio makes the shorter side 954 after scaling. A 1908×3000 bitmap gives
		// scaling 2, a 954×1500 image and a crop starting at (0, 273).
		scaling = Math.min(bitmapHeight / (float) CANVAS_SIZE, bitmapWidth / (float) CANVAS_SIZE);
		newWidth=(int)(bitmapWidth / scaling);
		newHeight=(int)(bitmapHeight / scaling);
		// Truncation to int can leave a side just under 954; raising it keeps the crop inside the
		// scaled bitmap.
		if (newWidth < CANVAS_SIZE) newWidth= CANVAS_SIZE;
		if (newHeight < CANVAS_SIZE) newHeight= CANVAS_SIZE;
		Bitmap scaledBitmap = Bitmap.createScaledBitmap( bitmap, newWidth,newHeight, false);
		cropStartX = (scaledBitmap.getWidth() - CANVAS_SIZE) / 2;
		cropStartY = (scaledBitmap.getHeight() - CANVAS_SIZE) / 2;
		// Wraps once into (-360, 360) before snapping.
		if (rotateDegree >= 360) rotateDegree -= 360;
		if (rotateDegree <= -360) rotateDegree += 360;
		// Snaps to 0, 90, 180 or 270: 100 becomes 90, -100 becomes 270, and 316 or -315 reach the
		// final else and become 0. The result is written back to rotateDegree, so the view's
		// rotation changes too.
		if ((Math.abs(rotateDegree) < 45))
			rotateDegree = 0;
		else if( ((45 <= rotateDegree) && (rotateDegree <= 135)) || ((-315 < rotateDegree) && (rotateDegree <= -225)) )
			rotateDegree = 90;
		else if( ((135 < rotateDegree) && (rotateDegree <= 225)) || ((-225 < rotateDegree) && (rotateDegree <= -135)) )
			rotateDegree = 180;
		else if( ((225 < rotateDegree) && (rotateDegree <= 315)) || ((-135 < rotateDegree) && (rotateDegree <= -45)) )
			rotateDegree = 270;
		else rotateDegree = 0;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		// The matrix rotates the 954-pixel square, which keeps its size under right-angle turns.
		Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropStartX, cropStartY ,CANVAS_SIZE, CANVAS_SIZE , matrix , false);
		// Requests a garbage collection once the intermediate scaled bitmap is no longer
		// referenced.
		System.gc();
		return croppedBitmap;
	}
	
	// ====================================================
	//   get the bitmap from Canvas after Transforming
	// ====================================================
	public Bitmap getBitmap() {
		// Output has the view's size, so parts of the transformed bitmap outside the view are cut
		// off and uncovered areas stay transparent.
		int viewImageWidth = getWidth();
		int viewImageHeight = getHeight();
		Bitmap immutable = Bitmap.createBitmap(viewImageWidth, viewImageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(immutable);		
		// Same order as onDraw: move to posX/posY, then rotate, scale and flip about the bitmap
		// centre.
		canvas.translate(posX, posY);
		canvas.rotate(rotateDegree, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		canvas.scale(hScaleX, hScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);		
		return immutable;
	}
	
	
	// ====================================================
	//  OnDraw the Canvas
	// ====================================================
	 @Override
	 public void onDraw(Canvas canvas) {
		 // Nothing is drawn while the bitmap or paint is missing.
		 if (this.bitmap == null || this.bitmap.isRecycled()) return;
		 if(this.paint == null) return;
		 canvas.translate(posX, posY);
		 canvas.rotate(this.rotateDegree, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		 canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		 canvas.scale(this.hScaleX, this.hScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		 canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
		
	 }
	 
	// =========================================================================
	//  Detects all the touch events to drag and scale the canvas
	// =========================================================================

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean rv = false;
		// Without scaleDetector or layer the event is refused and nothing moves.
		if (scaleDetector == null || layer == null) return rv;
		// Both helpers see the event first, so isInProgress already reflects this event when
		// ACTION_MOVE checks it.
		scaleDetector.onTouchEvent(event);
		layer.handleTouch(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN: {
		    	float touchX = event.getX();
		        float touchY = event.getY();
		        this.lastTouchX = touchX;
		        this.lastTouchY = touchY;
		        this.activePointerId = event.getPointerId(0);
		        float deg = -this.rotateDegree;
		        float sc = 1 / this.scaleFactor;
		        float[] result = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f,
		            		posY,
		            		deg, sc, lastTouchX, lastTouchY, posX+(bitmapWidth / 2.0f));     
		            // check the touch is in bitmap's zone
		            boolean mCrossed = ((result[0]>=posX)&&(result[0]<=posX+bitmapWidth)&&
		                    (result[1]>=posY)&&(result[1]<=posY+bitmapHeight));
		            
		            // Only an ACTION_DOWN inside the bitmap rectangle returns true; otherwise
		            // later events of the gesture are not delivered.
		            if (mCrossed) {
		                rv = true;
		            }
		            break;
		        }	
		        case MotionEvent.ACTION_MOVE:
		        	// Reads the tracked pointer; dragging from (100,100) to (130,90) adds 30 to
		        	// posX and -10 to posY.
		        	final int pointerIndex = event.findPointerIndex(this.activePointerId);
		            final float x = event.getX(pointerIndex);
		            final float y = event.getY(pointerIndex);
	
		            // change the origin point if not scaling
		            if(!this.scaleDetector.isInProgress()){
			            // Calculate the distance moved
			            final float dx = x - this.lastTouchX;
			            final float dy = y - this.lastTouchY;
			            // Move the origin point
			            this.posX += dx;
			            this.posY += dy;
			            this.invalidate();
		            }
		            // The last position advances even during a pinch, so panning resumes without a
		            // jump.
		            this.lastTouchX = x;
		            this.lastTouchY = y;
		            break;
		        
		        case MotionEvent.ACTION_UP:
		            // Each finished gesture clears focusability.
		            setFocusable(false);
		            this.activePointerId= MotionEvent.INVALID_POINTER_ID;
		            break;
		                
		        case MotionEvent.ACTION_CANCEL:
		            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		            break;
		                
		        case MotionEvent.ACTION_POINTER_UP:
		            final int upPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		            final int pointerId = event.getPointerId(upPointerIndex);
		            if (pointerId == this.activePointerId) {
		                // When the tracked finger lifts, tracking moves to the other of the first
		                // two pointers.
		                final int newPointerIndex = (upPointerIndex == 0) ? 1 : 0;
		                this.lastTouchX = event.getX(newPointerIndex);
		                this.lastTouchY = event.getY(newPointerIndex);
		                this.activePointerId = event.getPointerId(newPointerIndex);
		            }
		            break;
		        }
		    // Redraws after every event, whether or not it was consumed.
		    this.invalidate();
		    return rv;
		}
}
