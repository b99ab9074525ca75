/*
 * Drives the editor's export menu under Robolectric and checks what its choices produce. open
 * starts from a first run, saves a draft, opens the editor on it and taps two words. export then
 * picks an entry from the export dialog. Entries 0 to 3 leave a print adapter on the editor, and
 * its paints depend on the entry; entry 4 saves a PNG of the page. print runs that adapter's
 * layout and write callbacks into a temporary PDF and reads the pages back with PDFBox.
 */
package blackout.one3one4.com.blackout;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    /**
     * Set by open, which each test calls before export or print use it.
     */
    private BlackoutActivity editor;

    private void open(String content) {
        // Clears the static singletons and remembered screen state, so the database and draft ids
        // start as on a first start.
        TestSupport.firstRun();
        // HomeActivity's first start seeds the database, and the draft and its theme are saved
        // into it.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Written before the editor is built, so that the value is already in place when the
        // editor sets up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("OnBoarding", false).commit();
        DraftRecord draft = TestSupport.newDraft("Two cities", content);
        // The editor finds its draft by this int id, so the draft must be saved before the
        // activity is built.
        Intent intent = new Intent().putExtra(BlackoutActivity.DRAFT_ID_KEY, draft.COMMON_INT_ID.intValue());
        editor = Robolectric.buildActivity(BlackoutActivity.class, intent).setup().get();
        String text = editor.ssb.toString();
        // Two separate taps, one per call: the +1 puts each point inside the word rather than on
        // its first edge.
        TestSupport.touch(editor.bodyView, text.indexOf("best") + 1);
        TestSupport.touch(editor.bodyView, text.indexOf("worst") + 1);
    }

    /**
     * Opens the export dialog from the toolbar, checks it offers five entries and clicks the one
     * at position choice.
     */
    private void export(int choice) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.export, 0);
        // Lets the dialog that the menu action posts actually show before ShadowDialog is asked
        // for it.
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, choices.getCount());
        shadowOf(choices).performItemClick(choice);
        // Runs whatever the item click posts to the main looper, so the export's results exist
        // when the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Prints every page; the count returned is what the written PDF holds.
     */
    private int print(PDFPrintAdapter adapter) throws Exception {
        return print(adapter, PageRange.ALL_PAGES);
    }

    /**
     * Lays out and writes the pages of the range as the print framework would; returns their count
     * and checks that each page is A4 in points.
     */
    private int print(PDFPrintAdapter adapter, PageRange range) throws Exception {
        // A4 at 300 dpi with no margins; the page width the adapter gets is in points.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // done[0] is set when layout finishes with an info, done[1] when writing finishes; both
        // are checked right after onWrite returns.
        final boolean[] done = new boolean[2];
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done[0] = info != null;
            }
        }, null);
        // A fresh temporary file for each call, so the pages of one print never mix with
        // another's.
        File pdf = File.createTempFile("export", ".pdf");
        ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[]{range}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        done[1] = true;
                    }
                });
        // Closed before PDFBox reads the file, so that everything written to the descriptor is in
        // it.
        out.close();
        assertTrue(done[0] && done[1]);
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // A4 is about 595 points wide, so a tolerance of 1 accepts 595.28.
            for (PDPage page : document.getPages())
                assertEquals(595, page.getMediaBox().getWidth(), 1);
            // The page count of the written file, which for a single range is that range's pages
            // only.
            return document.getNumberOfPages();
        }
    }

    @Test
    public void exportsAPdfWithItsFooterAndALongTextOnTwoPages() throws Exception {
        // Keeps the part of the sample text before its "---" and adds 60 long lines, enough to
        // overflow one A4 page.
        StringBuilder longText = new StringBuilder(EditorTest.TEXT.substring(0, EditorTest.TEXT.indexOf("---")));
        for (int i = 0; i < 60; i++)
            longText.append("it was the season of Light, it was the season of Darkness<br/>");
        // Everything after the last "---" is the footer, here "Charles Dickens".
        open(longText + "---<br/>Charles Dickens");
        // Entry 3 is one of the blackout types, so it leaves a print adapter on the editor.
        export(3);

        PDFPrintAdapter adapter = editor.printAdapter;
        assertNotNull(adapter);
        assertEquals("Charles Dickens", adapter.footer);
        // cutoff is the offset of the last "---" in the editor's text, so the footer is not
        // printed as body text.
        assertEquals(editor.ssb.toString().lastIndexOf("---"), adapter.cutoff);
        assertEquals(2, print(adapter));
        // a range of pages, laid out again at the same size: each page starts where the one before ends
        assertEquals(1, print(adapter, new PageRange(1, 1)));
        // the first page alone: the pages after it are laid out until the text ends
        assertEquals(1, (int) TestSupport.withinAMinute(() -> print(adapter, new PageRange(0, 0))));
        // A text that ends with "---" has nothing after it, so the footer is empty.
        assertEquals("", new PDFPrintAdapter(editor, editor.getWindowManager().getDefaultDisplay(),
                new android.text.SpannableStringBuilder("a poem\n---"), 0, editor.themeRecord, false).footer);
        // The first 120 characters of the text fit on one page.
        assertEquals(1, print(new PDFPrintAdapter(editor, editor.getWindowManager().getDefaultDisplay(),
                new android.text.SpannableStringBuilder(editor.ssb.subSequence(0, 120)), 0, editor.themeRecord, false)));
    }

    @Test
    public void eachBlackoutTypeTreatsTheUnselectedTextItsWay() throws Exception {
        open(EditorTest.TEXT);
        int[] alpha = new int[4];
        for (int type = 0; type < 4; type++) {
            export(type);
            Paint normal = editor.printAdapter.paintNormal;
            alpha[type] = Color.alpha(normal.getColor());
            // Only type 2 strikes through the unselected text.
            assertEquals(type == 2, (normal.getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            // Each type draws selected text in the theme's selected-text color.
            assertEquals(editor.themeRecord.THEME_INT_SELECTED_TEXT_COLOR.intValue(), editor.printAdapter.paintSelected.getColor());
            assertEquals(1, print(editor.printAdapter));
        }
        // Types 0 and 3 leave the unselected text opaque, and type 1 makes it fully transparent;
        // the alpha of type 2 is not checked.
        assertEquals(255, alpha[0]);
        assertEquals(0, alpha[1]);
        assertEquals(255, alpha[3]);
        // The black paint only outlines, with a stroke wider than zero.
        assertTrue(PDFPrintAdapter.getBlackPaint().getStrokeWidth() > 0);
        assertEquals(Paint.Style.STROKE, PDFPrintAdapter.getBlackPaint().getStyle());
    }

    @Test
    public void exportsTheImageOfThePage() {
        open(EditorTest.TEXT);
        export(4);
        File image = new File(editor.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "Two_cities.png");
        assertTrue(image.length() > 0);
        assertEquals("Saved to " + image.getPath(), ShadowToast.getTextOfLatestToast());
        android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeFile(image.getPath());
        // The image is as wide as the editor's body view.
        assertEquals(editor.bodyView.getWidth(), png.getWidth());
    }
}
