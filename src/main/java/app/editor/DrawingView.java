/*
 * Records freehand strokes from touch input and repaints them over a layer bitmap. A finger-down
 * restarts the shared currentPath, moves extend it with quadratic segments, and a lift snapshots
 * the live paint into a new SmoothPaint, appending it and the path to the parallel paints and
 * paths lists before a fresh path begins. drawLayers paints the layer bitmap, every recorded
 * stroke, the stroke in progress and an optional brush-size circle; onDraw and getPaintBitmap both
 * go through it. attachTo must run before any touch, since it creates currentPath, strokeCanvas
 * and the tools activity reference.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;
import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.BasicToolsActivity;
import com.brironix.enjoyphoto.R;

import java.util.ArrayList;

public final class DrawingView extends FilterImageView {
	
	/**
	 * Stroke being drawn; it is replaced by a new Path on each lift, so the instance stored in
	 * paths is not touched again here.
	 */
	public Path currentPath;
	public ArrayList<Path> undonePaths= new ArrayList<>();
	/**
	 * Kept index-aligned with paints: entry i of each describes one finished stroke, and
	 * drawLayers reads both by the same index.
	 */
	public ArrayList<Path> paths= new ArrayList<>();
	public ArrayList<SmoothPaint> undonePaints= new ArrayList<>();
	public ArrayList<SmoothPaint> paints= new ArrayList<>();
	public EmbossMaskFilter embossFilter;
	public BlurMaskFilter blurFilter;
	public Bitmap layerBitmap;
	public Canvas strokeCanvas;
	public boolean previewBrush= false;
	/**
	 * Half of the stroke width set through setBrushWidth, used as the preview circle radius before
	 * scaling.
	 */
	public int brushWidth= 12;
	public BasicToolsActivity toolsActivity;
	public SmoothPaint previewPaint= null;
    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing and re-seeding the path discards leftover segments, and posX/posY become
			// the anchor for the first movement delta.
			currentPath.reset();	
			currentPath.moveTo(x, y);
			this.posX = x;
			this.posY = y;
			break;
		case MotionEvent.ACTION_UP:
			// The path ends at the last smoothed anchor, not at the lift coordinates.
			currentPath.lineTo(this.posX, this.posY);
			strokeCanvas.drawPath(currentPath, this.paint);
			// A separate paint copy freezes this stroke's colour, width, mask filter, blend mode
			// and alpha, so later changes to the live paint do not restyle it.
			SmoothPaint tmpPaint= new SmoothPaint();
			tmpPaint.setColor(this.paint.getColor());
			tmpPaint.setStyle(Paint.Style.STROKE);
			tmpPaint.setStrokeJoin(Paint.Join.ROUND);
			tmpPaint.setStrokeCap(Paint.Cap.ROUND);
			tmpPaint.setStrokeWidth(this.paint.getStrokeWidth());
			tmpPaint.setMaskFilter(this.paint.getMaskFilter());
			tmpPaint.setXfermode(this.paint.getXfermode());
			tmpPaint.setAlpha(this.paint.getAlpha());
			// Only the first stroke after both lists are empty enables the undo button and sets
			// editState to 2.
			if( (paints.size() == 0) && (paths.size() == 0) ){
				toolsActivity.setSecondLevelButtonState(R.id.undo_button, R.drawable.undo_normal, R.color.white_color, true);
				toolsActivity.editState = 2;
			}
			paints.add(tmpPaint);
			paths.add(currentPath);
			currentPath= new Path();
			break;
		case MotionEvent.ACTION_MOVE:			
			// Movements under 4 pixels on both axes are ignored. Otherwise the old point is the
			// control point and the midpoint the end: anchor (10,10) and touch (20,30) end the
			// segment at (15,20).
			float dx = Math.abs(x - this.posX);
			float dy = Math.abs(y - this.posY);
			if (dx >= 4 || dy >= 4) {
				currentPath.quadTo(this.posX, this.posY, (x + this.posX) / 2, (y + this.posY) / 2);
				this.posX = x;
				this.posY = y;
			}
			break;
		default:
			// other actions are consumed without redrawing
			return true;
		}
		this.invalidate();
		return true;
	}
	
	@Override
	public void release() {
		super.release();
		this.undonePaints.clear();
		this.undonePaths.clear();
		this.paints.clear();
		this.paths.clear();
		// After this the layer bitmap is recycled, and drawLayers returns early until a new one is
		// set.
		this.layerBitmap.recycle();
		this.embossFilter = null;
		this.blurFilter = null;
		this.currentPath = null;
		this.strokeCanvas = null;
	}

	public void drawLayers(Canvas canvas){
		// Nothing is drawn, not even the current stroke, while the layer bitmap is missing or
		// recycled.
		if((layerBitmap == null) || layerBitmap.isRecycled())return;
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(layerBitmap,0,0,null);
		int i= 0;
		while(i <= (paths.size() - 1) )
		{
			Path tmpPath = paths.get(i);
			SmoothPaint tmpPaint = paints.get(i);
			if( (tmpPath != null) && (tmpPaint != null) )
			{
				canvas.drawPath(tmpPath, tmpPaint);
			}
			i++;
		}
		// The stroke in progress uses the live paint, so it shows the current settings while
		// drawing.
		canvas.drawPath(currentPath,paint);
		if(previewBrush){
			// Circle centred in the view; after setBrushWidth(24) at scaleFactor 1.5 its radius is
			// 12 × 1.5 = 18.
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, brushWidth * scaleFactor , previewPaint);
		}
	}
	public DrawingView(Context context) {
		super(context);
		// Software rendering lets mask filters such as blur and emboss draw, which hardware
		// acceleration on older Android versions does not support.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// A 1×1 bitmap so strokeCanvas can be built in attachTo and drawLayers has a layer to
		// draw.
		layerBitmap= Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void attachTo(BaseActivity ac) {
		super.attachTo(ac);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.currentPath = new Path();
		this.paint.setColor(Color.RED);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(25);		
		this.embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		this.blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		// Throws ClassCastException if the activity is not a BasicToolsActivity.
		this.toolsActivity= (BasicToolsActivity)ac;
		strokeCanvas= new Canvas(layerBitmap);
		this.previewPaint= new SmoothPaint();
		this.previewPaint.setStyle(Paint.Style.FILL);
		this.previewPaint.setColor(Color.RED);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		drawLayers(canvas);
	}
	
	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		// The view size becomes the output size of getPaintBitmap.
		bitmapWidth= width;
		bitmapHeight= height;
	}

    public int getPaintColor() {
		return paint.getColor();
	}
	
	public void setPaintColor(int paintColor) {
		this.paint.setColor(paintColor);
		// The preview circle follows the stroke colour.
		this.previewPaint.setColor(paintColor);
	}
	public void setPreviewBrushWidth( boolean previewBrush){
		this.previewBrush= previewBrush;
		this.invalidate();
	}
	public void setBrushWidth(int brushWidth) {
		this.paint.setStrokeWidth(brushWidth);
		// Integer division halves the width for the preview radius, so 25 gives 12.
		this.brushWidth= brushWidth / 2;
        this.invalidate();
	}
	public int getUndonePathSize() {
		return undonePaths.size();
	}
	public int getUndonePaintSize() {
		return undonePaints.size();
	}
	public int getPathSize() {
		return paths.size();
	}
	public int getPaintSize() {
		return paints.size();
	}
	
	public Bitmap getPaintBitmap() {
		// Renders the same layers as the screen, including the preview circle while previewBrush
		// is on; a zero width or height makes createBitmap throw.
		Bitmap paintBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(paintBitmap);
		drawLayers(canvas);
		return paintBitmap;
	}
}
