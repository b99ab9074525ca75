/*
 * A text view that can lay its text out in side-by-side columns when not in portrait mode, and
 * draws four kinds of marks over the text: boxes, blocks, blackouts and chain paths, each stored
 * as character offset ranges. In column mode, createLayouts builds one master StaticLayout at
 * column width and slices its lines into per-column StaticLayouts that fit the view height,
 * recording each column's offset range in layoutOffsets. getLayout(int), getColIndex and
 * getMultiColumnHorizontalOffset map offsets and touch points back onto those columns. onDraw
 * paints boxes, then text, then blackouts, then the chain path, so later layers cover earlier
 * ones. The paints are built in the constructor, and setText resizes their strokes from the text
 * size.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import one3one4.com.utilities.BlackPath;
import one3one4.com.utilities.BoxPath;
import one3one4.com.utilities.ChainPath;

/**
 * Custom TextView class for layout,drawing,blackouts,scribbles.
 */

public class BlackoutTextView extends AppCompatTextView {
    /**
     * Column layouts, rebuilt lazily in onDraw; entry i pairs with layoutOffsets entry i.
     */
    private List<Layout> layouts = new ArrayList<>();
    /**
     * Start and end character offsets of each column in mText, start inclusive and end exclusive
     * as the lookups below treat them.
     */
    private List<Pair<Integer, Integer>> layoutOffsets = new ArrayList<>();
    /**
     * Set whenever size, text size, column width or text change so that onDraw rebuilds the
     * columns; createLayouts clears it only when mText is non-null.
     */
    boolean mTextLayoutNeeded = true;
    boolean blackoutPattern = false;
    boolean pdfMode = false;

    /**
     * Text used for the column layouts; setText replaces it only when the orientation did not
     * change.
     */
    CharSequence mText = null;

    private static final String TAG = "BlackoutTextView";
    /**
     * Block ranges as start offset to end offset; setBlock keeps one entry per start.
     */
    private HashMap<Integer, Integer> theBlocks = new HashMap<>();
    /**
     * Blackout ranges, keyed like theBlocks, handed to blackPath on every draw.
     */
    private HashMap<Integer, Integer> theBlacks = new HashMap<>();

    Paint paint;
    Paint boxPaint;
    Paint blackPaint;
    Paint borderPaint;

    boolean isPortraitMode = true;
    private int cutoff = 0;

    /**
     * Paint for the column layouts; onDraw copies the view's color, typeface and size into it
     * before each draw.
     */
    TextPaint mPaint = new TextPaint();
    int mColumnWidth;
    int mSpacing;

    ChainPath path;
    BlackPath blackPath;
    /**
     * Chain links from a start offset to an end offset; setPath keeps at most one link per end and
     * the map keeps one per start.
     */
    HashMap<Integer,Integer> thePaths;
    /**
     * Each box range is held twice so it can be filled with boxPaint and outlined with borderPaint
     * as two separate paths.
     */
    List<Pair<BoxPath, BoxPath>> theBoxes;


    /**
     * Static, so every instance shares the values read by the most recently constructed view.
     */
    static float densityMultiplier, fontScale;
    private static float bulletRadius;

    public BlackoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mColumnWidth = 250;
        mSpacing = 20;
        // resetBlackPaint divides by the density, so it is read before the paints are prepared
        densityMultiplier = context.getResources().getDisplayMetrics().density;
        fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        prepareForPaint();

        path = new ChainPath(ChainPath.CHAIN_STYLE_ARC, this);
        blackPath = new BlackPath(this);

        thePaths = new HashMap<>();
        theBoxes = new ArrayList<>();
        isPortraitMode = true;

        // Works out to 10 divided by the density, e.g. density 2 gives 20 / 4 = 5.
        bulletRadius = 10 * 2 / (2*densityMultiplier);
    }

    public void prepareForMultiColumn(boolean portrait_mode, int view_width) {
        isPortraitMode = portrait_mode;

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // Two columns share the width less one gap, e.g. width 1000 and spacing 20 give 490 per
        // column.
        mColumnWidth = (view_width - mSpacing) / 2;
    }


    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mPaint.setTextSize(getTextSize());
        mTextLayoutNeeded = true;
    }

    public Paint getTextPaint() {
        return mPaint;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Column layouts always use multiplier 1.0 and no extra spacing, so the call is dropped
        // outside portrait mode.
        if (isPortraitMode)
            super.setLineSpacing(add, mult);
    }

    @Override
    public float getLineSpacingExtra() {
        // Outside portrait mode the font's leading is reported, because the view's own spacing is
        // not applied to the columns.
        return (isPortraitMode ? super.getLineSpacingExtra() : mPaint.getFontMetrics().leading);
    }

    public void setColumnWidth(int column_width) {
        mColumnWidth = column_width;

        if (!isPortraitMode) {
            mTextLayoutNeeded = true;
        }
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    public int getColumnSpacing() {
        return mSpacing;
    }

    public int getLayoutHoriz(int offset) {
        // Column index times column width plus gap, e.g. column 1 with width 490 and spacing 20
        // starts at x 510.
        return (isPortraitMode ? 0 : getColIndex(offset)*(mColumnWidth+mSpacing));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (!isPortraitMode) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isPortraitMode) {
            mTextLayoutNeeded = true;
        }
    }

    /**
     * Returns the column holding the offset, and an offset equal to a column's end moves to the
     * next column. It falls back to the view's own layout in portrait mode, when no column
     * matches, and for the end of the last column.
     */
    public Layout getLayout(int offset) {
        int i;

        if (!isPortraitMode) {
            for (i = 0; i < layouts.size(); i++) {
                Pair<Integer, Integer> pair = layoutOffsets.get(i);

                if (offset >= pair.first && offset < pair.second)
                    return layouts.get(i);
                else if (offset == pair.second && i + 1 < layouts.size())
                    return layouts.get(i + 1);
            }

            return getLayout();
        }

        return getLayout();
    }

    //get index of column containing offset
    public int getColIndex(int offset) {
        // Uses the same matching as getLayout(int), but returns 0 wherever that method falls back.
        int i;

        if (!isPortraitMode) {
            for (i = 0; i < layouts.size(); i++) {
                Pair<Integer, Integer> pair = layoutOffsets.get(i);

                if (offset >= pair.first && offset < pair.second)  //within range
                    return i;
                else if (offset == pair.second && i + 1 < layouts.size()) //end-most range and within another layout
                    return ++i;
            }

            return 0;
        }

        return 0;
    }

    //return the text offset under the touch point from the detected column layout
    public int getMultiColumnHorizontalOffset(MotionEvent event) {
        // -1 means no column text lies under the touch point.
        int h = -1;

        if (!isPortraitMode) {
            Layout master = getLayout();
            if (master != null) {
                // Scroll is added so the point is in content coordinates, as the layouts expect.
                float reset_x = event.getX() + getScrollX();
                float reset_y = event.getY() + getScrollY();

                // Each column passed shifts x left by one width plus gap. With width 490 and
                // spacing 20, x 600 skips column 0 and is read as x 90 in column 1.
                for (int p = 0; p < layouts.size(); p++) {
                    Layout l = layouts.get(p);
                    int li = l.getLineForVertical(Math.round(reset_y));

                    if (reset_x >= mColumnWidth) { //past this column: x is read from the next one on
                        reset_x -= mColumnWidth + mSpacing;
                        continue;
                    }

                    if (p > 0 && reset_x > l.getLineMax(li)) //past the line's text in a later column
                        break;

                    h = l.getOffsetForHorizontal(li, reset_x);

                    Pair<Integer, Integer> pair = layoutOffsets.get(p);
                    // An offset at or past the column's end offset is not inside that column, so
                    // it is dropped.
                    if (h >= pair.second) h = -1;

                    break;
                }
            }
        }

        return h;
    }

    /**
     * Returns the end offset of the last column's last line, or -1 when no columns exist.
     */
    private int getOverflowBegin() {
        int of = -1;
        Layout l;

        if (layouts.size() > 0) {
            l = layouts.get(layouts.size() - 1);
            of = l.getLineEnd(l.getLineCount() - 1);
        }

        return of;
    }


    public CharSequence getOverflow() {
        int of = getOverflowBegin();

        // Returns empty unless at least two characters lie beyond the last column; e.g. length 100
        // with overflow starting at 98 returns two characters.
        if (of > -1 && of < mText.length() - 1)
            return mText.subSequence(of, mText.length());
        else
            return "";
    }


    /**
     * The columns are cut from a single master layout so that each line breaks exactly as it does
     * in the full text.
     */
    private void createLayouts(int w, int h) {
        Pair<Integer, Integer> pair;
        layouts.clear();
        layoutOffsets.clear();

        if (mText != null) {
            int avail_width = getWidth() - getPaddingLeft() - getPaddingRight();
            int avail_height = getHeight() - getPaddingTop() - getPaddingBottom();

            Layout master = createLayout(mColumnWidth, mText, mPaint);

            int total_width = 0, l = 0, k = 0, start = 0;

            // Adds columns while a gap and a full column still fit, e.g. available width 1000,
            // width 490, spacing 20: totals 0 and 490 pass, 980 stops, giving two columns.
            while (total_width <= avail_width - mSpacing - mColumnWidth) { //go through each column
                //get start and end line
                l = master.getLineTop(start);
                k = start;

                // Greedy fill: k ends on the last line whose bottom lies within the available
                // height of the column's first line top.
                for (int i = start; i < master.getLineCount(); i++) { //go through each line
                    int line_bot = master.getLineBottom(i);

                    if (line_bot - l < avail_height)
                        k = i;
                    else if (k == start) {
                        l = master.getLineTop(++start);
                        k = start;
                    }
                    else
                        break;
                }

                //get start and end offset from start and end line
                int start_offset = master.getLineStart(start);
                int end_offset = master.getLineEnd(k);
                layouts.add(createLayout(mColumnWidth, mText, start_offset, end_offset, mPaint));

                //add start and end offset
                pair = new Pair<>(start_offset, end_offset);
                layoutOffsets.add(pair);

                // Once the final master line is placed, no further columns are needed; otherwise
                // the rest stays as overflow.
                if (k == master.getLineCount() - 1) //fully parsed
                    break;

                total_width += mColumnWidth;

                //set line start for the next column
                start = k + 1;
            }

            mTextLayoutNeeded = false;
        }
    }


    /**
     * Normal alignment, spacing multiplier 1.0, no extra spacing, and padding included.
     */
    private static Layout createLayout(int width, CharSequence text, TextPaint paint) {
        return new StaticLayout(text, 0, text.length(), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }


    private static Layout createLayout(int width, CharSequence text, int start, int end, TextPaint paint) {
        return new StaticLayout(text, start, end, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    public int getChainStyle() {
        return path.getChainStyle();
    }

    public void setChainStyle(int chainStyle) {
        path.setChainStyle(chainStyle);
    }

    public void setBox(int fromThis, int toThis, boolean personal) {
        int actualEnd = toThis;
        Layout l = getLayout();

        if (l != null) {
            int lineStart = l.getLineForOffset(fromThis), lineEnd = l.getLineForOffset(toThis);

            if (toThis == l.getLineEnd(lineStart) || toThis == l.getLineEnd(lineEnd))
                actualEnd = toThis - 1;
        }

        BoxPath box = new BoxPath(fromThis, actualEnd, personal);
        BoxPath border = new BoxPath(fromThis, actualEnd, personal);

        Pair<BoxPath, BoxPath> pair = new Pair<>(box, border);
        theBoxes.add(pair);
    }

    public void removeBox(int boxStart) {
        // Only the first box with the matching start is removed.
        for (Iterator<Pair<BoxPath, BoxPath>> it = theBoxes.iterator(); it.hasNext();) {
            Pair<BoxPath, BoxPath> pair = it.next();
            BoxPath box = pair.first;

            if (boxStart == box.getStart()) {
                it.remove();
                break;
            }
        }
    }

    public void setBlock(int fromThis, int toThis) {
        // An existing block at this start is replaced, not joined.
        if (theBlocks.containsKey(fromThis))
            removeBlock(fromThis);

        theBlocks.put(fromThis, toThis);
    }

    public void removeBlock(int blockStart) {
        for (Iterator<Map.Entry<Integer, Integer>> it = theBlocks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (blockStart == hazPair.getKey()) {
                it.remove();
                break;
            }
        }
    }


    public void setBlack(int fromThis, int toThis) {
        if (theBlacks.containsKey(fromThis))
            removeBlack(fromThis);

        theBlacks.put(fromThis, toThis);
    }

    public void removeBlack(int blackStart) {
        for (Iterator<Map.Entry<Integer, Integer>> it = theBlacks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (blackStart == hazPair.getKey()) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Finds a block whose range includes the offset at both ends and returns its start or end, or
     * -1. With overlapping blocks, HashMap order decides which one is used.
     */
    public int getSpanStartEnd(int offset, boolean start) {
        int line = -1;

        for (Iterator<Map.Entry<Integer, Integer>> it = theBlocks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (offset >= hazPair.getKey() && offset <= hazPair.getValue()) {
                line = (start ? hazPair.getKey() : hazPair.getValue());
                break;
            }
        }

        return line;
    }

    /**
     * For an offset inside a block spanning several lines, returns the block's first or last line.
     * down with start and up without start give the last line, and the other two give the first. A
     * single-line block, or none at all, keeps lineNum.
     */
    public int getLineForBlock(int lineNum, int offset, Layout l, boolean start, boolean down) {
        int line = lineNum;

        for (Iterator<Map.Entry<Integer, Integer>> it = theBlocks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();
            int startCursor = hazPair.getKey();
            int endCursor = hazPair.getValue();

            if (offset >= startCursor && offset <= endCursor) { //within blockable zone
                int lineStart = l.getLineForOffset(startCursor);
                // endCursor - 1 is used so that an end offset sitting at a line end counts as the
                // line before.
                int lineEnd = l.getLineForOffset(endCursor - 1);

                if (lineStart != lineEnd) {
                    line = (down ? (start ? lineEnd : lineStart) : (start ? lineStart : lineEnd));
                }

                break;
            }
        }

        return line;
    }

    public void setPath(int start, int end) {
        // Negative starts are ignored, and any older link into the same end is dropped first.
        if (start >= 0) {
            removePathTo(end);
            Log.d(TAG, "Set Path " + start + " to " + end);
            thePaths.put(start, end);
        }
    }

    public void removePathTo(int pathEnd) {
        for (Iterator<Map.Entry<Integer, Integer>> it = thePaths.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (pathEnd == hazPair.getValue()) {
                it.remove();
                break;
            }
        }
    }


    public void removePathFrom(int pathStart) {
        for (Iterator<Map.Entry<Integer, Integer>> it = thePaths.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (pathStart == hazPair.getKey()) {
                it.remove();
                break;
            }
        }
    }

    public void removeAllBlocks() {
        theBlocks.clear();
    }

    public void removeAllBlacks() {
        theBlacks.clear();
    }

    public void removeAllBoxes() {
        theBoxes.clear();
    }

    public void removeAllPaths() {
        thePaths.clear();
    }


    /**
     * Clears links in both directions between the two offsets, one match per call.
     */
    public void removePaths(int personal, int associate) {
        removePathFrom(personal);
        removePathTo(associate);
        removePathFrom(associate);
        removePathTo(personal);
        Log.d(TAG, "RemovePath " + personal + " to " + associate);
    }


    public boolean isPathSetFrom(int from) {
        return (thePaths.containsKey(from));
    }

    /**
     * Returns the start of a link ending at `to`, or -1 if none.
     */
    public int isPathSetTo(int to) {
        int from = -1;

        for (Iterator<Map.Entry<Integer, Integer>> it = thePaths.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> hazPair = it.next();

            if (to == hazPair.getValue()) {
                from = hazPair.getKey();
                break;
            }
        }

        return from;
    }


    public void prepareView(ThemeRecord tr) {
        // Drops shadows, including the border shadow set in prepareForPaint, and recolours the
        // fill and outline of scribbles and boxes from the theme.
        boxPaint.clearShadowLayer();
        borderPaint.clearShadowLayer();

        paint.setColor(tr.THEME_INT_BOX_COLOR);
        boxPaint.setColor(tr.THEME_INT_BOX_COLOR);
        borderPaint.setColor(tr.THEME_INT_BOX_BORDER_COLOR);
    }


    /**
     * Runs from the constructor. Stroke widths start at 10 dp in pixels, e.g. 20 px at density 2,
     * until setText resizes them.
     */
    private void prepareForPaint() {
        //scribble paint
        paint = new Paint();
        boxPaint = new Paint();
        borderPaint = new Paint();
        blackPaint = new Paint();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float cursorSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, metrics);

        paint.setColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(cursorSize);

        //block paint
        boxPaint.setColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
        boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boxPaint.setStrokeWidth(cursorSize);
        boxPaint.setStrokeCap(Paint.Cap.ROUND);
        // Corners of box paths are rounded with a 10 px radius.
        boxPaint.setPathEffect(new CornerPathEffect(10));

        //block border paint
        int shadowColor = ContextCompat.getColor(getContext(), R.color.colorBlackoutBorderShadow);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlackoutBorderShadow));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(cursorSize);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setPathEffect(new CornerPathEffect(10));
        // Shadow blur radius 2, offset 2 px right and down, in the border's own colour.
        borderPaint.setShadowLayer(2, 2, 2, shadowColor);

        resetBlackPaint();
    }

    /**
     * Restores the plain black stroke and clears any pattern shader.
     */
    public void resetBlackPaint() {
        if (blackPaint.getShader() != null)
            blackPaint.setShader(null);

        blackPaint.reset();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converting 20 dp and dividing by the density gives 20 px at every density, e.g. 60 / 3
        // at density 3.
        float blackSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, metrics) / densityMultiplier;

        blackPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeWidth(blackSize);
        blackPaint.setStrokeCap(Paint.Cap.BUTT);
        blackoutPattern = false;
    }

    public boolean isBlackoutPattern() {
        return blackoutPattern;
    }


    public void setBlackPaint(int color) {
        resetBlackPaint();
        // Alpha is fixed at 200 of 255, so the stroke is partly translucent whatever alpha the
        // input colour has.
        int newColor = Color.argb(200, Color.red(color), Color.green(color), Color.blue(color));

        blackPaint.setColor(newColor);
    }

    public void setBlackoutPattern(Bitmap newPattern, boolean mirror) {
        blackoutPattern = true;

        if (blackPaint.getShader() != null)
            blackPaint.setShader(null);

        // reset clears colour, width and cap, so the stroke is drawn by the bitmap shader alone.
        blackPaint.reset();
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setAntiAlias(true);
        blackPaint.setDither(true);

        // mirror picks MIRROR tiling on both axes, and otherwise REPEAT.
        BitmapShader bm = new BitmapShader(newPattern, (mirror ? Shader.TileMode.MIRROR: Shader.TileMode.REPEAT),
                (mirror? Shader.TileMode.MIRROR: Shader.TileMode.REPEAT));
        blackPaint.setShader(bm);
    }


    public void setText(SpannableStringBuilder text, boolean orientationchanged, int cutOff) {
        this.cutoff = cutOff;
        // Strokes scale with the text, e.g. text size 40 gives 10 px for scribbles and boxes and
        // 7.5 px for borders.
        float scribbleWidth = mPaint.getTextSize()/4;
        paint.setStrokeWidth(scribbleWidth);
        borderPaint.setStrokeWidth(scribbleWidth*.75f);
        boxPaint.setStrokeWidth(scribbleWidth);


        // On an orientation change, mText and the column flag are left as they were, and only the
        // TextView receives the text.
        if (orientationchanged) {
            mTextLayoutNeeded = false;
            super.setText(text);
        }
        else {
            mTextLayoutNeeded = true;
            mText = text;
            super.setText(text);
        }
    }

    public void setPdfMode(boolean mode) {
        pdfMode = mode;
    }

    void onDrawPdf(Canvas c) {
        mPaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onDraw(Canvas c) {
        mPaint.setColor(getCurrentTextColor());
        mPaint.setTypeface(getTypeface());
        mPaint.setTextSize(getTextSize());

        // Columns are rebuilt here because the view's width and height are known at draw time.
        if (!isPortraitMode && mTextLayoutNeeded) {
            createLayouts(getWidth(), getHeight());
        }

        Layout master = getLayout();

        Iterator<Pair<BoxPath, BoxPath>> it = theBoxes.iterator();
        // Left padding is passed to the box paths as their horizontal origin.
        float view_width = getPaddingLeft();

        c.save();

        while (it.hasNext()) {
            Pair<BoxPath, BoxPath> cursor = it.next();
            BoxPath hazBP = cursor.first;
            BoxPath hazBorder = cursor.second;

            hazBP.drawPath(view_width, boxPaint, this);
            c.drawPath(hazBP, boxPaint);
            hazBP.close();

            hazBorder.drawPath(view_width, borderPaint, this);
            c.drawPath(hazBorder, borderPaint);
            hazBorder.close();
        }

        c.restore();

        if (isPortraitMode) {
            super.onDraw(c);
        }
        else {
            c.save();

            // Each column is drawn after a shift of one width plus one gap, starting inside the
            // padding.
            c.translate(getPaddingLeft(), getPaddingTop());

            for (Layout l : layouts){
                l.draw(c);
                c.translate(mColumnWidth, 0);
                c.translate(mSpacing, 0);
            }

            c.restore();
        }

        c.save();
        // Blackouts are traced on the view's own layout, not on the columns, and drawn over the
        // text.
        blackPath.drawPath(master, this, theBlacks, blackPaint);
        c.drawPath(blackPath, blackPaint);
        blackPath.close();
        c.restore();

        c.save();
        path.drawPath(master, this, thePaths, paint);
        path.close();
        c.drawPath(path, paint);
        c.restore();
    }


    /**
     * Returns the live map, so a caller's changes take effect on the next draw.
     */
    public HashMap<Integer, Integer> getTheBlacks() {
        return theBlacks;
    }

    public HashMap<Integer, Integer> getThePaths() { return thePaths; }
}
