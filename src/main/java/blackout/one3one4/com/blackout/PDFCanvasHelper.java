/*
 * Lays text out on a page canvas inside millimetre margins, word-wrapping against maxWidth and
 * moving down line by line until the baseline reaches maxHeight. A cursor (printx, printy) is
 * shared by all drawing methods. drawText is the entry point: it splits the text at newline runs,
 * drawLineText draws a line that fits or hands it to splitText to wrap at whitespace, and
 * printOffset records how far into the caller's text the drawing got, so a full page can be
 * continued on the next. The class also draws a dated header, a footer with a logo, and solid,
 * asset or file backgrounds scaled into the margins.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import one3one4.com.utilities.FilterEffects;

public class PDFCanvasHelper {

    /**
     * Runs of whitespace separate words for wrapping; runs of newlines separate lines.
     */
    static final Pattern whitespace = Pattern.compile( "[\\s]+");
    static final Pattern lineBreak = Pattern.compile("[\\n]+");

    /**
     * Its measured width is used to count how many line breaks a newline run stands for.
     */
    static String lineSep = "\n";
    Context context;
    DisplayMetrics displaymetrics;
    protected Canvas canvas;
    protected float printx = 0;
    protected float printy = 0;
    protected int maxWidth = 0;
    protected float maxHeight = 0;
    protected int maxLinesPerPage = 0;
    protected float lineSpacing = 0;
    protected int lineCount = 0;
    /**
     * Index into the caller's text of the next character not yet drawn; drawText seeds it with
     * start and returns it.
     */
    int printOffset = 0;
    /**
     * Values above 2, when no highlight paint is given, draw a line with each piece of text
     * through drawPattern.
     */
    int blackoutType = 0;
    static String LOG_TAG = "BRIDGE";
    /**
     * When true, each wrapped line starts an extra paddingH to the right.
     */
    boolean verse = false;
    private float horizontalMargin;
    private float verticalMargin;
    private float paddingH;
    private float paddingV;
    /**
     * Corner radius of highlight boxes: 10 mm converted to pixels.
     */
    final int highlightRadius ;

    public PDFCanvasHelper(Context context, Canvas canvas, DisplayMetrics displaymetrics, float lineSpacing, int blackoutType, boolean verse) {
        this.context = context;
        this.displaymetrics = displaymetrics;
        this.canvas = canvas;
        maxWidth = canvas.getWidth();
        maxHeight = canvas.getHeight();
        this.lineSpacing = lineSpacing;
        lineCount = 0;
        printx = 0;
        printy = 0;
        this.blackoutType = blackoutType;
        this.verse = verse;
        horizontalMargin = context.getResources().getDimension(R.dimen.a4InsetWidth);
        // The resource value is treated as a count of millimetres and converted to pixels with the
        // display metrics; the vertical margin below is handled the same way.
        horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,horizontalMargin,displaymetrics);
        verticalMargin = context.getResources().getDimension(R.dimen.a4InsetHeight);
        verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,verticalMargin,displaymetrics);
        paddingH = horizontalMargin/2;
        paddingV = lineSpacing + verticalMargin * 0.15f;
        // Example: canvas width 1000 px, margin 100 px, paddingH 50 gives text starting at x = 150
        // and maxWidth 850. maxWidth is compared with the absolute printx, so it is the right edge
        // of the text, not a width.
        maxWidth -= (horizontalMargin + paddingH);
        maxHeight -= (verticalMargin + paddingV);
        printx = horizontalMargin + paddingH;
        printy = verticalMargin + paddingV;
        highlightRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,10,displaymetrics);
    }

    /**
     * Draws today's date, formatted as day, short month and year in the default locale, gray and
     * half the reference text size. The translate lifts the baseline from verticalMargin to half
     * of it.
     */
    public void drawHeader(TextPaint refPaint) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        String date = sdf.format(new Date());

        float textSizeSaved = refPaint.getTextSize();
        TextPaint paint = new TextPaint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSizeSaved * 0.5f);
        canvas.save();
        canvas.translate(0f,  -verticalMargin / 2);
        canvas.drawText(date, horizontalMargin, verticalMargin, paint);
        canvas.restore();
    }

    public void drawFooter(String footer, Bitmap logo, TextPaint refPaint) {

        float textSizeSaved = refPaint.getTextSize();
        TextPaint paint = new TextPaint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSizeSaved * 0.5f);
        // Footer lines are split at newline runs, so blank lines are dropped.
        String footerLines[] = footer.split("[\\n]+");
        canvas.save();

        float y = canvas.getHeight() - (verticalMargin / 2);

        for (int i = 0; i < footerLines.length; i++) {
            canvas.drawText(footerLines[i], horizontalMargin, y , paint);
            // prepare for new line
            Paint.FontMetrics fm = paint.getFontMetrics();
            // top is negative and bottom positive, so the absolute difference is the full line
            // height.
            float textHeight = fm.top - fm.bottom;
            textHeight = Math.abs(textHeight) ;
            y += textHeight ;
        }
        // The logo is centred vertically on the first footer baseline, near the right text edge.
        y = canvas.getHeight() - (verticalMargin / 2) - logo.getHeight()/2;
        float x = maxWidth - horizontalMargin + logo.getWidth() / 2;

        // Draw Logo
        Paint logoPaint = new Paint();
        canvas.drawBitmap(logo, x, y, logoPaint);
        y += logo.getHeight() / 4;

        // Draw Website

        String pre = "Created Using: ";
        paint.setTextSize(textSizeSaved/4);
        float tWidth = paint.measureText(pre);
        // The attribution is right-aligned so it ends a quarter margin left of the logo.
        x -= (horizontalMargin * 0.25f + tWidth);
        y += verticalMargin * 0.1f;
        canvas.drawText(pre, x, y, paint);
        // Shift down
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.top - fm.bottom;
        textHeight = Math.abs(textHeight);
        y += textHeight;
        pre= "app-site.example";
        // The second attribution line is drawn underlined in blue, one line height below the
        // first.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setColor(Color.BLUE);
        canvas.drawText(pre, x, y, paint);
        canvas.restore();
    }

    /**
     * True once the cursor baseline reaches the bottom limit; every drawing loop checks it and
     * stops, leaving printOffset at the resume point.
     */
    public boolean pageOverflow() {
        return printy >= maxHeight;
    }

    /**
     * Wraps text at whitespace runs. Each word is drawn where it fits or on a new line, then the
     * run is replayed as spaces counted by width; a run measuring three spaces wide gives
     * numSpaces 3. printOffset grows by each word and its run so it stays aligned with the source
     * text.
     */
    private void splitText(String text, TextPaint paint, Paint highLight, Paint border ) {
        Matcher matcher = whitespace.matcher(text);

        boolean found = false;
        float oneSpace = paint.measureText(" ");
        int startIndex = 0;
        while(matcher.find()) {
            if (pageOverflow()) break;
            found = true;

            if (startIndex >= text.length()) break;
            String match = text.substring(matcher.start(), matcher.end());
            float matchSize = paint.measureText(match);
            int numSpaces = (int)(matchSize / oneSpace + 0.5f);
            String substring = text.substring(startIndex,matcher.start());
            float measuredWidth = paint.measureText(substring);
            // The word fits on the current line and is drawn at the cursor.
            if(printx + measuredWidth <= maxWidth) {
                if (highLight != null)
                    drawHighlight(substring, paint, highLight, border);

                canvas.drawText(substring, printx, printy, paint);
                drawPattern(substring, paint, highLight);
                printOffset += substring.length() + match.length();
                printx += measuredWidth;
                for (int i = 0; i < numSpaces; i++)
                    drawChars(" ", paint, highLight);
            }
            else {
                // Otherwise a new line starts; drawLineText adds the word's length to printOffset,
                // so only the run is added here.
                advanceLine(paint);
                if (verse) printx += paddingH;
                if (pageOverflow()) break;
                drawLineText(substring, paint, highLight, border);
                if (pageOverflow()) break;
                for (int i = 0; i < numSpaces; i++)
                    drawChars(" ", paint, highLight);
                printOffset += match.length();
            }

            startIndex=matcher.end();
        }

        if (!pageOverflow()) {
            // Text with no whitespace at all starts a new line and is drawn whole.
            if (!found) {
                advanceLine(paint);
                if (pageOverflow()) return;

                printOffset += text.length();
                if (highLight != null)
                    drawHighlight(text, paint, highLight, border);
                canvas.drawText(text, 0, text.length(), printx, printy, paint);
                drawPattern(text, paint, highLight);
                printx += paint.measureText(text);
            } else {
                // Draws the word after the last whitespace run, wrapping first if it would reach
                // maxWidth.
                if (startIndex < text.length()) {
                    String substring = text.substring(startIndex, text.length());
                    if (printx + paint.measureText(substring) >= maxWidth) {
                        advanceLine(paint);
                        if (verse) printx += paddingH;
                    }
                    if (pageOverflow()) return;
                    printOffset += substring.length();
                    if (highLight != null)
                        drawHighlight(substring, paint, highLight, border);
                    canvas.drawText(substring, printx, printy, paint);
                    drawPattern(substring, paint, highLight);
                    printx += paint.measureText(substring);
                }
            }
        }
    }

    /**
     * Draws the whole line at the cursor when it fits; otherwise it is wrapped word by word
     * through splitText.
     */
    private void drawLineText(String text, TextPaint paint, Paint highLight, Paint border) {

        float measuredWidth = paint.measureText(text, 0,text.length());
        if (printx + measuredWidth <= maxWidth) {
            printOffset +=  text.length();

            if (highLight != null)
                drawHighlight(text, paint, highLight, border);

            canvas.drawText(text, 0, text.length(), printx, printy, paint);
            drawPattern(text, paint, highLight);
            printx += measuredWidth;
        }
        else splitText(text,paint, highLight, border);
    }

    /**
     * Moves down by the font's full line height plus lineSpacing and returns x to the left text
     * edge; callers in verse mode add paddingH themselves.
     */
    private void advanceLine(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.top - fm.bottom;
        textHeight = Math.abs(textHeight);
        printy += lineSpacing + textHeight;
        printx = horizontalMargin + paddingH;
        lineCount++;
    }

    /**
     * The rounded box spans the text plus 2 mm on each side, from 0.75 of the text height above
     * the baseline to half of it below. It is filled with highLight, then outlined with border, so
     * border is needed whenever highLight is given.
     */
    private void drawHighlight(String text, TextPaint paint, Paint highLight, Paint border) {
        if (highLight != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.ascent - fm.descent;
            textHeight = Math.abs(textHeight);
            float letterOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 2, displaymetrics);
            RectF rect = new RectF(printx - letterOffset, printy - textHeight * 0.75f, printx + paint.measureText(text) + letterOffset, printy + textHeight / 2f);
            canvas.drawRoundRect(rect, highlightRadius, highlightRadius, highLight);
            canvas.drawRoundRect(rect, highlightRadius, highlightRadius, border);
        }
    }

    private void drawPattern(String text, Paint paint, Paint highLight) {
        if (highLight == null && blackoutType > 2){
            float letterOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,2,displaymetrics);
            Path path = new Path();
            float y = printy - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,2.5f,displaymetrics);
            path.moveTo(printx + letterOffset, y);
            path.lineTo(printx + paint.measureText(text) + letterOffset, y);
            canvas.drawPath(path, PDFPrintAdapter.getBlackPaint());
            path.close();
        }
    }

    private void drawChars(String text, TextPaint paint, Paint highLight) {
        canvas.drawText(text, printx, printy, paint);
        drawPattern(text,paint,highLight);
        printx += paint.measureText(text);
    }

    /**
     * Returns the index just past the last drawn character. Example: start 100 and text "ab\n\ncd"
     * draws ab (offset 102), adds two lines for the newline run (104) and draws cd (106). A return
     * below end means the page filled.
     */
    public int drawText(CharSequence text, int start, int end, TextPaint paint, Paint highLight, Paint border ) {

        printOffset = start;
        String txt = text.subSequence(start, end).toString();
        Matcher matcher = lineBreak.matcher(txt);

        boolean found = false;
        float oneBreak = paint.measureText(lineSep);
        int startIndex = 0;
        while(!pageOverflow() && matcher.find()) {
            found = true;
            if (startIndex >= txt.length()) break;
            Log.d(LOG_TAG, "Line Break:");
            Log.d(LOG_TAG, txt.substring(startIndex, matcher.start()));
            drawLineText(txt.substring(startIndex, matcher.start()), paint, highLight, border);
            // The page filled while drawing this line, so the partial offset is returned at once.
            if (pageOverflow()) return printOffset;
            String match = txt.substring(matcher.start(), matcher.end());
            float matchSize = paint.measureText(match);
            // Each newline run advances by its measured width over one newline's width, rounded,
            // or by its count where the font gives a newline no width.
            int numBreaks = oneBreak > 0 ? (int)(matchSize / oneBreak + 0.5f) : match.length();

            for (int i = 0; i < numBreaks; i++)
                advanceLine(paint);

            startIndex=matcher.end();
            printOffset += match.length();
        }

        if (found && !pageOverflow()) {
            if(startIndex < txt.length()) {
                drawLineText(txt.substring(startIndex, txt.length()), paint, highLight, border);
            }
        }

        // Text without newlines is drawn as one line.
        if (!found && !pageOverflow()) {
            drawLineText(txt, paint, highLight, border);
        }

        return printOffset;
    }

    /**
     * Decodes an asset downsampled to about the inner page size and stretches it into the margins;
     * if the asset can't be opened, nothing is drawn.
     */
    public void drawBackgroundBitmap(String thumbnail){
        // The cast applies to the margin alone, which is then doubled.
        int reqWidth = canvas.getWidth() - (int)horizontalMargin * 2;
        int reqHeight = canvas.getHeight() - (int)verticalMargin * 2;
        Bitmap bitmap = getBitmapFromAsset(thumbnail,reqWidth,reqHeight);
        if(bitmap != null){
            Paint paint = new Paint();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = setMatrix(width,height);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Draws an image file stretched into the margins; a missing or undecodable file draws nothing.
     * A sepiaType of -1 or below means no colour filter.
     */
    public void drawCustomBackground(String thumbnail, int sepiaType){
        File imgFile = new File(thumbnail);
        if (imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (bitmap != null){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = setMatrix(width,height);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                if(sepiaType > -1){
                    ColorMatrixColorFilter filter = FilterEffects.setColorFilter(sepiaType);
                    paint.setColorFilter(filter);
                }
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    /**
     * The clip is set without save and restore, so later drawing on this canvas stays inside the
     * box from 85% of the top margin to the bottom edge.
     */
    public void drawBackground(int color){
        int newWidth = canvas.getWidth() - (int)horizontalMargin;
        int newHeight = canvas.getHeight() - (int)verticalMargin + (int)(verticalMargin * 0.15f);
        RectF rectF = new RectF(horizontalMargin,verticalMargin * 0.85f,newWidth,newHeight);
        canvas.clipRect(rectF);
        canvas.drawColor(color);
    }

    /**
     * preScale runs before postTranslate on each point, so the bitmap is scaled first and then
     * moved to (horizontalMargin, 0.85 × verticalMargin). Width and height scale separately, so
     * the aspect ratio is not kept.
     */
    private Matrix setMatrix(int origWidth, int origHeight){
        int newWidth = canvas.getWidth() - (int) horizontalMargin * 2;
        int newHeight = canvas.getHeight() - (int) verticalMargin * 2 + (int)(verticalMargin * 0.15f);
        final float scaleWidth = ((float) newWidth) / origWidth;
        final float scaleHeight = ((float) newHeight) / origHeight;
        final Matrix matrix = new Matrix();
        matrix.postTranslate(horizontalMargin, verticalMargin * 0.85f);
        matrix.preScale(scaleWidth, scaleHeight);
        return matrix;
    }

    /**
     * The first pass reads only the image size; the second decodes it with the sample size
     * computed from that size.
     */
    private Bitmap getBitmapFromAsset(String strName, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream istr;
        Bitmap bitmap = null;
        options.inJustDecodeBounds = true;
        AssetManager assetManager = context.getAssets();
        try {
            istr = assetManager.open(strName);
            BitmapFactory.decodeStream(istr, null, options);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options,reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr, null, options);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the smaller rounded ratio, so the decoded image stays at least about the requested
     * size. Example: a 4000×3000 image into 1000×1400 gives ratios 4 and 2, so the sample size is
     * 2 and the decoded image is 2000×1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float)height / reqHeight);
            final int widthRatio = Math.round((float)width / reqWidth);
            if (heightRatio < widthRatio)
              inSampleSize = heightRatio;
            else inSampleSize = widthRatio;
        }
        return inSampleSize;
    }
}
