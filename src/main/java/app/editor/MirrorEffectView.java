/*
 * Displays one bitmap in one of three modes selected by peViewType: a plain transformed image, a
 * mirror joining a flipped and an unflipped copy side by side, or a reflection stacking them
 * vertically. In the two effect modes, dragging moves mirrorOffsetX or mirrorOffsetY, which
 * updateMirrorClip or updateReflectionClip clamp and turn into clipPath; drawMirror and
 * drawReflection then use that path to cut the unflipped copy at the seam. onDraw and getmImage
 * share the same draw methods, so an export follows the screen mode. setPeViewType is the switch
 * point: it resets paint and shader and rebuilds clip and outline for the new mode.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import app.colorpicker.EffectType;
import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.SmoothPaint;
import com.brironix.baseclasses.BaseActivity;

/**
 *         Mirror or Reflection View
 *  Touch event with transformed canvas surface
 */

public final class MirrorEffectView extends TransformImageView {


	/**
	 * Starts as OTHER; assigning it directly skips the clip and outline setup done by
	 * setPeViewType.
	 */
	public EffectType peViewType;
	/**
	 * Null until one of the clip updates runs; until then the second copy is drawn unclipped.
	 */
	public Path clipPath;
	/**
	 * Created in attachTo; drawOriginal returns early while it is null.
	 */
	public SmoothPaint shaderPaint;
	public SmoothPaint outlinePaint;
	public DashPathEffect dashEffect;

	/**
	 * Seam position in view pixels, clamped by the clip updates to between 1 and half the scaled
	 * bitmap size.
	 */
	public float mirrorOffsetX;
	public float mirrorOffsetY;

	/**
	 * Gates touch handling in OTHER mode only.
	 */
	public boolean allowedToScale = false;
	/**
	 * When true, drawOriginal paints shaderPaint over the bitmap's bounds.
	 */
	public boolean shaderActive = false;
	/**
	 * Stretch along the flip axis; the flipped copy uses its negative.
	 */
	public float mirrorScaleY;
	public float mirrorScaleX;

	public MirrorEffectView(Context context) {
		super(context);
		this.mirrorOffsetX = 200f;
		this.mirrorOffsetY = 200f;
		this.mirrorScaleX = 1f;
		this.mirrorScaleY = 1f;
		this.peViewType = EffectType.OTHER;
	}

	@Override
	public void attachTo(BaseActivity ac) {
		super.attachTo(ac);
		this.shaderPaint= new SmoothPaint();
	}

	// ====================================================
	// Original/Rotated/Reflection/Mirror View
	// ====================================================

	public void drawOriginal(Canvas canvas){
		// Returns before any canvas change when bitmap or paints are missing. Transforms follow as
		// translate, rotate, scale, flip, so the flip acts on the bitmap first and the result is
		// then scaled and rotated about its centre and moved to posX/posY.
		if (this.bitmap == null || this.bitmap.isRecycled()) return;
		if (this.paint == null || this.shaderPaint == null) return;

		// Translate
		canvas.translate(posX, posY);
		// Rotate in the center of bitmap
		canvas.rotate(this.rotateDegree, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		// Scale in the center of bitmap
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		// Flip
		canvas.scale(this.hScaleX, this.hScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		// draw
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
		// Apply shader if have any
		if(shaderActive)canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, this.shaderPaint);
	}

	
	// ====================================================
	// Outline	
	// ====================================================		
	
	public void drawOutline(Canvas canvas){
		// Unlike drawOriginal this applies no rotation or flip, so the dashed rectangle marks the
		// unrotated bounds at the current scale and position; it draws nothing until
		// initOutlinePaint has run.
		if(outlinePaint == null) return;
		// Translate
		canvas.translate(posX, posY);
		// Scale
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
		// draw
		canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, outlinePaint);
	}
	
	// ====================================================
	//  Get Effect View type
	// ====================================================
	
	public EffectType getPeViewType() {
		return this.peViewType;
	}
	
	// ====================================================
	//  Get Rotated or Flipped Bitmap
	// ====================================================
	
	public Bitmap getRotateOrFlipBitmap(){
		// postRotate followed by preScale applies the flip to the pixels before the rotation.
		// createBitmap sizes the result to the transformed bounds, so a 90-degree turn swaps width
		// and height.
		Matrix matrix = new Matrix();
		matrix.postRotate(this.rotateDegree);
		matrix.preScale(this.hScaleX, this.hScaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,matrix, true);	
	}
	// ====================================================
	//  Get Toned Bitmap
	// ====================================================
	
	public Bitmap getToneBitmap(){		
		// Returns null for a non-positive size instead of letting createBitmap throw.
		if ((bitmapWidth <= 0) || (bitmapHeight <= 0)) return null;
		Bitmap copy= Bitmap.createBitmap(bitmapWidth,bitmapHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(copy);
		// Drawing through the current paint bakes whatever it applies into the copy, at the
		// bitmap's own size with no view transform.
		canvas.drawBitmap(this.bitmap,new Matrix(),this.paint);
		return copy;
	}
	// ====================================================
	//  Get Image as bitmap
	// ====================================================
	
	@Override
	public Bitmap getmImage(){
		try{
		// In OTHER mode the live bitmap itself is returned, not a rendered copy.
		if(peViewType == EffectType.OTHER){
			return this.bitmap;
		}
		else if(peViewType == EffectType.EFFECT_MIRROR){
			// The output has the bitmap's size and a white background.
			Bitmap immutable = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(immutable);			
			// The inverse scale and negative posX/posY offset undo the placement and scaling that
			// drawMirror applies for the screen, so the composite lands inside the output bitmap
			// instead of at its on-screen spot.
			canvas.scale(1 / this.scaleFactor, 1 / this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
			canvas.translate(-this.posX, -this.posY);
			canvas.drawColor(Color.WHITE);
			drawMirror(canvas);
			return immutable;
		}
		else if(peViewType == EffectType.EFFECT_REFLECTION){
			Bitmap immutable = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(immutable);
			canvas.scale(1 / this.scaleFactor, 1 / this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
			canvas.translate(-this.posX, -this.posY);
			canvas.drawColor(Color.WHITE);
			drawReflection(canvas);
			return immutable;
		}
		}catch (Exception e){return null;}
		return null;
	}
	
	// ====================================================
	//  Draws the mirror canvas
	// ====================================================
	
	public void drawMirror(Canvas canvas){
		// Same guard as drawOriginal, but shaderPaint is not needed here.
		if (this.bitmap == null || this.bitmap.isRecycled()) return;
		if (this.paint == null) return;

		// Draw Flipped Part
		canvas.save();
		// The flipped copy sits half a scaled width left of posX, pulled right by the offset. With
		// width 400, scale 1 and offset 50 it starts at posX-150, while the clipped copy below
		// starts at posX+150.
		canvas.translate(this.posX - (this.bitmapWidth * this.scaleFactor / 2) + this.mirrorOffsetX, this.posY);        // Translate
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                        // Scale
		// A negative x scale about the centre turns this copy into the horizontal mirror image.
		canvas.scale(-this.mirrorScaleX, 1.0f, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                                  // Horizontal Flip
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
		// Restoring drops the first copy's transform, so the second copy is positioned from the
		// untouched canvas.
		canvas.restore();

		// Draw Clipped Part
		canvas.translate(this.posX + (this.bitmapWidth * this.scaleFactor / 2) - this.mirrorOffsetX, this.posY);        // Translate
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                        // Scale
		// The clip comes after scaleFactor but before mirrorScaleX, so clipPath is in bitmap units
		// at unit stretch; its left edge hides the part of this copy that overlaps the mirrored
		// one.
		if(this.clipPath != null) canvas.clipPath(this.clipPath);                                                       // Clip the edges
		canvas.scale(this.mirrorScaleX, 1.0f, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                                   // Horizontal Flip
		// The canvas is left translated, scaled and clipped; onDraw wraps this call in save and
		// restore.
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
	}

	// ====================================================
	//  Draws the reflection canvas
	// ====================================================

	public void drawReflection(Canvas canvas){
		if (this.bitmap == null || this.bitmap.isRecycled()) return;
		if (this.paint == null) return;

		// Draw Vertically Flipped Part
		canvas.save();
		// Vertical counterpart of drawMirror: the flipped copy sits half a scaled height above
		// posY, moved down by mirrorOffsetY.
		canvas.translate(this.posX, this.posY - (this.bitmapHeight * this.scaleFactor / 2) + this.mirrorOffsetY);       // Translate
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                        // Scale
		// A negative y scale produces the upside-down copy.
		canvas.scale(1.0f, -this.mirrorScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                                  // Vertical Flip
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
		canvas.restore();

		// Draw Clipped Part
		canvas.translate(this.posX, this.posY + (this.bitmapHeight * this.scaleFactor / 2) - this.mirrorOffsetY);       // Translate
		canvas.scale(this.scaleFactor, this.scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                        // Scale
		// Hides the part of the upright copy above mirrorOffsetY / scaleFactor in bitmap units.
		if(this.clipPath != null) canvas.clipPath(this.clipPath);                                                       // Clip the edges
		canvas.scale(1.0f, this.mirrorScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);                                   // Vertical Flip
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
	}
	
	// ====================================================
	//  Initialize Outline Paint 
	// ====================================================

	public void initOutlinePaint() {
		// Built once and kept; later calls leave the existing paint as it is.
		if(outlinePaint == null){
			this.outlinePaint= new SmoothPaint();
			this.outlinePaint.setAntiAlias(true);
			this.outlinePaint.setFilterBitmap(true);
			this.outlinePaint.setDither(true);
			this.outlinePaint.setStyle(Paint.Style.STROKE);
			this.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			// Dashes of 4 pixels drawn and 8 skipped.
			dashEffect = new DashPathEffect(new float[] { 4, 8 }, 0);
			this.outlinePaint.setColor(Color.RED);
			this.outlinePaint.setPathEffect(dashEffect);
			this.outlinePaint.setStrokeWidth(3.0f);
		}
	}
	
	// ====================================================
	//  Shader Function
	// ====================================================
	
	public void applyShader(BitmapShader shader){
		shaderActive = true;
		// The main paint is replaced by a new one, so any settings previously on it are dropped
		// while the shader shows.
		this.paint = new SmoothPaint();
		// SRC mode makes the shader rectangle replace the bitmap pixels beneath it instead of
		// blending with them.
		PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		this.shaderPaint.setXfermode(xfermode);
		this.shaderPaint.setShader(shader);
		this.invalidate();
	}
	
	public void clearShader(){
		shaderActive= false;
		this.paint = new SmoothPaint();
		// Fresh paints drop both the shader and the SRC transfer mode.
		this.shaderPaint= new SmoothPaint();
		this.invalidate();
	}
	
	// ====================================================
	//  Clip mirror image
	// ====================================================
	
	public void updateMirrorClip() {
		// Keeps the offset between 1 and half the scaled width. Width 400 at scale 1.5 caps it at
		// 300.
		if (this.mirrorOffsetX <= 0) this.mirrorOffsetX = 1.0f;
		if (this.mirrorOffsetX > ((this.bitmapWidth * this.scaleFactor) / 2)) this.mirrorOffsetX = ((this.bitmapWidth * this.scaleFactor) / 2);

		float scale = 1.0f;
		// scale is never below 1: it is scaleFactor or its reciprocal, so 0.5 gives 2 and the
		// clip's right and bottom edges reach at least the bitmap's full size.
		if(this.scaleFactor >= 1.0f) scale = this.scaleFactor;
		else if(this.scaleFactor < 1.0f) scale = 1 / this.scaleFactor;

		// the clipPath will only be used in the "drawing" phase
		// not in the "calculation" phase, so the mirrorOffsetX should be revised to the scaled value
		this.clipPath = new Path();
		// Left edge in canvas units: an offset of 150 at scaleFactor 1.5 becomes 100.
		this.clipPath.addRect(this.mirrorOffsetX / this.scaleFactor, 0, (this.bitmapWidth * scale), (this.bitmapHeight * scale), Path.Direction.CW);
		this.clipPath.close();
		this.invalidate();
	}
	
	// ====================================================
	//  Clip reflection image
	// ====================================================
	
	public void updateReflectionClip() {
		// Same clamp as the mirror case but on the height: height 300 at scale 2 caps the offset
		// at 300.
		if (this.mirrorOffsetY <= 0) this.mirrorOffsetY = 1.0f;
		if (this.mirrorOffsetY > ((this.bitmapHeight * this.scaleFactor) / 2)) this.mirrorOffsetY = ((this.bitmapHeight * this.scaleFactor) / 2);

		float scale = 1.0f;
		if(this.scaleFactor >= 1.0f) scale = this.scaleFactor;
		else if(this.scaleFactor < 1.0f) scale = 1 / this.scaleFactor;

		// the clipPath will only be used in the "drawing" phase
		// not in the "calculation" phase, so the mirrorOffsetY should be revised to the scaled value
		this.clipPath = new Path();
		// The top edge is converted as in updateMirrorClip, and the rectangle spans the full
		// width.
		this.clipPath.addRect(0, this.mirrorOffsetY / this.scaleFactor, (this.bitmapWidth * scale), (this.bitmapHeight * scale), Path.Direction.CW);
		this.clipPath.close();
		this.invalidate();
	}

	// ====================================================
	//  OnDraw
	// ====================================================

	@Override
	public void onDraw(Canvas canvas) {

		if(this.peViewType == EffectType.OTHER){
			drawOriginal(canvas);
		}
		else if(this.peViewType == EffectType.EFFECT_MIRROR){
			// save and restore isolate the transform and clip left by drawMirror, so drawOutline
			// starts from the original canvas.
			canvas.save();
			drawMirror(canvas);
			canvas.restore();
			drawOutline(canvas);
		}
		else if(this.peViewType == EffectType.EFFECT_REFLECTION){
			canvas.save();
			drawReflection(canvas);
			canvas.restore();
			drawOutline(canvas);
		}
	}

	// ====================================================
	//  Get Touch Event
	// ====================================================

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean rv= false;
		if(this.peViewType == EffectType.OTHER) {
			// In OTHER mode touches are refused unless scaling is allowed, and otherwise go to
			// TransformImageView's pan and pinch handling.
			if (!allowedToScale) return false;
			return super.onTouchEvent(event);
		}
		
		else if(this.peViewType == EffectType.EFFECT_MIRROR){
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN: {
	
		        	float touchX = event.getX();
		            float touchY = event.getY();
	
		            // Remember where we started
		            this.lastTouchX = touchX;
		            this.lastTouchY = touchY;
		            // Save the ID of this pointer
		            this.activePointerId = event.getPointerId(0);
	
		            // The negated rotation and reciprocal scale are passed with the touch point
		            // and bitmap geometry to interpolateArray; its first two results are tested
		            // against the bitmap rectangle at posX/posY.
		            float deg = -this.rotateDegree;
		            float sc = 1 / this.scaleFactor;
		           
		            float[] result= ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f,
		            		posY,
		            		deg, sc, lastTouchX, lastTouchY, posX+(bitmapWidth / 2.0f));
		            
		            // check the touch is in bitmap's zone
		            boolean mCrossed = ((result[0]>=posX)&&(result[0]<=posX+bitmapWidth)&&
		                    (result[1]>=posY)&&(result[1]<=posY+bitmapHeight));
		            
		            // Only a down inside that rectangle returns true; returning false from
		            // ACTION_DOWN means the rest of the gesture is not delivered to this view.
		            if (mCrossed) {
		                rv = true;
		            }
		            break;
		        }	
		        
		        case MotionEvent.ACTION_MOVE: {
		            // Coordinates come from the tracked pointer rather than index 0, so a second
		            // finger does not cause a jump.
		            final int pointerIndex = event.findPointerIndex(this.activePointerId);
		            final float x = event.getX(pointerIndex);
		            final float y = event.getY(pointerIndex);
	
		            // move the mirror line if not scaling
		            if(!this.scaleDetector.isInProgress()){
		                // Calculate the distance moved
		                final float dx = x - this.lastTouchX;
		                // Move the mirror offset
		                this.mirrorOffsetX += dx;
		                // clip mirror image again
		                updateMirrorClip();
		            }
		            // The last touch advances even while scaling, so the next drag step is
		            // measured from here. A 30-pixel drag to the right raises mirrorOffsetX by 30
		            // before updateMirrorClip clamps it.
		            this.lastTouchX = x;
		            this.lastTouchY = y;
		            break;
		        }
	
		        case MotionEvent.ACTION_UP: {
		        	// Focusability is cleared after each gesture, as in TransformImageView.
		        	setFocusable(false);
		            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		            break;
		        }
	
		        case MotionEvent.ACTION_CANCEL: {
		            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		            break;
		        }
	
		        case MotionEvent.ACTION_POINTER_UP: {
		            final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		            final int pointerId = event.getPointerId(pointerIndex);
		            if (pointerId == this.activePointerId) {
		                // This was our active pointer going up. Choose a new
		                // active pointer and adjust accordingly.
		                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
		                // If the tracked finger lifts, tracking passes to the other of the first
		                // two pointers and the last position is reset to it, so the next delta
		                // starts there.
		                this.lastTouchX = event.getX(newPointerIndex);
		                this.lastTouchY = event.getY(newPointerIndex);
		                this.activePointerId = event.getPointerId(newPointerIndex);
		            }
		            break;
		        }
		    }
			// Redraws after every event in this mode, whatever the action.
			this.invalidate();
		}
		
		else if(this.peViewType == EffectType.EFFECT_REFLECTION){
			// Same flow as the mirror branch, but drags act on the vertical offset.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN: {
	
		        	float touchX = event.getX();
		            float touchY = event.getY();
	
		            // Remember where we started
		            this.lastTouchX = touchX;
		            this.lastTouchY = touchY;
		            // Save the ID of this pointer
		            this.activePointerId = event.getPointerId(0);
	
		            float deg = -this.rotateDegree;
		            float sc = 1 / this.scaleFactor;
		           
		            float[] result= ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f,
		            		posY,
		            		deg, sc, lastTouchX, lastTouchY, posX+(bitmapWidth / 2.0f));
		            // check the touch is in bitmap's zone
		            boolean mCrossed = ((result[0]>=posX)&&(result[0]<=posX+bitmapWidth)&&
		                    (result[1]>=posY)&&(result[1]<=posY+bitmapHeight));
		            
		            if (mCrossed) {
		                rv = true;
		            }
		            break;
		        }	
		        
		        case MotionEvent.ACTION_MOVE: {
		            final int pointerIndex = event.findPointerIndex(this.activePointerId);
		            final float x = event.getX(pointerIndex);
		            final float y = event.getY(pointerIndex);		            
	
		            // move the reflection line if not scaling
		            if(!this.scaleDetector.isInProgress()){
		                // Calculate the distance moved
                        final float dy = y - this.lastTouchY;
                        // Move the reflection offset
                        this.mirrorOffsetY += dy;
                        // clip Reflection image again
                        updateReflectionClip();
		            }
		            // A 20-pixel downward drag raises mirrorOffsetY by 20 before
		            // updateReflectionClip clamps it; the last touch is stored even during a
		            // pinch.
		            this.lastTouchX = x;
		            this.lastTouchY = y;
		            break;
		        }
	
		        case MotionEvent.ACTION_UP: {
		        	setFocusable(false);
		            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		            break;
		        }
	
		        case MotionEvent.ACTION_CANCEL: {
		            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		            break;
		        }
	
		        case MotionEvent.ACTION_POINTER_UP: {
		            final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		            final int pointerId = event.getPointerId(pointerIndex);
		            if (pointerId == this.activePointerId) {
		                // This was our active pointer going up. Choose a new
		                // active pointer and adjust accordingly.
		                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
		                this.lastTouchX = event.getX(newPointerIndex);
		                this.lastTouchY = event.getY(newPointerIndex);
		                this.activePointerId = event.getPointerId(newPointerIndex);
		            }
		            break;
		        }
		    }
			this.invalidate();
		}
		// True only for an ACTION_DOWN that hit the bitmap in either effect mode.
		return rv;
	}

	// ====================================================
	//  Set Effect type
	// ====================================================
	
	public void setPeViewType(EffectType peViewType) {
		// Each switch starts from a blank paint with the shader off, so settings from the previous
		// mode do not carry over.
		this.paint = new SmoothPaint();
		shaderActive = false;
		this.peViewType = peViewType;
		if(this.peViewType == EffectType.EFFECT_MIRROR){
			// The clip is rebuilt from the current offset, which is first clamped to the present
			// bitmap size and scale.
			updateMirrorClip();
			initOutlinePaint();
		}
		else if( this.peViewType == EffectType.EFFECT_REFLECTION ){
			updateReflectionClip();
			initOutlinePaint();
		}
		this.invalidate();
	}
	
	// ====================================================
	//  Set Rotation Degree
	// ====================================================
	
	@Override
	public void setmRotationDegrees(float mRotationDegrees) {
		// Adds a delta rather than setting an absolute angle, then wraps into (-360, 360): 350
		// plus 20 gives 10.
		this.rotateDegree += mRotationDegrees;
		if (this.rotateDegree >= 360) this.rotateDegree -= 360;
		if (this.rotateDegree <= -360) this.rotateDegree += 360;
	    this.invalidate();
	}


	/**
	 * Read only by the OTHER-mode branch of onTouchEvent.
	 */
	public void setAllowedToScale(boolean x){ allowedToScale = x; }

}
