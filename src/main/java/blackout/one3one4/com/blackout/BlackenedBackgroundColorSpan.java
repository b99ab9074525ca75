package blackout.one3one4.com.blackout;

import android.text.style.BackgroundColorSpan;

/*
 * Background color span used to black out a range of text.
 */


public class BlackenedBackgroundColorSpan extends BackgroundColorSpan {

    int origColor;
    int highlightColor;
    int start=0;
    int end=0;
    int padding=10;




    /**
     * start and end are only stored here; the range actually painted is the one given when the
     * span is attached with setSpan.
     */
    public BlackenedBackgroundColorSpan(int color,int start, int end) {
        super(color);
        this.origColor = color;
        this.start = start;
        highlightColor=  color ;
        this.end = end;

    }
}
