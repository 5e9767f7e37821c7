/*
 * Builds mask layouts for a square region of side size by cutting it into halves, thirds, quarters
 * or sevenths and collecting the pieces in a MaskRenderer. The constructor derives size once from
 * the total size and inset. Each of the four build methods then creates a fresh renderer and
 * switches on shapeType to choose a layout. A layout mixes calls to the static helpers in
 * ServiceLoaderUtil, ValueDispatch and TextMath, which receive the builder and the renderer, with
 * rectangles made by createCurve and passed to addShape. The build methods only read the three
 * fields and never change them, so one builder can be asked for any of its layouts, in any order,
 * and as often as needed.
 */
package app.colorpicker;

public final class CornerPathBuilder {
   /**
    * Layout selector read by every build method; any value without its own case, including 0 and
    * negatives, takes that method's default branch, and the same number picks unrelated layouts in
    * different methods.
    */
   public int shapeType;
   /**
    * Side length of the square that all layout coordinates are fractions of, computed once in the
    * constructor; assigning a new inset later does not recompute it, so the two fields can then
    * disagree.
    */
   public float size;
   /**
    * Applied twice: the constructor subtracts it from both sides of the total size, and
    * createCurve shrinks every rectangle by it again and forwards it to ShapeBounds.
    */
   public int inset;

   /**
    * inset * 2 is computed in int arithmetic before the result becomes a float. Example: totalSize 100 and
    * inset 5 give size 90. An inset larger than half of totalSize yields a negative size, which is
    * stored as it is.
    */
   public CornerPathBuilder(int shapeType, int inset, int totalSize) {
      this.shapeType = shapeType;
      // Stored unchanged because createCurve reads it again for every rectangle, long after
      // construction.
      this.inset = inset;
      // drawable size is the total size minus the inset on both sides
      this.size = totalSize - inset * 2;
   }

   // Bounds shrunk by the inset on every side.
   public final ShapeBounds createCurve(float left, float top, float right, float bottom) {
      // Coordinates are not reordered or clamped, so a region narrower than twice the inset, or a
      // negative size, gives left greater than right. Example with size 90 and inset 5:
      // createCurve(45, 45, 90, 90) yields ShapeBounds(50, 50, 85, 85, 5).
      return new ShapeBounds(left + this.inset, top + this.inset, right - this.inset, bottom - this.inset, this.inset);
   }

   /**
    * Two-way splits only. Each call returns a new renderer, so calling it again does not add to an
    * earlier result. The rectangle left in bounds at the end of the chosen case is added by the
    * shared call after the switch.
    */
   public final MaskRenderer buildCornerPath() {
      MaskRenderer renderer = new MaskRenderer();
      ShapeBounds bounds;
      // Within each case keep the statement order as written: the helper calls and the addShape
      // calls all receive the same renderer.
      switch(this.shapeType) {
         case 1:
            // Helper gets divisor 2 and the span 0 to size with the builder and renderer; the
            // rectangle below covers the bottom half. With size 90 it is (0, 45, 90, 90) before
            // the inset.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 2:
            // No helper calls here: the layout is only two diagonal quadrants, bottom-right added
            // now and top-left added after the switch. With size 90 these are (45, 45, 90, 90) and
            // (0, 0, 45, 45).
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 0.0F, this.size / 2.0F, this.size / 2.0F);
            break;
         case 3:
            // Helper span starts at size / 2, the right half, while the directly built rectangle
            // is the bottom-left quadrant.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 2.0F, this.size);
            break;
         default:
            // Shared by every shapeType other than 1, 2 and 3; uses ValueDispatch rather than
            // ServiceLoaderUtil, and the rectangle is the right half, 45 to 90 across the full
            // height for size 90.
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 0.0F, this.size, this.size);
      }

      // Every branch leaves its last rectangle in bounds instead of adding it, so this single call
      // finishes all four layouts; Java's definite-assignment check will reject a new case that
      // forgets to set bounds.
      renderer.addShape(bounds);
      return renderer;
   }

   /**
    * Six layouts selected by shapeType 1 to 5 plus default, built with the same pattern of helper
    * calls followed by inset rectangles, ending with one shared addShape.
    */
   public final MaskRenderer buildSmallPath() {
      MaskRenderer renderer = new MaskRenderer();
      ShapeBounds bounds;
      switch(this.shapeType) {
         case 1:
            // Divisor 2 over the span 0 to size, followed by the right half split into a top
            // quadrant and a bottom quadrant.
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 0.0F, this.size, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 2:
            // The two helper calls use the same divisor 2 but cover the top-left and bottom-left
            // quarters by their spans (0 to size / 2 at top 0, then 0 to size at size / 2); the
            // right half is one rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 0.0F, this.size, this.size);
            break;
         case 3:
            // Thirds: divisor 3 across the whole width, then TextMath with 2 and 3 starting at
            // size / 3, leaving the bottom band from 2 * size / 3 for the rectangle. With size 90
            // that band is y 60 to 90.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 4:
            // Top half handled by two helper calls split at size / 2, bottom half by one
            // full-width rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 5:
            // Divisor 3 over the full width, then the middle and right vertical thirds as
            // rectangles; with size 90 these are x 30 to 60 and x 60 to 90 over the full height.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         default:
            // Reached by any shapeType except 1 to 5. The bottom half is split into two quadrants,
            // added in left-then-right order.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
      }

      renderer.addShape(bounds);
      return renderer;
   }

   /**
    * The largest set of layouts, cases 1 to 34 with 2 and 11 sharing a branch and everything else
    * going to default. Fractions of size mix halves, thirds, quarters and, in case 14, sevenths;
    * all divisions are in float, so with size 90 a third is exactly 30 while size 100 gives about
    * 33.33.
    */
   public final MaskRenderer buildAltOutline() {
      MaskRenderer renderer = new MaskRenderer();
      ShapeBounds bounds;
      switch(this.shapeType) {
         case 1:
            // TextMath is given the pair 2 and 3 with the left-half span, ValueDispatch starts at
            // 2 * size / 3, and the right half is split into a middle-third band and a
            // bottom-third band.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, 2.0F * this.size / 3.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 2:
         case 11:
            // Shared by 2 and 11. Two divisor-3 helper calls, one per half, then a full-width
            // middle band and a bottom band split at size / 2.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 3:
            // Three helper calls over consecutive thirds of the width (0, size / 3, 2 * size / 3,
            // size), then full-width middle and bottom bands.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 4:
            // TextMath is called for the left and middle thirds at top size / 3; the right third
            // of that band is a rectangle, and the bottom third is one full-width rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 3.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 3.0F, this.size / 3.0F, 2.0F * this.size / 3.0F, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 5:
            // Rectangles cover the middle column in two parts, split at 2 * size / 3, and the
            // whole right column.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, 2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         case 6:
            // Three helper calls stack down the left side at top 0, size / 3 and 2 * size / 3;
            // middle and right columns are full-height rectangles.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 2.0F * this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         case 7:
            // The centre cell and the cell below it are separate rectangles; with size 90 they are
            // (30, 30, 60, 60) and (30, 60, 60, 90), then the right column 60 to 90.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            bounds = this.createCurve(this.size / 3.0F, this.size / 3.0F, 2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, 2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         case 8:
            // The middle column rectangle is added between the two helper calls, so its position
            // in the renderer comes before the right-third helper output and the two right-column
            // cells.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 9:
            // The right half of the middle band and both halves of the bottom band are rectangles;
            // with size 90: (45, 30, 90, 60), (0, 60, 45, 90), (45, 60, 90, 90).
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 2.0F, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 10:
            // The first helper call uses divisor 2 but the narrower span 0 to size / 3; the right
            // column is split at size / 2 into two rectangles.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 12:
            // Three divisor-2 helper calls over the three thirds of the width, then one from size
            // / 2 downward; only the bottom-right quadrant is a rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 13:
            // Halves on the left, divisor 3 on the right half, then two right-half rectangles
            // split at 2 * size / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 14:
            // Sevenths: TextMath receives 2 and 7 for the two halves at top 0, then 4 and 7 at top
            // 2 * size / 7. With size 70 that top is 20 and the final rectangle is (0, 40, 70, 70)
            // before the inset.
            TextMath.applyScaled(this.size, 2.0F, 7.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 7.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 4.0F, 7.0F, this, 0.0F, 2.0F * this.size / 7.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 4.0F, 7.0F, this, this.size / 2.0F, 2.0F * this.size / 7.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 4.0F * this.size / 7.0F, this.size, this.size);
            break;
         case 15:
            // The bottom half is cut into three equal columns; with size 90 they run x 0 to 30, 30
            // to 60 and 60 to 90 from y 45.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 16:
            // The right column is split at size / 2 into two rectangles, and the middle column's
            // lower half is a third rectangle.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 17:
            // Two helper calls cover only the left two thirds, so the full-height right column is
            // a rectangle here, and the remaining rectangles cover the lower half of the first two
            // columns.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            break;
         case 18:
            // Quarters: helper calls for the top-left and top-right quarter spans and for the
            // bottom band; with size 80 the rectangles are the corner (60, 60, 80, 80) and the
            // centre square (20, 20, 60, 60), the latter added last.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 4.0F, this, 0.0F, 0.0F, this.size / 4.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 4.0F, this, 3.0F * this.size / 4.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 4.0F, this, 0.0F, 3.0F * this.size / 4.0F, this.size, renderer);
            bounds = this.createCurve(3.0F * this.size / 4.0F, 3.0F * this.size / 4.0F, this.size, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 4.0F, this.size / 4.0F, 3.0F * this.size / 4.0F, 3.0F * this.size / 4.0F);
            break;
         case 19:
            // A divisor-3 call for the left half and a TextMath call for the right half, then the
            // left half is cut into middle and bottom thirds and the bottom right is its own cell.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, this.size / 2.0F, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 20:
            // Both halves get divisor-3 calls, TextMath covers the left middle third,
            // ValueDispatch the bottom band, and one rectangle covers from size / 2 across and
            // size / 3 down to the corner.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 2.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, 2.0F * this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, this.size);
            break;
         case 21:
            // Same first two calls as case 20, but ValueDispatch starts at size / 3 and the right
            // half is split into two rectangles at 2 * size / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 22:
            // Differs from case 20 by using divisor 2 for the right half, and its rectangle is the
            // bottom-right quadrant instead of starting at size / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 2.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, 2.0F * this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 23:
            // TextMath covers both halves with 2 and 3, leaving the bottom third, which is cut
            // into three equal cells.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, 2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 24:
            // The third helper call uses divisor 2 at top size / 3 for the left third; the bottom
            // half is split at 2 * size / 3 into two rectangles.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, this.size / 3.0F, this.size / 3.0F, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 25:
            // Rectangles: the left third cut at size / 2 into a short block from size / 3 and a
            // lower block, plus the rest of the bottom half from size / 3 across.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, this.size / 3.0F, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 26:
            // Helper spans split the width at 2 * size / 3 with divisors 2 then 3; a short block
            // on the right from size / 3 to size / 2 precedes the two bottom-half rectangles.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 3.0F, this.size, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 27:
            // The left two thirds of the bottom half are added as one rectangle before TextMath
            // receives 3 and 4 for the right third from size / 2, whose bottom quarter is the
            // final rectangle; with size 80 that is (53.33, 60, 80, 80).
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            TextMath.applyScaled(this.size, 3.0F, 4.0F, this, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 3.0F * this.size / 4.0F, this.size, this.size);
            break;
         case 28:
            // TextMath fills the left third between the bottom-half line and 2 * size / 3; below
            // it a left-third cell, and the right two thirds of the bottom half are one rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 3.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 2.0F, this.size / 3.0F, renderer);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 29:
            // Same rectangles as case 28; only the helper spans differ, split at 2 * size / 3
            // instead of size / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 2.0F, this.size / 3.0F, renderer);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 30:
            // Same steps as case 27 except the two helper spans split at 2 * size / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            TextMath.applyScaled(this.size, 3.0F, 4.0F, this, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 3.0F * this.size / 4.0F, this.size, this.size);
            break;
         case 31:
            // TextMath covers the left two thirds at top 0 and a divisor-4 helper call covers the
            // right third, then a right-third block from size / 4 to 2 * size / 3 and the bottom
            // band split at size / 2.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 4.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 4.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 32:
            // TextMath with 1 and 4 on the left quarter, then 2 and 3 on the rest, then a narrow
            // left block from size / 4 to 2 * size / 3 and the bottom band split in halves.
            TextMath.applyScaled(this.size, 1.0F, 4.0F, this, 0.0F, 0.0F, this.size / 4.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 4.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 4.0F, this.size / 4.0F, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 33:
            // TextMath with 1 and 3 on each half, then the lower two thirds split at 2 * size / 3
            // into a wide left block and two right cells.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, 2.0F * this.size / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 34:
            // Four helper calls, ending with ValueDispatch on the bottom band, leave one rectangle
            // from size / 3 in both directions to the corner.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 2.0F * this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, this.size / 3.0F, this.size, this.size);
            break;
         default:
            // Taken by 0, negatives and any value above 34. Four helper calls, then one rectangle
            // spanning the bottom third from size / 3 to the right edge.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, 2.0F * this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 3.0F, this.size / 3.0F, 2.0F * this.size / 3.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
      }

      // Adds the rectangle left in bounds by whichever case ran; cases that already called
      // addShape rely on this for their last piece.
      renderer.addShape(bounds);
      return renderer;
   }

   /**
    * Layouts 1 to 21 plus default, built like the other three methods. The same shapeType numbers
    * produce different shapes here than in buildAltOutline, so the four methods cannot be swapped.
    */
   public final MaskRenderer buildOutline() {
      MaskRenderer renderer = new MaskRenderer();
      ShapeBounds bounds;
      switch(this.shapeType) {
         case 1:
            // ValueDispatch with divisor 3 across the width, then a divisor-3 call from size / 3,
            // TextMath from size / 3 down, and the lower-right region as one rectangle.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 3.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 3.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 2:
            // Several coordinates here are written size * 2.0F / 3.0F; it is the same float
            // fraction as 2 * size / 3 elsewhere, and with size 90 both give 60.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size * 2.0F / 3.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size * 2.0F / 3.0F, renderer);
            bounds = this.createCurve(0.0F, this.size * 2.0F / 3.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         case 3:
            // Rectangles cover the lower two thirds of the middle and right columns; with size 90:
            // (30, 30, 60, 90) and (60, 30, 90, 90).
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, this.size / 3.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, this.size / 3.0F, this.size, this.size);
            break;
         case 4:
            // TextMath covers the left half of the middle band, the right half is a rectangle, and
            // the bottom band is full width.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size / 2.0F, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, this.size * 2.0F / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 5:
            // Two divisor-2 helper calls split at 2 * size / 3, ValueDispatch from size / 2, then
            // one rectangle from size / 3 across and size / 2 down.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size * 2.0F / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size * 2.0F / 3.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 6:
            // TextMath on the left half, a divisor-3 call on the right half, ValueDispatch on the
            // bottom band, and one rectangle from size / 2 across and size / 3 down.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size * 2.0F / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 3.0F, this.size, this.size);
            break;
         case 7:
            // Only one helper call; the middle column is a full-height rectangle and the right
            // column is split at size / 2 into two.
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size * 2.0F / 3.0F, 0.0F, this.size, this.size / 2.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size * 2.0F / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 8:
            // The bottom band is split at size / 2 into two rectangles, the left one added first.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size / 3.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size * 2.0F / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 9:
            // TextMath covers the left and middle thirds at top 0, the right third of the upper
            // two thirds is one rectangle, and the bottom band is full width.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 3.0F, 0.0F, this.size * 2.0F / 3.0F, renderer);
            bounds = this.createCurve(this.size * 2.0F / 3.0F, 0.0F, this.size, this.size * 2.0F / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 10:
            // Same helper calls as case 2/11 of buildAltOutline, but here the bottom band is a
            // single full-width rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 3.0F, this.size, this.size * 2.0F / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 11:
            // Same helper calls and middle column as case 10 of buildAltOutline, but the right
            // column is one full-height rectangle instead of two.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 3.0F, renderer);
            ValueDispatch.dispatchScaled(this.size, 3.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 3.0F, 0.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(2.0F * this.size / 3.0F, 0.0F, this.size, this.size);
            break;
         case 12:
            // Quarters: ValueDispatch with divisor 4 from 0 and divisor 2 from size / 4, then
            // columns at x 3 * size / 4 boundaries; with size 80: (40, 0, 60, 80) and (60, 0, 80,
            // 80).
            ValueDispatch.dispatchScaled(this.size, 4.0F, this, 0.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, this.size / 4.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 0.0F, this.size * 3.0F / 4.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(3.0F * this.size / 4.0F, 0.0F, this.size, this.size);
            break;
         case 13:
            // TextMath with 1 and 3 across the full width at top 0, ValueDispatch from size / 3,
            // then the right half cut at 2 * size / 3 into two rectangles.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size * 1.0F / 3.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 1.0F * this.size / 3.0F, this.size, this.size * 2.0F / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 14:
            // Both TextMath calls start at x 0; the right lower two thirds and the bottom-left
            // cell are rectangles.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, this.size * 1.0F / 3.0F, this.size / 2.0F, renderer);
            bounds = this.createCurve(this.size / 2.0F, 1.0F * this.size / 3.0F, this.size, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, this.size * 2.0F / 3.0F, this.size / 2.0F, this.size);
            break;
         case 15:
            // TextMath calls cover the left half at top 0 and size / 3, the right half above 2 *
            // size / 3 is one rectangle, and the bottom band is full width.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 1.0F * this.size / 3.0F, this.size / 2.0F, renderer);
            bounds = this.createCurve(this.size / 2.0F, 0.0F, this.size, this.size * 2.0F / 3.0F);
            renderer.addShape(bounds);
            bounds = this.createCurve(0.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 16:
            // The bottom band is added before the second TextMath call, so it reaches the renderer
            // ahead of the right-half pieces.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            bounds = this.createCurve(0.0F, this.size * 2.0F / 3.0F, this.size, this.size);
            renderer.addShape(bounds);
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, 1.0F * this.size / 3.0F, this.size, 2.0F * this.size / 3.0F);
            break;
         case 17:
            // TextMath with 1 and 3 for the left half and 2 and 3 for the right half, then the
            // left half below size / 3 and the bottom-right cell.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 1.0F * this.size / 3.0F, this.size / 2.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size / 2.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 18:
            // Two divisor-2 helper calls split at size / 3, then the bottom half split at 2 * size
            // / 3.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size * 1.0F / 3.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 1.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size / 2.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size * 2.0F / 3.0F, this.size / 2.0F, this.size, this.size);
            break;
         case 19:
            // Quarters: TextMath with 1 and 4 across the top, a divisor-2 call from size / 4,
            // TextMath with 3 and 4 from size / 2, and the bottom quarter as one rectangle; with
            // size 80 that is (0, 60, 80, 80).
            TextMath.applyScaled(this.size, 1.0F, 4.0F, this, 0.0F, 0.0F, this.size, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 1.0F * this.size / 4.0F, this.size, renderer);
            TextMath.applyScaled(this.size, 3.0F, 4.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 3.0F * this.size / 4.0F, this.size, this.size);
            break;
         case 20:
            // One TextMath call over the full width, then the bottom third cut into three equal
            // cells.
            TextMath.applyScaled(this.size, 2.0F, 3.0F, this, 0.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, this.size * 2.0F / 3.0F, this.size * 1.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(1.0F * this.size / 3.0F, this.size * 2.0F / 3.0F, this.size * 2.0F / 3.0F, this.size);
            renderer.addShape(bounds);
            bounds = this.createCurve(this.size * 2.0F / 3.0F, 2.0F * this.size / 3.0F, this.size, this.size);
            break;
         case 21:
            // Three TextMath calls, one per column third at top 0, each with 1 and 3; the lower
            // two thirds are one full-width rectangle.
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 0.0F, 0.0F, this.size * 1.0F / 3.0F, renderer);
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, this.size * 1.0F / 3.0F, 0.0F, this.size * 2.0F / 3.0F, renderer);
            TextMath.applyScaled(this.size, 1.0F, 3.0F, this, 2.0F * this.size / 3.0F, 0.0F, this.size, renderer);
            bounds = this.createCurve(0.0F, 1.0F * this.size / 3.0F, this.size, this.size);
            break;
         default:
            // Taken by 0, negatives and any value above 21. Two divisor-2 helper calls split at
            // size / 2, ValueDispatch over the bottom half, and the bottom-right quadrant as the
            // one rectangle.
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, 0.0F, 0.0F, this.size / 2.0F, renderer);
            ServiceLoaderUtil.dispatchScaledReverse(this.size, 2.0F, this, this.size / 2.0F, 0.0F, this.size, renderer);
            ValueDispatch.dispatchScaled(this.size, 2.0F, this, 0.0F, this.size / 2.0F, this.size, renderer);
            bounds = this.createCurve(this.size / 2.0F, this.size / 2.0F, this.size, this.size);
      }

      // Adds the last rectangle of whichever case ran; without it every layout here would lose its
      // final piece.
      renderer.addShape(bounds);
      return renderer;
   }
}
