/*
 * Checks the editor's menu tools under Robolectric: the Style dialog's font, size and spacing with
 * Ok, Cancel and Reset, the highlight-colour and pattern pickers, the wallpaper chooser's result,
 * and the pen-name and help items. setUp resets the app, turns onboarding off, sets the pen name
 * to Ann and opens the editor on a draft of EditorTest.TEXT. Each test picks a menu item through
 * menu and reads the saved theme back from the database with savedTheme, so both the database and
 * the screen are checked.
 */
package blackout.one3one4.com.blackout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import one3one4.com.utilities.FontManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    private DraftRecord draft;
    private BlackoutActivity editor;

    @Before
    public void setUp() {
        TestSupport.firstRun();
        Robolectric.buildActivity(HomeActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("OnBoarding", false).putString(HomeActivity.BARD_KEY, "Ann").commit();
        draft = TestSupport.newDraft("Two cities", EditorTest.TEXT);
        Intent intent = new Intent().putExtra(BlackoutActivity.DRAFT_ID_KEY, draft.COMMON_INT_ID.intValue());
        editor = Robolectric.buildActivity(BlackoutActivity.class, intent).setup().get();
    }

    /**
     * Runs the item as the toolbar would, then idles the main looper so the dialog or picker it
     * opens is showing.
     */
    private void menu(int item) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    private ThemeRecord savedTheme() {
        ThemeRecord theme = new ThemeRecord();
        DbaseConnector.Instance(editor, null).loadTheme(draft.DRAFT_INT_THEME, theme);
        return theme;
    }

    private Dialog styleDialog() {
        menu(R.id.style);
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void styleSavesFontSizeAndSpacingOnOk() {
        Dialog dialog = styleDialog();
        ListView fonts = (ListView) dialog.findViewById(R.id.fontList);
        // Takes the first font path the map yields and finds the row showing that font's name, so
        // the test does not depend on which fonts are installed.
        String path = (String) FontManager.enumerateFonts().keySet().toArray()[0];
        int row = 0;
        while (!fonts.getAdapter().getItem(row).equals(FontManager.enumerateFonts().get(path)))
            row++;
        shadowOf(fonts).performItemClick(row);
        press(dialog, R.id.sizePlus);
        press(dialog, R.id.sizePlus);
        press(dialog, R.id.spacePlus);
        press(dialog, R.id.buttonOk);

        ThemeRecord theme = savedTheme();
        assertEquals(path, theme.THEME_STRING_FONT);
        // Two size presses add 4 and one spacing press adds 2, so each press is a step of 2.
        assertEquals(ThemeRecord.defaultFontSize + 4, theme.THEME_INT_FONT_SIZE.intValue());
        assertEquals(ThemeRecord.defaultFontSpacing + 2, theme.THEME_INT_SPACING.intValue());
    }

    @Test
    public void styleResetTakesTheDefaultsAndCancelChangesNothing() {
        Dialog dialog = styleDialog();
        press(dialog, R.id.sizePlus);
        // Cancel discards the press, leaving the default size saved.
        press(dialog, R.id.buttonCancel);
        assertEquals(ThemeRecord.defaultFontSize, savedTheme().THEME_INT_FONT_SIZE.intValue());

        dialog = styleDialog();
        press(dialog, R.id.sizePlus);
        press(dialog, R.id.buttonOk);
        assertEquals(ThemeRecord.defaultFontSize + 2, savedTheme().THEME_INT_FONT_SIZE.intValue());

        dialog = styleDialog();
        press(dialog, R.id.buttonReset);
        press(dialog, R.id.buttonOk);
        ThemeRecord theme = savedTheme();
        assertEquals(ThemeRecord.defaultFontSize, theme.THEME_INT_FONT_SIZE.intValue());
        assertEquals(ThemeRecord.defaultFont, theme.THEME_STRING_FONT);
        // Reset also reaches the view: its text size in pixels converts back to the default size
        // in sp.
        assertEquals(ThemeRecord.defaultFontSize, Math.round(FontPickerClass.pixelsToSp(editor, editor.bodyView.getTextSize())));

        // a change after Reset makes it a plain Ok, one step from the defaults
        dialog = styleDialog();
        press(dialog, R.id.sizePlus);
        press(dialog, R.id.buttonReset);
        press(dialog, R.id.sizePlus);
        press(dialog, R.id.spacePlus);
        press(dialog, R.id.buttonOk);
        assertEquals(ThemeRecord.defaultFontSize + 2, savedTheme().THEME_INT_FONT_SIZE.intValue());
        assertEquals(ThemeRecord.defaultFontSpacing + 2, savedTheme().THEME_INT_SPACING.intValue());
    }

    private RecyclerView picker() {
        // Measures and lays out the picker's list by hand at 480 by 1600 px, so that its rows
        // exist as children to click.
        RecyclerView list = TestSupport.find(editor.pickerDialog.getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void aHighlightColourBecomesTheBoxColour() {
        menu(R.id.color);
        RecyclerView list = picker();
        // Three colours; clicking the second saves its colour in the theme and applies it to the
        // box paint.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.patternView).performClick();

        assertFalse(editor.pickerDialog.isShowing());
        assertEquals(0xFFF48FB1, savedTheme().THEME_INT_BOX_COLOR.intValue());
        assertEquals(0xFFF48FB1, editor.bodyView.boxPaint.getColor());
    }

    @Test
    public void aFreePatternBecomesTheTextureAndALockedOneStaysLocked() {
        menu(R.id.pattern);
        RecyclerView list = picker();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Basic", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Earth", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // Basic's lock is pressed: the picker stays open, the page gets no pattern, and the shared
        // black paint gets no shader.
        list.getChildAt(1).findViewById(R.id.lock).performClick();
        assertEquals("This pattern is locked: purchases are off in this build", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.pickerDialog.isShowing());
        assertFalse(editor.bodyView.isBlackoutPattern());
        assertNull(PDFPrintAdapter.getBlackPaint().getShader());

        // Earth is free, so tapping its sample closes the picker and gives the page and the PDF
        // black paint a pattern shader.
        list.getChildAt(2).findViewById(R.id.patternSample).performClick();
        assertFalse(editor.pickerDialog.isShowing());
        assertTrue(editor.bodyView.isBlackoutPattern());
        assertNotNull(PDFPrintAdapter.getBlackPaint().getShader());
    }

    @Test
    public void aChosenWallpaperBecomesTheDraftsTheme() {
        menu(R.id.wallpaper);
        // The request that Wallpaper started builds the theme chooser here, and the chooser's
        // result is handed back with receiveResult.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, request).setup().get();
        RecyclerView cards = (RecyclerView) themes.findViewById(R.id.recycler_view);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(BlackoutActivity.class.getName(), android.support.v4.app.NavUtils.getParentActivityName(themes));
        // The second card is the one saved as Night below; tapping its title finishes the chooser.
        cards.getChildAt(1).findViewById(R.id.title).performClick();
        assertTrue(themes.isFinishing());

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        ThemeRecord theme = savedTheme();
        assertEquals("Night", theme.THEME_STRING_NAME);
        // The choice is written into the draft's existing theme record, which keeps its id.
        assertEquals(draft.DRAFT_INT_THEME, theme.COMMON_INT_ID);
        assertEquals("DejaVuSans", theme.THEME_STRING_FONT);
        assertEquals(0xFF212121, ((ColorDrawable) editor.bodyView.getBackground()).getColor());
    }

    @Test
    public void penNameAndHelp() {
        menu(R.id.penName);
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(change.isShowing());
        assertTrue(((TextView) change.findViewById(android.R.id.message)).getText().toString().contains("Ann"));
        // Accepting the pen-name dialog opens another dialog, which must be a new one and showing.
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() != change && ShadowDialog.getLatestDialog().isShowing());

        menu(R.id.help);
        assertEquals(HelpActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
