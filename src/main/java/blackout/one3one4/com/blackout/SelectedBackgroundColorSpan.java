/*
 * A background-colour span that also stores its own start and end, a paired foreground-colour span
 * for the text colour, and a highlight state. Its natural order is by start, so an array of these
 * spans sorts into text order.
 */
package blackout.one3one4.com.blackout;

import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class SelectedBackgroundColorSpan extends BackgroundColorSpan implements Comparable {

    private static int CORNER_RADIUS=8;
    int start=0;
    int end = 0;
    boolean highlighted = false;
    protected ForegroundColorSpan twinSpan;
    int origColor;
    int highlightColor;

    public SelectedBackgroundColorSpan(int color, int spanStart, int spanEnd, int twinColor) {
        super(color);
        origColor = color;
            start = spanStart;
            highlightColor = color;
        end = spanEnd;
        twinSpan = new ForegroundColorSpan(twinColor);
    }

    public void resetTwin(int twinColor) {
        twinSpan = null;
        twinSpan = new ForegroundColorSpan(twinColor);
    }

    public ForegroundColorSpan getTwin() {
        return twinSpan;
    }

    //Short version, returns negative, 0, or positive
    public int compare(SelectedBackgroundColorSpan s1, SelectedBackgroundColorSpan s2){
        // Orders by start descending, the reverse of compareTo: starts 5 and 9 give 4.
        return (s2.start - s1.start);
    }

    public void highlightSpan(boolean signOn, int newColor) {

        // Turning the highlight off keeps the last highlightColor.
        highlighted = (signOn == true);
        if (highlighted == true)
            highlightColor = newColor;

    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
    }

    @Override
    public int compareTo(Object x) {
        SelectedBackgroundColorSpan f = (SelectedBackgroundColorSpan) x;
        // Example: starts 5 and 9 give -1, and equal starts give 0.
        return (start > f.start)? 1 :
                ((start < f.start) ? -1 : 0);

    }
}
