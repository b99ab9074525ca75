/*
 * Traces an outline box around a character range of a BlackoutTextView, stored with the range and
 * a flag for whether the outline is closed. drawPath rebuilds the path from the layout holding the
 * start offset. A one-line range gets a rectangle; a longer one gets a stepped shape following
 * each line's right end. When the end offset lies in another layout, the first box runs to the end
 * of its layout and drawOverFlowPath adds a second outline, in the same path, from that other
 * layout's first character to the end. Heights come from the view's font metrics and line spacing.
 */
package one3one4.com.utilities;

import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.util.DisplayMetrics;

import blackout.one3one4.com.blackout.BlackoutTextView;

public class BoxPath extends Path {

   /**
    * Character offsets of the boxed range; end may fall in a different layout than start.
    */
   protected int     start, end;
   /**
    * When false, the single-line outline is left open on its right side and no close() is issued
    * for it.
    */
   protected boolean isComplete;

   public int    getStart(){ return start; }
   public int      getEnd(){ return end;   }
   public boolean isComplete(){ return isComplete; }

   public BoxPath(int start, int end, boolean isComplete) {
      this.start = start;
      this.end = end;
      this.isComplete = isComplete;
   }

   public void drawPath(float padding, android.graphics.Paint paint, BlackoutTextView tView) {

      reset();

      float x1, x2, y1, y2, xdash, ydash;
      int lineStart, lineEnd, i, offset, floatingEnd, actualEndLine, aEnd;

      Layout layout = tView.getLayout(start), floatingLayout = tView.getLayout(end), actualEndLayout;
      // With no layout for either offset the path is left empty after reset.
      if(layout == null || floatingLayout == null) return;

      actualEndLine = layout.getLineCount() - 1;

      aEnd = end;
      actualEndLayout = layout;
      // When the end sits in another layout, the first box stops at the last character of the
      // start layout's final line.
      if(floatingLayout != layout) {
         aEnd = layout.getLineEnd(actualEndLine) - 1;
         actualEndLayout = layout;
      }

      DisplayMetrics dm = tView.getContext().getResources().getDisplayMetrics();
      float densityMultiplier = dm.scaledDensity;
      android.graphics.Paint p = tView.getPaint();
      Paint.FontMetrics fm = p.getFontMetrics();

      // Horizontal padding on each side of the box, e.g. stroke width 6 at scaled density 3 gives
      // 2.
      float margin = paint.getStrokeWidth() / densityMultiplier;
      lineStart = layout.getLineForOffset(start);
      lineEnd = layout.getLineForOffset(aEnd);

      x1 = layout.getPrimaryHorizontal(start) + padding - margin;
      x2 = layout.getPrimaryHorizontal(aEnd) + padding + margin;

      x1 += tView.getLayoutHoriz(start);
      x2 += tView.getLayoutHoriz(aEnd);

      // With spacing 0, ascent -30 and bottom 8, a line bottom of 100 gives a top edge of 70 and a
      // lower edge of 108.
      float spacing = tView.getLineSpacingExtra() * tView.getLineSpacingMultiplier();
      float correctionUp = spacing - fm.ascent;
      float correctionDown = spacing - fm.bottom;

      if(lineStart == lineEnd) {
         y1 = layout.getLineBottom(lineStart) - correctionUp;
         y2 = layout.getLineBottom(lineStart) - correctionDown;

         // Drawn from the lower right corner, round the left side and across the top, so only the
         // right side depends on isComplete.
         moveTo(x2, y2);
         lineTo(x1, y2);
         lineTo(x1, y1);
         lineTo(x2, y1);
         if(isComplete) {
            lineTo(x2, y2);
            close();
         }

         // close() here ends the overflow outline just drawn, not the first rectangle.
         if(actualEndLayout != floatingLayout) { //overflow
            drawOverFlowPath(floatingLayout, floatingLayout.getLineStart(0), end, paint, padding, margin, tView, correctionUp, correctionDown);
            if(isComplete)
               close();
         }
      } else {
         // Starts at the top-left of the first line, runs right to its last character, then down.
         y1 = layout.getLineBottom(lineStart) - correctionUp;
         moveTo(x1, y1);

         floatingEnd = layout.getLineEnd(lineStart);
         offset = floatingEnd - 1;
         xdash = layout.getPrimaryHorizontal(offset) + padding + margin;
         xdash += tView.getLayoutHoriz(offset);
         lineTo(xdash, y1);

         ydash = layout.getLineBottom(lineStart) - correctionDown;
         lineTo(xdash, ydash);

         // Each later line adds one step: across to its right end at the previous lower edge, then
         // down to its own lower edge.
         for(i = lineStart + 1; i <= lineEnd; i++) {
            if(i < lineEnd) {
               floatingEnd = layout.getLineEnd(i);
               offset = floatingEnd - 1;
            } else
               offset = aEnd;

            xdash = layout.getPrimaryHorizontal(offset) + padding + margin;
            xdash += tView.getLayoutHoriz(offset);
            lineTo(xdash, ydash);
            ydash = layout.getLineBottom(i) - correctionDown;
            lineTo(xdash, ydash);
         }

         // Runs back left along the bottom to the last line's first character.
         offset = layout.getLineStart(lineEnd);
         xdash = layout.getPrimaryHorizontal(offset) + padding - margin;
         xdash += tView.getLayoutHoriz(offset);
         lineTo(xdash, ydash);
         // When the range begins to the right of the last line's left edge, the outline rises to
         // the second line's top before turning in to x1, giving a notch at the top-left.
         if(x1 > xdash){
            ydash = layout.getLineBottom(lineStart + 1) - correctionUp;
            lineTo(xdash, ydash);
            xdash = x1;
            lineTo(xdash, ydash);
         }
         xdash = x1;
         ydash = y1;
         lineTo(xdash, ydash);

         if(actualEndLayout != floatingLayout) { //overflow
            drawOverFlowPath(floatingLayout, floatingLayout.getLineStart(0), end, paint, padding, margin, tView, correctionUp, correctionDown);
         }
         // In the multi-line case the outline is closed whatever isComplete holds.
         close();
      }
   }

   /**
    * Repeats drawPath's outline shapes for oStart to oEnd within the given layout, adding to this
    * path without reset and with the caller's margin and vertical corrections.
    */
   private void drawOverFlowPath(Layout layout, int oStart, int oEnd, android.graphics.Paint paint, float padding,
                                 float margin,
                                 BlackoutTextView tView,
                                 float correctionUp,
                                 float correctionDown) {
      float x1, x2, y1, y2, xdash, ydash;
      int lineStart, lineEnd, i, offset, floatingEnd;

      lineStart = layout.getLineForOffset(oStart);
      lineEnd = layout.getLineForOffset(oEnd);

      x1 = layout.getPrimaryHorizontal(oStart) + padding - margin;
      x2 = layout.getPrimaryHorizontal(oEnd) + padding + margin;

      x1 += tView.getLayoutHoriz(oStart);
      x2 += tView.getLayoutHoriz(oEnd);

      if(lineStart == lineEnd) {
         y1 = layout.getLineBottom(lineStart) - correctionUp;
         y2 = layout.getLineBottom(lineStart) - correctionDown;

         moveTo(x2, y2);
         lineTo(x1, y2);
         lineTo(x1, y1);
         lineTo(x2, y1);
         // The single-line overflow box is closed by the caller only when isComplete is set.
         if(isComplete)
            lineTo(x2, y2);
      } else {
         y1 = layout.getLineBottom(lineStart) - correctionUp;
         moveTo(x1, y1);

         floatingEnd = layout.getLineEnd(lineStart);
         offset = floatingEnd - 1;
         xdash = layout.getPrimaryHorizontal(offset) + padding + margin;
         xdash += tView.getLayoutHoriz(offset);
         lineTo(xdash, y1);

         ydash = layout.getLineBottom(lineStart) + -correctionDown;
         lineTo(xdash, ydash);

         for(i = lineStart + 1; i <= lineEnd; i++) {
            if(i < lineEnd) {
               floatingEnd = layout.getLineEnd(i);
               offset = floatingEnd - 1;
            } else
               offset = oEnd;

            xdash = layout.getPrimaryHorizontal(offset) + padding + margin;
            xdash += tView.getLayoutHoriz(offset);
            lineTo(xdash, ydash);
            ydash = layout.getLineBottom(i) - correctionDown;
            lineTo(xdash, ydash);
         }

         offset = layout.getLineStart(lineEnd);
         xdash = layout.getPrimaryHorizontal(offset) + padding - margin;
         xdash += tView.getLayoutHoriz(offset);
         lineTo(xdash, ydash);
         if(x1 > xdash){
            ydash = layout.getLineBottom(lineStart + 1) - correctionUp;
            lineTo(xdash, ydash);
            xdash = x1;
            lineTo(xdash, ydash);
         }
         xdash = x1;
         ydash = y1;
         lineTo(xdash, ydash);

         // Starts a new contour at the closing point so the caller's close() leaves this finished
         // outline as it is.
         moveTo(xdash, ydash);
      }
   }


}
