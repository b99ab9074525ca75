/*
 * Stand-in for the platform's PDF renderer behind android.graphics.pdf.PdfDocument, which
 * Robolectric lacks (a page start throws "document is closed!"). A Robolectric shadow, registered
 * in src/test/resources/robolectric.properties: each page is a Bitmap-backed canvas that reports
 * the page's size and holds it at 1754 pixels on its long side, and writeTo writes the pages as a
 * PDF of one image per page, through Apache PDFBox.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    // the longer side of a page's bitmap, in pixels
    static final int MAX_BITMAP_SIDE = 1754;

    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private boolean closed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // Android's PdfDocument also refuses to start a page while the previous one is unfinished;
        // this shadow checks only that the document is open.
        if (closed)
            throw new IllegalStateException("document is closed!");
        final int width = pageInfo.getPageWidth(), height = pageInfo.getPageHeight();
        float scale = (float) MAX_BITMAP_SIDE / Math.max(width, height);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
        canvas.scale(scale, scale);
        pageInfos.add(pageInfo);
        bitmaps.add(bitmap);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    /**
     * Empty here, unlike Android's, which rejects a page that is not the current one and ends the
     * page so it can no longer be drawn on.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(pageInfos);
    }

    /**
     * Android's writeTo throws when the document is closed or a page is unfinished; this one just
     * writes the pages it holds, which is none after close.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);

                PDRectangle size = new PDRectangle(pageInfos.get(i).getPageWidth(), pageInfos.get(i).getPageHeight());
                PDPage page = new PDPage(size);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0,
                            size.getWidth(), size.getHeight());
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        bitmaps.clear();
        pageInfos.clear();
    }
}
