/*
 * Builds one Path of horizontal strokes along text baselines, one run per start-to-end entry of
 * the map given to drawPath, so a paint can cover those character ranges in a BlackoutTextView.
 * The constructor fills two static values from the view's density. drawPath clears the path, finds
 * the layouts holding each range's ends, and walks the range line by line. It maps offsets to x
 * through the layout, the left padding and the view's per-offset horizontal shift. A stretch that
 * opens a line and holds only whitespace is not drawn.
 */
package one3one4.com.utilities;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.widget.TextView;

import blackout.one3one4.com.blackout.BlackoutTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlackPath extends Path {

   static final String      TAG      = "Blackout";

   /**
    * Matches one or more word characters, digits or punctuation marks, so any visible token is
    * found.
    */
   static final Pattern     nws      = Pattern.compile("([\\w\\d\\p{P}]+)");
   /**
    * Static, so every instance shares it and the latest constructed BlackPath sets it for all.
    */
   protected static float densityMultiplier;
   protected static float bulletRadius;

   /**
    * True when the text holds at least one match of nws anywhere, e.g. "  " gives false and " a."
    * gives true.
    */
   private static boolean   isNWS(String str)                             {
      Matcher nwsMatcher = nws.matcher(str);
      return nwsMatcher.find();
   }

   public BlackPath(TextView tView) {
      densityMultiplier = tView.getContext().getResources().getDisplayMetrics().density;
      // With density 2.0 this gives 10 / 4 = 2.5.
      bulletRadius = 10.0f / (2 * densityMultiplier);
   }

   public void drawPath(Layout layout, BlackoutTextView tView,HashMap<Integer, Integer> thePaths, Paint paint) {
      Iterator<HashMap.Entry<Integer, Integer>> entries = null;
      HashMap.Entry<Integer, Integer>           thisEntry = null;

      // Drops segments from an earlier call, so the path only ever holds the ranges in thePaths.
      reset();

      float padding = tView.getPaddingLeft();
      int lineStart, lineEnd, start, end;
      float lineMax;
      float x1, x2, y1;

      String str = tView.getText().toString();
      Layout srcL, destL;
      Rect r = new Rect();

      entries = thePaths.entrySet().iterator();
      while(entries.hasNext()) {
         thisEntry = entries.next();
         start = thisEntry.getKey();
         end   = thisEntry.getValue();

         srcL  = tView.getLayout(start);
         destL = tView.getLayout(end);
         // A range whose start or end offset has no layout is skipped whole rather than drawn in
         // part.
         if((srcL == null)||(destL == null)) continue;

         lineStart = srcL.getLineForOffset(start);
         lineEnd = destL.getLineForOffset(end);

         // Strokes run along the baseline of each line, not its top or bottom.
         y1 = srcL.getLineBaseline(lineStart);
         x1 = srcL.getPrimaryHorizontal(start) + padding;
         x1 += tView.getLayoutHoriz(start);
         moveTo(x1, y1);

         if (lineStart == lineEnd) {
            // if its all on the same line, it's easy...
            x2 = srcL.getPrimaryHorizontal(end) + padding;
            x2 += tView.getLayoutHoriz(end);
            lineMax = srcL.getLineMax(lineStart);
            // Keeps the stroke from running past the widest point of the line's text.
            if (x2 > lineMax)
               x2 = lineMax;

            // a stretch that starts a line and holds only whitespace is not drawn
            int ls = srcL.getLineStart(lineStart);
            boolean skipOverLine = ls == start;
            if (skipOverLine) {
               skipOverLine = !isNWS(str.substring(start, end));
            }

            if(!skipOverLine) {
               if(tView.isBlackoutPattern()) {
                  // Widens the caller's paint to the full line height, so the stroke covers the
                  // line; this change stays on the paint after the call.
                  if(srcL.getLineBounds(lineStart, r) > 0) {
                     paint.setStrokeWidth(r.height());
                  }
               }
               lineTo(x2, y1);
            }
            // Lifting the pen here keeps the next range from being joined to this one by a stray
            // segment.
            moveTo(x2, y1);
         } else {
            int xoffset = start;
            for(int i = lineStart; i <= lineEnd; i++) {
               int ls = srcL.getLineStart(i);
               boolean skipOverLine = false;
               if (i < lineEnd) {
                  // Every line but the last ends its stroke at its last character, plus one stroke
                  // width so the stroke's end overlaps that character.
                  xoffset = srcL.getLineEnd(i) - 1;
                  skipOverLine = ls == start;
                  if (skipOverLine) {
                     skipOverLine = !isNWS(str.substring(start, xoffset));
                  }
                  x2 = srcL.getPrimaryHorizontal(xoffset)
                          + padding + paint.getStrokeWidth();
                  x2 += tView.getLayoutHoriz(xoffset);
               } else {
                  // xoffset here holds the start of this last line, set further down in the
                  // previous pass, so only an all-whitespace tail is skipped.
                  skipOverLine = ls == xoffset;
                  if (skipOverLine) {
                     skipOverLine = !isNWS(str.substring(xoffset, end));
                  }
                  x2 = srcL.getPrimaryHorizontal(end) + padding;
                  x2 += tView.getLayoutHoriz(end);
               }

               lineMax = srcL.getLineMax(i);
               if(x2 > lineMax) {
               }

               if(!skipOverLine) {
                  if(tView.isBlackoutPattern()) {
                     if(srcL.getLineBounds(i, r) > 0) {
                        paint.setStrokeWidth(r.height());
                     }
                  }
                  lineTo(x2, y1);
               }
               moveTo(x2, y1);

               // Jumps to the next line's baseline and its first character without drawing, so
               // lines are not joined by a slanted segment.
               if(i + 1 <= lineEnd) {
                  y1 = srcL.getLineBaseline(i + 1);
                  xoffset = srcL.getLineStart(i + 1);

                  // Moves start on for middle lines so their whitespace check tests from their own
                  // first character.
                  if(i + 1 < lineEnd) {
                     start = xoffset;
                  }
                  x1 = srcL.getPrimaryHorizontal(xoffset) + padding;
                  x1 += tView.getLayoutHoriz(xoffset);
                  moveTo(x1, y1);
               } else
                  moveTo(x2, y1);
            }
         }
      }

      close();
   }
}
