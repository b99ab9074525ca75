/*
 * Builds an Android Path that draws chains between pairs of character offsets in a
 * BlackoutTextView. Each map entry gives a start offset (the key) and an end offset (the value),
 * and each chain gets a small bullet circle at its start and then a straight line, an elbow, a
 * quadratic curve or a cubic curve to its end. The constructor stores screen density in two static
 * fields, and every drawing method uses them for bullet size, letter spacing and vertical
 * clearance, so the most recently built instance sets them for all instances. drawPath picks
 * drawArcPath or drawLinePath by chainStyle, and each of the four chain-drawing methods calls
 * reset() first, so one call replaces all chains drawn before. Points come from per-offset Layouts
 * and horizontal shifts supplied by the text view, plus its left padding and font metrics.
 */
package one3one4.com.utilities;

import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.widget.TextView;

import blackout.one3one4.com.blackout.BlackoutTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends Path so every chain is appended to this same object through its inherited moveTo,
 * lineTo, quadTo and cubicTo calls, and all chains together form one Path.
 */
public class ChainPath extends android.graphics.Path {


// ---------------------------------------
// ENUMERATIONS
// ---------------------------------------


    public static final int CHAIN_STYLE_LINE = 0;

    /**
     * In drawPath, ARC selects drawArcPath; LINE and any value other than ARC select drawLinePath.
     */
    public static final int CHAIN_STYLE_ARC = 1;
    /**
     * setChainStyle accepts END but leaves the current style unchanged.
     */
    public static final int CHAIN_STYLE_END = 2;



    /***
     * The style of chain drawn between linked text positions
     */
    protected int chainStyle = CHAIN_STYLE_ARC;


    /***
     * Display density of the TextView's screen
     */
    protected static float densityMultiplier;

    /***
     * Bullet radius in pixels
     */
    protected static float bulletRadius;


// ---------------------------------------
// CONSTRUCTOR
// ---------------------------------------


    public ChainPath(int refStyle, TextView tView) {

        // Sets the style before density is read; setChainStyle only ever stores ARC, so any
        // request here leaves chainStyle at ARC.
        setChainStyle(refStyle);

        // The field is static, so every existing ChainPath takes on this view's density too.
        densityMultiplier = tView.getContext().getResources().getDisplayMetrics().density;
        // The radius shrinks as density grows: density 2 gives 10 / 4 = 2.5 px, and density 1
        // gives 5 px.
        bulletRadius = 10 / (2 * densityMultiplier);
    }


// ---------------------------------------
// PUBLIC FUNCTIONS
// ---------------------------------------


    public void setChainStyle(int refStyle) {
        // ARC and LINE both map to ARC, while END and unknown values keep the previous style, so
        // within this class the field is only ever assigned ARC.
        switch (refStyle) {

            case ChainPath.CHAIN_STYLE_ARC:
            case ChainPath.CHAIN_STYLE_LINE:
                chainStyle = ChainPath.CHAIN_STYLE_ARC;
                break;
            case ChainPath.CHAIN_STYLE_END:
                break;
            default:
                break;

        }
    }

    public int getChainStyle() {
        return chainStyle;
    }

    /***
     * Draws arcs between each pair of linked text offsets, starting each with a bullet
     */
    protected void drawArcPath(Layout layout, BlackoutTextView tView, HashMap<Integer, Integer> thePaths, Paint paint) {

        // Clearing first means the path holds only the chains from this call's map.
        reset();

        // The key is the offset that gets the bullet and the value is the offset the chain ends
        // at; HashMap iteration gives no fixed order in which chains are added.
        Iterator iterator = thePaths.entrySet().iterator();

        float padding = tView.getPaddingLeft();
        // Extra spacing times the multiplier; with no extra spacing this is 0 whatever the
        // multiplier.
        float lineSpacing = tView.getLineSpacingExtra() * tView.getLineSpacingMultiplier();
        Paint.FontMetrics fontmetrics = tView.getPaint().getFontMetrics();



        // Stroke width divided by density, used as a small horizontal nudge away from a glyph
        // edge: stroke 4 at density 2 gives 2.
        float letterSpacing = paint.getStrokeWidth() / densityMultiplier; // scaled by screen
        // density.
        float correctionUp = lineSpacing - fontmetrics.ascent;
        // Ascent is negative, so correctionUp is lineSpacing plus the ascent's size, while
        // correctionDown is lineSpacing minus the descent; with spacing 0, ascent -30 and descent
        // 8, these are 30 and -8.
        float correctionDown = lineSpacing - fontmetrics.descent;

        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry) iterator.next();

            int x1offset = (int) pair.getKey();
            int x2offset = (int) pair.getValue();

            // The view may return a different Layout for each offset; a pair with no Layout on
            // either side is skipped entirely.
            Layout srcL = tView.getLayout(x1offset);
            Layout destL = tView.getLayout(x2offset);

            if (srcL != null && destL != null) {

                // Line numbers are counted within each offset's own Layout, so equal numbers from
                // two different Layouts still count as the same line below.
                int line1 = srcL.getLineForOffset(x1offset);
                int line2 = destL.getLineForOffset(x2offset);

                // vertical clearance required to avoid the letters
                float reqHeight = ((destL.getLineBottom(line2) - correctionDown) - (destL
                        .getLineTop(line2) -
                        correctionUp)) / (4 * densityMultiplier);

                // reqHeight above reduces to (line height + descent - ascent) / (4 * density): a
                // 40 px line with ascent -30 and descent 8 at density 2 gives 78 / 8 = 9.75 px.
                // Each x adds left padding and the view's horizontal shift for that offset to the
                // layout's own coordinate.
                float x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                x1 += tView.getLayoutHoriz(x1offset);
                // By default the start sits below its line's text and the end sits above its
                // line's ascent, each pushed outward by reqHeight; the branches below may replace
                // these values.
                float y1 = srcL.getLineBottom(line1) - correctionDown + reqHeight;

                float x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                x2 += tView.getLayoutHoriz(x2offset);
                float y2 = destL.getLineBottom(line2) - correctionUp - reqHeight;

                // h is measured from these default y values, and the cubic branches further down
                // still use it after y1 and y2 have been moved.
                float w = Math.abs(x2 - x1);
                float h = Math.abs(y2 - y1);

                // A larger line number means the end is lower on screen.
                boolean dirDown = line2 > line1;

                boolean nextLine = (Math.abs(line1 - line2) == 1);
                boolean sameLine = (line1 == line2);


                boolean done = false;

                if (sameLine) {

                    // Direction is decided by offset order rather than by x position.
                    boolean dirRight = (x1offset < x2offset);

                    if (dirRight) {

                        {
                            // Move the start one character right while it stays before the end
                            int x2offsetTemp = srcL.getOffsetToRightOf(x1offset);
                            // Skipping the step when the next offset would reach x2offset keeps
                            // the start strictly before the end; for example, start 5 and end 6
                            // stays at 5.
                            if (x2offsetTemp < x2offset){
                                x1offset = x2offsetTemp;
                            }

                        }

                        // Both x values are recomputed because x1offset may have moved; the start
                        // then gets one letterSpacing nudge.
                        x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                        x1 += tView.getLayoutHoriz(x1offset);
                        x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                        x2 += tView.getLayoutHoriz(x2offset);
                        x1 += (letterSpacing * 1);
                    } else {

                        {
                            // Move the end one character right while it stays before the start
                            int x2offsetTemp = srcL.getOffsetToRightOf(x2offset);
                            if (x2offsetTemp < x1offset) {
                                x2offset = x2offsetTemp;
                            }

                        }

                        x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                        x1 += tView.getLayoutHoriz(x1offset);
                        x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                        x2 += tView.getLayoutHoriz(x2offset);
                        // In this leftward case the letterSpacing nudge goes on the end point
                        // instead of the start.
                        x2 += (letterSpacing * 1);
                    }

                    // Same-line chains run flat along the baseline of the start line and ignore
                    // the clearance values computed above.
                    y1 = srcL.getLineBaseline(line1);
                    y2 = y1;

                    moveTo(x1, y1);
                    addCircle(x1, y1, bulletRadius, Direction.CW);
                    lineTo(x2, y2);

                    moveTo(x2, y2);
                    done = true;
                    // continue goes straight to the next entry, so the adjacent-line and general
                    // branches never see a same-line pair.
                    continue;
                }

                // Only lines exactly one apart get the span-aware curves; larger gaps, and
                // adjacent pairs whose span lookups fail, fall through to the cubic branch below.
                if (nextLine) {

                    if (dirDown) {

                        // The start rises reqHeight above its line's bottom, and the end sits
                        // correctionUp above the end line's bottom.
                        y1 = srcL.getLineBottom(line1) - reqHeight;
                        y2 = destL.getLineBottom(line2) - correctionUp;

                        x1 += (letterSpacing * 1);


                        // Span bounds around each end come from the view, and a result of -1 or
                        // below counts as no span.
                        int x2end = tView.getSpanStartEnd(x2offset, false);
                        int x1start = tView.getSpanStartEnd(x1offset, true);

                        // If either lookup fails, done stays false and the general branch draws a
                        // cubic using the x1 nudge and the y values already set in this branch.
                        if (x2end > -1 && x1start > -1) {

                            float offsetWidth = srcL.getPrimaryHorizontal(x1offset) - srcL
                                    .getPrimaryHorizontal(x1start);
                            // x2width is the distance from the end offset to its span's far edge,
                            // measured in the end Layout.
                            float x2width = destL.getPrimaryHorizontal(x2end) - destL
                                    .getPrimaryHorizontal(x2offset);

                            // Taken when the start lies left of the right edge of the end's span.
                            if ((x1) < x2 + x2width) {

                                // End of the target span lies right of the start and within the
                                // vertical distance: link to the end of the span, else its middle
                                if (destL.getPrimaryHorizontal(x2end) >= (x1) && destL
                                        .getPrimaryHorizontal
                                                (x2end) - (x1) <= (Math.abs(y2 - y1))) {
                                    // If the span end is no farther right of x1 than the vertical
                                    // gap, the chain ends just past the span end; otherwise it
                                    // ends at the span's middle. With a 30 px gap, a span end 20
                                    // px right of x1 takes the first case and 40 px right takes
                                    // the second.
                                    x2 = x2 + (x2width) + (letterSpacing * 1);
                                } else {
                                        x2 = x2 + (x2width/2) + (letterSpacing * 1);
                                    }



                                // moveTo is issued again after addCircle so the curve starts from
                                // the bullet centre rather than from where the circle contour left
                                // the pen.
                                moveTo(x1, y1);
                                addCircle(x1, y1, bulletRadius, Direction.CW);
                                moveTo(x1, y1);
                                // A control point straight above the end makes the curve arrive
                                // vertically downward onto the target.
                                quadTo(x2, y2 - correctionUp, x2, y2);
                            } else {
                                // Start lies beyond the target span: curve to the end of the span
                                y2 = destL.getLineBottom(line2) - reqHeight;
                                // The end is raised reqHeight above the target line's bottom and
                                // lands just past the span end.
                                x2 = x2 + x2width + (letterSpacing * 1);

                                moveTo(x1, y1);
                                addCircle(x1, y1, bulletRadius, Direction.CW);
                                moveTo(x1, y1);
                                // With the control at the start's x and the end's y, the curve
                                // leaves heading down and arrives horizontally.
                                quadTo(x1 + letterSpacing, y2, x2, y2);
                            }

                            moveTo(x2, y2);
                            done = true;
                        }

                    } else {

                        // Upward case: the start sits correctionUp plus reqHeight above its line
                        // bottom, and the end is the target line bottom plus correctionDown, less
                        // reqHeight.
                        y1 = srcL.getLineBottom(line1) - correctionUp - reqHeight;
                        y2 = destL.getLineBottom(line2) + correctionDown - reqHeight;

                        x1 += (letterSpacing * 1);


                        // This looks up the end's span start and the start's span end, the reverse
                        // of the downward case.
                        int x2start = tView.getSpanStartEnd(x2offset, true);
                        int x1end = tView.getSpanStartEnd(x1offset, false);

                        if (x2start > -1 && x1end > -1) {

                        float x1width = srcL.getPrimaryHorizontal(x1end) - srcL
                                .getPrimaryHorizontal(x1offset);
                        float x2width = destL.getPrimaryHorizontal(x2offset) - destL
                                .getPrimaryHorizontal(x2start);

                        // The start moves to the midpoint between its offset and its span's end;
                        // an offset at 100 px with its span end at 160 px gives 130.
                        x1 = x1 + (x1width / 2);
                        x2 = x2 + (letterSpacing * 1);


                        // When the start is right of the end, one curve leaves straight up and
                        // arrives horizontally.
                        if (x1 > x2) {
                            moveTo(x1, y1);
                            addCircle(x1, y1, bulletRadius, Direction.CW);
                            moveTo(x1, y1);
                            quadTo(x1, y2, x2, y2);
                        } else {
                            // When the start is left of the end span's beginning, the end is
                            // pulled back to that span's start, so the curve comes in moving
                            // rightward.
                            if (x1 < destL.getPrimaryHorizontal(x2start) + tView
                                    .getLayoutHoriz(x2offset)) {
                                moveTo(x1, y1);
                                addCircle(x1, y1, bulletRadius, Direction.CW);
                                moveTo(x1, y1);
                                x2 = destL.getPrimaryHorizontal(x2start) + padding;
                                x2 += tView.getLayoutHoriz(x2offset) + (letterSpacing * 1);
                                quadTo(x1, y2, x2, y2);
                            } else {
                                // Otherwise the start jumps to the end of its own span, and x2
                                // keeps its nudge.
                                x1 = srcL.getPrimaryHorizontal(x1end) + padding;
                                x1 += tView.getLayoutHoriz(x1end);

                                moveTo(x1, y1);
                                addCircle(x1, y1, bulletRadius, Direction.CW);
                                moveTo(x1, y1);
                                quadTo(x1, y2, x2, y2);
                            }
                        }

                        moveTo(x2, y2);
                        done = true;
                        }
                    }

                }

                // Reached by lines two or more apart, and by adjacent lines whose span lookups
                // failed.
                if (!done) {


                    if (dirDown) {
                        {

                            moveTo(x1, y1);
                            addCircle(x1, y1, bulletRadius, Direction.CW);
                            moveTo(x1, y1);
                            // Control points h/2 below the start and h/2 above the end give an
                            // S-shaped curve that leaves and arrives vertically.
                            cubicTo(x1, y1 + (h / 2), x2, y2 - (h / 2), x2, y2);

                            moveTo(x2, y2);
                            continue;
                        }

                    } else {


                        {

                            // The end snaps to the start of its span and the start to the end of
                            // its span; each lookup can fail on its own, and a failure keeps that
                            // point where it was.
                            int x2start = tView.getSpanStartEnd(x2offset, true);
                            if (x2start > -1)
                                x2 = destL.getPrimaryHorizontal(x2start) + padding + tView.getLayoutHoriz(x2start);

                            int x1end = tView.getSpanStartEnd(x1offset, false);
                            if (x1end > -1) {
                                float x1width = srcL.getPrimaryHorizontal(x1end) - srcL
                                        .getPrimaryHorizontal(x1offset);
                                x1 = x1 + x1width;
                            }


                            // The y values are set again here for the upward case, replacing any
                            // that the adjacent-line branch assigned.
                            y1 = srcL.getLineBottom(line1) - correctionUp - reqHeight;
                            y2 = destL.getLineBottom(line2) - correctionDown + reqHeight;

                            moveTo(x1, y1);
                            addCircle(x1, y1, bulletRadius, Direction.CW);
                            moveTo(x1, y1);
                            // Control points h/2 above the start and h/2 below the end, so the
                            // curve leaves upward and arrives still moving up.
                            cubicTo(x1, y1 - (h / 2), x2, y2 + (h / 2), x2, y2);


                            moveTo(x2, y2);
                            continue;
                        }

                    }


                }

            }

        }

        // close() runs once after all entries and acts only on the last contour.
        close();

    }

    /***
     * Draws arcs between linked text offsets, placing the ends on the lines found by
     * getLineForBlock
     */
    protected void drawArcPathOld(Layout layout, BlackoutTextView tView, HashMap<Integer, Integer> thePaths,
            Paint paint) {

        // Unlike drawArcPath there is no adjacent-line case here, so every pair not on the same
        // line becomes a cubic.
        reset();

        Iterator iterator = thePaths.entrySet().iterator();

        float padding = tView.getPaddingLeft();
        Paint.FontMetrics fontmetrics = tView.getPaint().getFontMetrics();

        float letterSpacing = paint.getStrokeWidth() / densityMultiplier;
        float lineSpacing = tView.getLineSpacingExtra() * tView.getLineSpacingMultiplier();
        float correctionUp = lineSpacing - fontmetrics.ascent;
        float correctionDown = lineSpacing - fontmetrics.descent;

        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry) iterator.next();

            int x1offset = (int) pair.getKey();
            int x2offset = (int) pair.getValue();

            Layout srcL = tView.getLayout(x1offset);
            Layout destL = tView.getLayout(x2offset);

            if (srcL != null && destL != null) {

                int line1 = srcL.getLineForOffset(x1offset);
                int line2 = destL.getLineForOffset(x2offset);

                // vertical clearance required to avoid the letters
                float reqHeight = ((destL.getLineBottom(line2) - correctionDown) - (destL
                        .getLineTop(line2) -
                        correctionUp)) / (4 * densityMultiplier);

                float x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                x1 += tView.getLayoutHoriz(x1offset);

                float x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                x2 += tView.getLayoutHoriz(x2offset);

                // w sets how far the second control point is pushed sideways from the start.
                float w = Math.abs(x2 - x1);

                boolean dirDown = line2 > line1;

                // only compared horizontally when both ends share a layout
                boolean dirRight = (srcL != destL) || (x2 > x1);

                float y1;
                float y2;

                if (line1 == line2) {

                    int startBlock = tView.getSpanStartEnd(x1offset, false);
                    int endBlock = tView.getSpanStartEnd(x2offset, true);

                    // When both span bounds are found, the chain runs between the two span
                    // boundaries, each pulled inward by letterSpacing.
                    if (startBlock > -1 && endBlock > -1) {
                        x1offset = startBlock;
                        x2offset = endBlock;

                        x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                        x1 += tView.getLayoutHoriz(x1offset);
                        x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                        x2 += tView.getLayoutHoriz(x2offset);
                        x1 += (letterSpacing * 1);
                        x2 -= (letterSpacing * 1);
                    }

                    // A baseline y for both ends gives a flat segment.
                    y1 = srcL.getLineBaseline(line1);
                    y2 = y1;

                    moveTo(x1, y1);
                    addCircle(x1, y1, bulletRadius, Direction.CW);
                    lineTo(x2, y2);

                } else if (dirDown) {

                    // getLineForBlock may return a different line from the offset's own; reqHeight
                    // above was already computed from the original line2.
                    line1 = tView.getLineForBlock(line1, x1offset, srcL, true, true);
                    y1 = srcL.getLineBottom(line1) - correctionDown + reqHeight;

                    line2 = tView.getLineForBlock(line2, x2offset, destL, false, true);
                    y2 = destL.getLineBottom(line2) - correctionUp;

                    moveTo(x1, y1);
                    addCircle(x1, y1, bulletRadius, Direction.CW);
                    moveTo(x1, y1);

                    if (dirRight) {
                        // The first control sits at the end's x on the start's height; the second
                        // sits at the start's x shifted half the gap away from the end. With x1
                        // 100 and x2 200, the controls are (200, y1) and (50, y2).
                        cubicTo(x2, y1, x1 - (w / 2), y2, x2, y2);
                    } else {
                        // Leftward case: the second control moves to x1 + w/2, so x1 200 and x2
                        // 100 give (250, y2).
                        cubicTo(x2, y1, x1 + (w / 2), y2, x2, y2);
                    }

                    moveTo(x2, y2);

                } else {

                    line1 = tView.getLineForBlock(line1, x1offset, srcL, true, false);
                    line2 = tView.getLineForBlock(line2, x2offset, destL, false, false);
                    // The start sits correctionUp plus reqHeight above its line bottom, and the
                    // end sits correctionDown above its own line bottom.
                    y1 = srcL.getLineBottom(line1) - correctionUp - reqHeight;
                    y2 = destL.getLineBottom(line2) - correctionDown;
                    // When the ends use different Layouts, the end is raised by correctionUp
                    // instead.
                    if (srcL != destL) y2 = destL.getLineBottom(line2) - correctionUp;

                    moveTo(x1, y1);
                    addCircle(x1, y1, bulletRadius, Direction.CW);
                    moveTo(x1, y1);

                    if (dirRight) {
                        cubicTo(x2, y1, x1 - (w / 2), y2, x2, y2);
                    } else {
                        cubicTo(x2, y1, x1 + (w / 2), y2, x2, y2);
                    }

                    moveTo(x2, y2);
                }

            }

        }

        close();

    }

    /***
     * Draws the chains in the current chain style
     */
    public void drawPath(Layout layout, BlackoutTextView tView, HashMap<Integer, Integer> thePaths, Paint paint) {

        // CHAIN_STYLE_END and any unknown value fall through to the line drawer.
        switch(chainStyle){
            case CHAIN_STYLE_ARC:
                drawArcPath(layout, tView, thePaths, paint);
                break;
            case CHAIN_STYLE_LINE:
            default:
                drawLinePath(layout, tView, thePaths, paint);
                break;


        }
    }

    /***
     * Draws arcs between linked text offsets using the TextView's own layout for the lines,
     * ending each arc with a down arrow
     */
    protected void drawArcPath(BlackoutTextView tView, HashMap<Integer, Integer> thePaths) {

        // This overload takes line numbers from the view's main Layout, leaves out the per-offset
        // horizontal shift, and has no close() after the loop.
        reset();

        Iterator iterator = thePaths.entrySet().iterator();

        float padding = tView.getPaddingLeft();
        // Only the extra line spacing is used here, without the multiplier or font metrics.
        float correctionFactor = tView.getLineSpacingExtra();

        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry) iterator.next();

            int x1offset = (int) pair.getKey();
            int x2offset = (int) pair.getValue();

            Layout srcL = tView.getLayout(x1offset);
            Layout destL = tView.getLayout(x2offset);

            if (srcL != null && destL != null) {

                // Line numbers come from the view's main Layout even though x positions come from
                // srcL and destL.
                Layout layout =  tView.getLayout();
                int line1 = layout.getLineForOffset(x1offset);
                int line2 = layout.getLineForOffset(x2offset);

                // vertical clearance required to avoid the letters
                float reqHeight = (layout.getLineBottom(line2) - layout.getLineTop
                        (line2))/(2 * densityMultiplier);

                // reqHeight above is half the line height scaled by density: a 40 px line at
                // density 2 gives 10 px.
                float x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                // The start y reads line1's bottom from destL, adds the main layout's descent and
                // reqHeight, and subtracts the extra spacing; the end y is the top of line2 less
                // that spacing.
                float y1 = destL.getLineBottom(line1) + layout.getLineDescent(line1) -
                        correctionFactor + reqHeight;

                float x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                float y2 = destL.getLineTop(line2) - correctionFactor;

                float w = Math.abs(x2 - x1);
                float h = Math.abs(y2 - y1);

                // sameLine is fixed false, so every pair enters the curve branch; pairs on one
                // line have dirDown false and take the upward form.
                boolean dirDown = line2 > line1;
                boolean dirRight = x2 > x1;

                boolean sameLine = false;

                if (!sameLine) {

                    if (dirDown) {

                        moveTo(x1, y1);

                        addCircle(x1, y1, bulletRadius, Direction.CW);

                        if (dirRight) {
                            cubicTo(x2, y1, x1 - (w / 2), y2, x2, y2);
                        } else {
                            cubicTo(x2, y1, x1 + (w / 2), y2, x2, y2);
                        }
                        // The arrowhead at the end points down, with a half-width of reqHeight.
                        drawDown(x2, y2, reqHeight);

                    } else {

                        // Upward: the start moves to the top of its line, and the end moves below
                        // the end line's bottom by its descent plus reqHeight.
                        y1 = srcL.getLineTop(line1) - correctionFactor;
                        y2 = destL.getLineBottom(line2) + layout.getLineDescent(line2)
                                - correctionFactor + reqHeight;

                        moveTo(x1, y1);
                        addCircle(x1, y1, bulletRadius, Direction.CW);
                        if (dirRight) {
                            cubicTo(x2, y1, x1 - (w / 2), y2, x2, y2);
                        } else {
                            cubicTo(x2, y1, x1 + (w / 2), y2, x2, y2);
                        }

                        // A negative height flips the arrowhead so it points up.
                        drawDown(x2, y2, -1 * reqHeight);

                    }

                }

            }

        }



    }

    /***
     * Draws straight line chains between linked text offsets, starting each with a bullet
     *
     * @param thePaths map of linked text offsets, start to end
     */
    protected void drawLinePath(Layout layout, BlackoutTextView tView, HashMap<Integer, Integer> thePaths, Paint paint) {

        // Maps offsets to points in the same way as drawArcPath, but chains are straight segments
        // or right-angle elbows.
        reset();

        Iterator iterator = thePaths.entrySet().iterator();

        float padding = tView.getPaddingLeft();
        Paint.FontMetrics fontmetrics = tView.getPaint().getFontMetrics();
        float lineSpacing = tView.getLineSpacingExtra() * tView.getLineSpacingMultiplier();


        float letterSpacing = paint.getStrokeWidth()/ densityMultiplier; // scaled by screen
        // density.
        float correctionUp = lineSpacing - fontmetrics.ascent;
        float correctionDown = lineSpacing - fontmetrics.descent;


        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry) iterator.next();

            int x1offset = (int) pair.getKey();
            int x2offset = (int) pair.getValue();

            Layout srcL = tView.getLayout(x1offset);
            Layout destL = tView.getLayout(x2offset);

            if (srcL != null && destL != null) {

                int line1 = srcL.getLineForOffset(x1offset);
                float x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                 x1 += tView.getLayoutHoriz(x1offset);
                float y1 = srcL.getLineBottom(line1) - correctionDown;

                int line2 = destL.getLineForOffset(x2offset);
                float x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                x2 += tView.getLayoutHoriz(x2offset);
                // The default end y reads line1's bottom from destL; every branch below assigns y2
                // again before using it.
                float y2 = destL.getLineBottom(line1) - correctionUp;

                float dx = x2-x1;
                float dy = y2-y1;

                boolean dirDown = line2 > line1;
                boolean nextLine = false;

                boolean sameLine = false;

                // diff 0 means the same line and 1 means adjacent lines; anything larger takes the
                // elbow branch.
                int diff = Math.abs(line1 - line2);

                if (diff == 1){
                    nextLine = true;
                }else if (diff == 0){
                    sameLine = true;
                }


                // vertical clearance required to avoid the letters
                float reqHeight = (destL.getLineBottom(line2) - correctionDown - (destL
                        .getLineTop(line2) -
                        correctionUp))/(4 * densityMultiplier);


                // Same-line handling matches drawArcPathOld: when span bounds are found, both ends
                // move to the span edges and are nudged inward.
                if (sameLine) {

                    int startBlock = tView.getSpanStartEnd(x1offset, false);
                    int endBlock = tView.getSpanStartEnd(x2offset, true);

                    if (startBlock > -1 && endBlock > -1) {
                        x1offset = startBlock;
                        x2offset = endBlock;

                        x1 = srcL.getPrimaryHorizontal(x1offset) + padding;
                        x1 += tView.getLayoutHoriz(x1offset);
                        x2 = destL.getPrimaryHorizontal(x2offset) + padding;
                        x2 += tView.getLayoutHoriz(x2offset);
                        x1 += (letterSpacing *1);
                        x2 -= (letterSpacing * 1);
                    }

                    y1 = srcL.getLineBaseline(line1);
                    y2 = y1;


                    moveTo(x1, y1);
                    addCircle(x1, y1, bulletRadius, Direction.CW);
                    lineTo(x2, y2);


                }else if (nextLine){

                    // Adjacent lines in either direction get one straight diagonal from below the
                    // start line's text to above the end line's text; both branches compute the
                    // same values.
                    if (dirDown ) {


                        y1 = srcL.getLineBottom(line1) - correctionDown;
                        y2 = destL.getLineBottom(line2) - correctionUp;

                        moveTo(x1, y1);
                        addCircle(x1, y1, bulletRadius, Direction.CW);
                        lineTo(x2, y2);

                    }else{

                        y1 = srcL.getLineBottom(line1) - correctionDown;
                        y2 = destL.getLineBottom(line2) - correctionUp;

                        moveTo(x1, y1);
                        addCircle(x1, y1, bulletRadius, Direction.CW);
                        lineTo(x2, y2);

                    }



                }else{

                    if (dirDown ) {

                        // Downward: both ends are placed on the lines that getLineForBlock
                        // returns.
                        line1 = tView.getLineForBlock(line1, x1offset, srcL, true, true);
                        y1 = srcL.getLineBottom(line1) - correctionDown + reqHeight;

                        line2 = tView.getLineForBlock(line2, x2offset, destL, false, true);
                        y2 = destL.getLineBottom(line2) - correctionUp;



                        moveTo( x1, y1);
                        addCircle(x1, y1, bulletRadius, Direction.CW);


                        // Relative moves trace an L from the pen position after addCircle: shift
                        // left by the bullet radius, run x2 - x1 across, then y2 - y1 down, so the
                        // corner is at the start's height.
                        rMoveTo( -bulletRadius, 0);
                        rLineTo(x2-x1, 0);
                        rLineTo(0, y2-y1);

                        // The absolute moveTo leaves the pen on the computed end point, wherever
                        // the elbow itself ended.
                        moveTo(x2,y2);




                    }else{

                        line1 = tView.getLineForBlock(line1, x1offset, srcL, true, false);
                        line2 = tView.getLineForBlock(line2, x2offset, destL, false, false);
                        y1 = srcL.getLineBottom(line1) - correctionUp - reqHeight;
                        y2 = destL.getLineBottom(line2) - correctionDown;
                        // Across Layouts, the end is also raised by correctionUp and reqHeight.
                        if(srcL != destL) y2 =  destL.getLineBottom(line2) - correctionUp - reqHeight;

                        moveTo( x1, y1);
                        addCircle(x1, y1, bulletRadius, Direction.CW);

                        rMoveTo( -bulletRadius, 0);
                        // Across Layouts the elbow goes vertical first, putting the corner at the
                        // start's x and the end's y; within one Layout it goes horizontal first,
                        // putting the corner at the end's x and the start's y.
                        if(srcL != destL){
                            rLineTo(0, y2-y1);
                            rLineTo(x2-x1, 0);
                        }else{
                            rLineTo(x2-x1, 0);
                            rLineTo(0, y2-y1);
                        }


                        moveTo(x2,y2);
                    }



                }

            }

        }


    }


    /**
     * Draws an arrowhead pointing right: a vertical bar of length 2 * height centred on (x, y),
     * plus two strokes from its ends to the tip at (x + height, y). Height 5 at (0, 0) gives a bar
     * from y -5 to 5 and a tip at (5, 0), and the pen ends back on (x, y).
     */
    private void drawRight(float x, float y, float height) {
        moveTo(x, y);
        rLineTo(0, height);
        moveTo(x, y);
        rLineTo(0, -height);

        moveTo(x, y);
        rMoveTo(0, height);
        lineTo(x + height, y);

        moveTo(x, y);
        rMoveTo(0, -height);
        lineTo(x + height, y);

        moveTo(x, y);
    }

    /**
     * Issues exactly the same strokes as drawRight, so its tip is also at (x + height, y).
     */
    private void drawLeft(float x, float y, float height) {
        moveTo(x, y);
        rLineTo(0, height);
        moveTo(x, y);
        rLineTo(0, -height);

        moveTo(x, y);
        rMoveTo(0, height);
        lineTo(x + height, y);

        moveTo(x, y);
        rMoveTo(0, -height);
        lineTo(x + height, y);

        moveTo(x, y);
    }

    /***
     *  Draws a vertical bulletPoint
     *
     * @param height  of down arrow to be drawn
     */
    private void drawDown(float x, float y, float height) {

        // Draws a horizontal bar of length 2 * height centred on (x, y), with strokes from its
        // ends to (x, y + height). Height 10 at (50, 100) gives a bar from x 40 to 60 and a tip at
        // (50, 110); a negative height puts the tip above.
        moveTo(x, y);
        rLineTo(height, 0);
        moveTo(x, y);
        rLineTo(-height, 0);

        moveTo(x, y);
        rMoveTo(height, 0);
        lineTo(x, y + height);

        moveTo(x, y);
        rMoveTo(-height, 0);
        lineTo(x, y + height);

        // The pen returns to the bar's centre, not the tip.
        moveTo(x, y);
    }


}
