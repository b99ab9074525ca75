/*
 * Turns a spanned text into printable PDF pages for the Android print framework. The constructor
 * splits off a footer after the last "---", and preparePrint then sets up the font, colours, logo
 * and line spacing from the theme and the shared static blackout paint. onLayout records the
 * printable page size in mils and creates the PdfDocument. onWrite lays out one page after another
 * through drawPage, which resumes each page at offsetStart, and copies the pages in the requested
 * ranges into the document. writeDoc then writes, closes and drops the document. The static
 * blackPaint and blurStatus are shared by every instance: the shader is read when an adapter is
 * built, and blurStatus is read when a page is drawn.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import one3one4.com.utilities.FontCache;

public class PDFPrintAdapter extends PrintDocumentAdapter {

    // Class for adapting spanned text to PDF

    PrintDocumentInfo mDocumentInfo;
    /**
     * Created in onLayout and closed and set to null by writeDoc or a cancel; a null value makes
     * the next onLayout build a new one.
     */
    private PdfDocument myPdfDocument;
    private int pageHeight;
    private int pageWidth;
    private float lineSpacing;
    private Display mDisplay;
    Context context;
    /**
     * Character index where the next page's body text starts. It is set to 0 only by onLayout and
     * advanced by paintSpan, so a write starts at the top of the text only after a layout.
     */
    private int offsetStart = 0;
    private SpannableStringBuilder ssb;
    int curPage = 0;
    String footer = "";
    /**
     * End of the body text: the index of the last "---", or the whole length when there is none or
     * it sits at index 0.
     */
    int cutoff = 0;
    Paint paintBorder;
    TextPaint paintNormal;
    TextPaint paintSelected;
    Paint paintHighlight;
    /**
     * 1 makes body text transparent, 2 strikes it through, and any higher value sets the blackout
     * stroke width in preparePrint.
     */
    int blackoutType = 0;
    boolean verse = false;
    Bitmap logo;
    ThemeRecord themeRecord;

    static Paint blackPaint = new Paint();
    static int blurStatus = 0;
    public static void setBlackPaint(int inColor) {

        resetBlackPaint();
        // Keeps the colour's RGB but fixes alpha at 200 of 255. The reset first drops any texture
        // shader, so a colour and a pattern never combine.
        int myColor = Color.argb(200, Color.red(inColor), Color.green(inColor), Color.blue(inColor));
        blackPaint.setColor(myColor);
        return;
    }

    public static void setBlurStatus(int inStatus) {
        blurStatus = inStatus;
    }

    private static void resetBlackPaint() {

        // The paint ends up a black stroke with butt caps, so each stroke stops exactly at its
        // endpoints.
        if (blackPaint.getShader() != null) {
            blackPaint.setShader(null);
        }
        blackPaint.reset();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeCap(Paint.Cap.BUTT);
        return;
    }

    /**
     * Needs context, mDisplay, themeRecord and the four paints already set, which is why the
     * constructor calls it last.
     */
    public void preparePrint() {

        AssetManager am = context.getAssets();
        Typeface tFace = FontCache.get(themeRecord.THEME_STRING_FONT, am);
        // Falls back to the other FontCache lookup when the asset-manager lookup gives null.
        if (tFace == null) {
            tFace = FontCache.get(themeRecord.THEME_STRING_FONT);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mDisplay.getMetrics(displaymetrics);

        final Bitmap logoOrig = BitmapFactory.decodeResource(context.getResources(), R.mipmap.blackout_icon);
        logoOrig.setDensity(DisplayMetrics.DENSITY_XHIGH);
        int width = logoOrig.getWidth();
        int height = logoOrig.getHeight();
        // Target size for the logo's longer side: 32 mm converted to pixels with the display's
        // metrics.
        float dpScaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 32, displaymetrics);

        float hFactor = height / dpScaled;
        float wFactor = width / dpScaled;

        // The larger factor wins, so the longer side fits the target and the aspect ratio holds.
        // For example, a 192x96 bitmap with a 200 px target gives factors 0.96 and 0.48, so the
        // logo becomes 200x100.
        float factor = (wFactor < hFactor) ? hFactor : wFactor;
        logo = Bitmap.createScaledBitmap(logoOrig, (int)(width/factor), (int)(height/factor), true);

        // The theme font size is read as millimetres, and both text paints use it.
        dpScaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, themeRecord.THEME_INT_FONT_SIZE.intValue(), displaymetrics);
        paintSelected.setColor(themeRecord.THEME_INT_SELECTED_TEXT_COLOR.intValue());
        paintSelected.setTextSize(dpScaled);
        paintSelected.setTypeface(tFace);

        paintNormal.setTypeface(tFace);
        paintNormal.setColor(themeRecord.THEME_INT_FONT_COLOR.intValue());
        // Type 1 hides only the body text; selected text keeps its theme colour.
        if (blackoutType == 1)
            paintNormal.setColor(Color.TRANSPARENT);
        paintNormal.setTextSize(dpScaled);
        if (blackoutType == 2)
            paintNormal.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Example: ascent -30 and descent 8 give a height of 38. Without a texture the stroke is
        // 28.5 wide, three quarters of that height, and the text keeps its colour.
        if (blackoutType > 2) {
            float blackout;
            Paint.FontMetrics fm = paintNormal.getFontMetrics();
            blackout = fm.ascent - fm.descent;
            blackout = Math.abs(blackout);

            // if a texture for the blackout has been assigned, hide the text under it
            if (getBlackPaint().getShader() == null) {
                blackout *= .75f;
            } else {
                paintNormal.setColor(Color.TRANSPARENT);
            }

            getBlackPaint().setStrokeWidth(blackout);
        }

        paintHighlight.setColor(themeRecord.THEME_INT_BOX_COLOR.intValue());
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(themeRecord.THEME_INT_BOX_BORDER_COLOR.intValue());
        // The selection box border is 2 mm wide.
        dpScaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 2, displaymetrics);
        paintBorder.setStrokeWidth(dpScaled);

        // The theme spacing is also read as millimetres and handed to the canvas helper for every
        // page.
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, themeRecord.THEME_INT_SPACING.intValue(), displaymetrics);

    }

    public static Paint getBlackPaint() {
        return blackPaint;
    }

    /**
     * Sets no colour, unlike setBlackPaint: the bitmap fills the stroke on both axes, mirrored at
     * each tile edge when isMirror is true and repeated otherwise.
     */
    public static void setBlackoutPattern(Bitmap imageBlack, boolean isMirror) {

        // set up the black-out texture
        if (blackPaint.getShader() != null) {
            blackPaint.setShader(null);
        }
        blackPaint.reset();
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setAntiAlias(true);
        blackPaint.setDither(true);
        BitmapShader shader = new BitmapShader(imageBlack, (isMirror == true) ? Shader.TileMode.MIRROR : Shader.TileMode.REPEAT,
                (isMirror == true) ? Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
        blackPaint.setShader(shader);
        return;
    }

    static String LOG_TAG = "BRIDGE";

    public PDFPrintAdapter(Context context, Display display, SpannableStringBuilder passedSSB, int blackType, ThemeRecord pRecord, boolean isVerse) {
        this.context = context;
        this.mDisplay = display;

        // Example: in "ab\n---\nEnd" the last "---" is at 3, so the body is "ab\n", and the footer
        // starts at 3 + 4 = 7, giving "End". The +4 skips the dashes and one following character.
        cutoff = passedSSB.toString().lastIndexOf("---");
        if (cutoff > 0)
            footer = passedSSB.toString().substring(Math.min(cutoff + 4, passedSSB.length()), passedSSB.toString().length());
        else
            cutoff = passedSSB.length();

        ssb = passedSSB;
        blackoutType = blackType;
        themeRecord = pRecord;
        verse = isVerse;
        paintNormal  = new TextPaint();
        paintSelected = new TextPaint();
        paintHighlight = new Paint();
        paintBorder = new Paint();

        // Must come after the paints are created above.
        preparePrint();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // A cancel closes and drops any document in progress, so the next layout starts fresh.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                if (myPdfDocument != null) {
                    myPdfDocument.close();
                    myPdfDocument = null;
                }
                callback.onLayoutCancelled();
            }
        });
        // Rewinds the text so the following write paginates from the first character.
        offsetStart = 0;

        boolean changed = false;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mDisplay.getMetrics(displaymetrics);


        // Media size and margins are in mils. The printable area is the page less the printer's
        // minimum margins, so 8500 wide with 250 on each side gives 8000.
        float lMargin = newAttributes.getMinMargins().getLeftMils();
        float rMargin = newAttributes.getMinMargins().getRightMils();
        int rPageWidth = (int) (newAttributes.getMediaSize().getWidthMils() - lMargin - rMargin);
        float tMargin = newAttributes.getMinMargins().getTopMils();
        float bMargin = newAttributes.getMinMargins().getBottomMils();
        int rPageHeight = (int) (newAttributes.getMediaSize().getHeightMils() - tMargin - bMargin);

        if (pageWidth != rPageWidth) {
            pageWidth = rPageWidth;
            changed = true;

        }

        if (pageHeight != rPageHeight) {
            pageHeight = rPageHeight;
            changed = true;

        }

        // The document is also made again when the last write has closed it.
        if (changed || myPdfDocument == null) {
            // Create a new PdfDocument with the requested page attributes
            if (myPdfDocument != null) {
                myPdfDocument.close();
                myPdfDocument = null;
            }

            myPdfDocument = new PrintedPdfDocument(context, newAttributes);
            if (myPdfDocument == null) {

            }

            // Return print information to print framework
            if (mDocumentInfo == null) {
                PrintDocumentInfo.Builder builder =
                        new PrintDocumentInfo
                                .Builder("blackoutbard.pdf")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                mDocumentInfo = builder.build();
            }
            // changed tells the framework whether the page size moved and the content must be
            // written again.
            callback.onLayoutFinished(mDocumentInfo, changed);
        }
        else {
            // Same size and a live document: report no change.
            callback.onLayoutFinished(mDocumentInfo, false);
        }
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                if (myPdfDocument != null) {
                    myPdfDocument.close();
                    myPdfDocument = null;
                }
                callback.onWriteCancelled();
            }
        });

        // Go through all of the pages and see
        // if they are in the selected range
        curPage = 0;

        // Zero-based page index. Every page laid out counts, printed or not, so it matches the
        // numbers in pageRanges.
        int i = 0;

        // true once all text has been drawn
        boolean allDrawn = true;

        // Each page continues from offsetStart, where the last one stopped. The loop ends
        // once a page reports all body text drawn.
        do {

            // The page is laid out in mils, as the sizes and margins are, and drawn to the PDF
            // in points; a page out of the range is laid out all the same, so that the next one
            // starts where it ends.
            Picture mils = new Picture();
            // The page is recorded at pageWidth x pageHeight mils so it can be replayed onto a PDF
            // page only when its index is requested.
            allDrawn = drawPage(mils.beginRecording(pageWidth, pageHeight), i);
            mils.endRecording();

            if (pageInRange(pageRanges, i)) {
                // Points are 1/72 inch and mils are 1/1000 inch, so 8000 mils becomes 8000*72/1000
                // = 576 points; integer division drops any fraction.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth * 72 / 1000,
                        pageHeight * 72 / 1000, i).create();
                PdfDocument.Page page =
                        myPdfDocument.startPage(newPage);

                // Draw page content for printing
                page.getCanvas().scale(72 / 1000f, 72 / 1000f);
                page.getCanvas().drawPicture(mils);
                // Rendering is complete, so page can be finalized.
                myPdfDocument.finishPage(page);
                i++;
            } else {
                i++;
            }
        } while (!allDrawn);
        // Runs once the whole body has been laid out, whichever pages were requested.
        writeDoc(pageRanges, destination, callback);
    }

    /**
     * Both ends of a range count. An empty array matches no page, and the first matching range
     * ends the search.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        boolean retVal = false;
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd())) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Stores the offset the helper reached in offsetStart, where the next page resumes, and
     * returns true while the page has not overflowed.
     */
    private boolean paintSpan(int start, int end, TextPaint paintText, Paint paintHighlight, Paint paintBorder, PDFCanvasHelper cHelper) {
        offsetStart = cHelper.drawText(ssb, start, end, paintText, paintHighlight, paintBorder);
        return !cHelper.pageOverflow();
    }

    private boolean drawPage(Canvas canvas,
                             int pagenumber) {

        boolean retVal = true;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mDisplay.getMetrics(displaymetrics);

        // A new helper for each page tracks how full this page is, which paintSpan reads through
        // pageOverflow.
        PDFCanvasHelper cHelper = new PDFCanvasHelper(context, canvas, displaymetrics, lineSpacing, blackoutType, verse);

        // save and restore fence off the background drawing, so canvas changes it makes don't
        // reach the header or the text.
        canvas.save();

        // Paint the background: a theme image, a custom image or a solid color
        if (themeRecord.isDrawable()) {
            setImageBackground(cHelper);
        }
        else if (themeRecord.isCustomDrawable()) {
            cHelper.drawCustomBackground(themeRecord.THEME_STRING_IMAGE_PATH, blurStatus);
        }
        else cHelper.drawBackground(themeRecord.THEME_INT_BACKGROUND_COLOR);

        // End background

        canvas.restore();
        cHelper.drawHeader(paintNormal);

        canvas.save();
        // Local cursor through the body. offsetStart keeps only the point where the last drawn
        // span stopped.
        int startOffset = offsetStart;

        // paint the spans and pass a color and a highlight status
        while (startOffset < cutoff) {

            // Selection spans from the cursor to cutoff; sorting with compareTo puts the one with
            // the lowest start first.
            SelectedBackgroundColorSpan ss[] = ssb.getSpans(startOffset, cutoff,
                    SelectedBackgroundColorSpan.class);
            if (ss.length > 0) {
                Arrays.sort(ss);
                // Example: with the cursor at 0 and a selection at 10..15, text 0..10 is drawn
                // plain, then 10..15 with highlight and border, and the next search starts at 15.
                int start = ssb.getSpanStart(ss[0]);
                int end = ssb.getSpanEnd(ss[0]);

                // write the text up to the selection
                retVal = paintSpan(startOffset, start, paintNormal, null, null, cHelper);

                // A full page stops here and leaves offsetStart at the break, so the next page
                // resumes mid-text.
                if (!retVal)
                    break;

                // write the selection
                retVal = paintSpan(start, end, paintSelected, paintHighlight, paintBorder, cHelper);

                // The cursor moves past the selection even when it overflowed. The check below
                // then breaks, and offsetStart holds the real stopping point.
                startOffset = end;
            } else {
                // no selections
                // write the entire line
                retVal = paintSpan(startOffset, cutoff, paintNormal, null, null, cHelper);
                // With no selection left, the rest of the body goes out in one call.
                startOffset = cutoff;
            }

            if (!retVal)
              break;
        }
        // end for spans


        canvas.restore();
        // The footer text after "---" and the logo go on every page, including the last.
        cHelper.drawFooter(footer, logo, paintNormal);

        // Return true when all remaining text fit on this page
        return retVal;
    }

    /**
     * The finally block always closes and nulls the document, so each write uses it up and the
     * next onLayout must create another. On an IOException the failure is reported and
     * onWriteFinished is skipped.
     */
    private void writeDoc(PageRange[] pageRanges, ParcelFileDescriptor destination, WriteResultCallback callback) {
        try {
            // Create an OutputStream
            // to write the file contents.
            FileOutputStream fos =
                    new FileOutputStream(destination.getFileDescriptor());
            // Write it.
            myPdfDocument.writeTo(fos);
            fos.flush();
            // Close the FileOutputStream.
            fos.close();

        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }

        callback.onWriteFinished(pageRanges);
    }

    // ---- methods to support the PDF method ------------------------------------------------------------------------

    private void setImageBackground(PDFCanvasHelper cHelper) {

        // The canvas is the recorded page, so the first folder is chosen for pages narrower than
        // tall and the second for any other shape.
        String imagePath = (cHelper.canvas.getWidth() < cHelper.canvas.getHeight()) ? "images_p/" : "images_l/";
        imagePath += (themeRecord.THEME_STRING_IMAGE_PATH + ".jpeg");

        cHelper.drawBackgroundBitmap(imagePath);
        return;
    }

 }
