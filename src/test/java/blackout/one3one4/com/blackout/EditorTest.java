/*
 * Drives the draft editor, BlackoutActivity, under Robolectric with native graphics. Taps on words
 * in the body view build selections, chains, phrases and black runs, which are checked on screen,
 * in the saved draft and after reopening. setUp resets the app, builds the home activity and
 * stores a draft of TEXT. Each test then opens the editor through open, which can also set the
 * onboarding preference. Other tests follow the onboarding hints across a recreated editor and
 * check the landscape two-column page by mapping text offsets to drawn points.
 */
package blackout.one3one4.com.blackout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import one3one4.com.utilities.ScoutCache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The editor turns each <br/> into a line break. The "---" line holds no word, so wordAt gives
     * null there. EditorToolsTest reuses this text.
     */
    static final String TEXT = "It was the best of times, it was the worst of times,<br/>"
            + "it was the age of wisdom, it was the age of foolishness<br/>---<br/>Charles Dickens";

    private DraftRecord draft;
    private ActivityController<BlackoutActivity> controller;
    private BlackoutActivity editor;
    private String text;
    // the menu hints shown so far, the first being Style
    private final List<String> menuHints = new ArrayList<>(Collections.singletonList("Style"));

    @Before
    public void setUp() {
        TestSupport.firstRun();
        Robolectric.buildActivity(HomeActivity.class).setup();
        draft = TestSupport.newDraft("Two cities", TEXT);
    }

    private void open(boolean onBoarding) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("OnBoarding", onBoarding).commit();
        open();
    }

    private void open() {
        // Clears the onboarding engine's singleton, so each opened editor starts from the stored
        // preference rather than from an engine left by an earlier editor.
        org.robolectric.util.ReflectionHelpers.setStaticField(OnBoardingEngine.class, "instance", null);
        Intent intent = new Intent().putExtra(BlackoutActivity.DRAFT_ID_KEY, draft.COMMON_INT_ID.intValue());
        controller = Robolectric.buildActivity(BlackoutActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        editor = controller.get();
        text = editor.ssb.toString();
    }

    /**
     * Touches one character inside the nth match of word, counting from 0. For example, tap("age",
     * 1) finds the first "age", searches on from the next character to the second, and touches the
     * character after its start.
     */
    private void tap(String word, int nth) {
        int at = -1;
        for (int i = 0; i <= nth; i++)
            at = text.indexOf(word, at + 1);
        TestSupport.touch(editor.bodyView, at + 1);
    }

    /**
     * Gives the selected spans in the order editor.selections() returns them, each as its
     * bracketed text, e.g. "[best][wisdom]"; the result is "" when nothing is selected.
     */
    private String selected() {
        StringBuilder words = new StringBuilder();
        for (SelectedBackgroundColorSpan span : editor.selections())
            words.append('[').append(text, editor.ssb.getSpanStart(span), editor.ssb.getSpanEnd(span)).append(']');
        return words.toString();
    }

    private void popup(int button) {
        assertTrue(editor.popup.isShowing());
        editor.popup.getContentView().findViewById(button).performClick();
    }

    @Test
    public void editSaveAndReopen() {
        open(false);
        tap("best", 0);
        tap("worst", 0);
        // A second tap on a selected word opens its popup; Chain then links best to the word
        // tapped next.
        tap("best", 0);
        popup(R.id.chainButton);
        tap("wisdom", 0);
        tap("age", 1);
        // The second tap on the selected "age" opens the popup, and Phrase runs it on to
        // foolishness, which becomes one selection, "age of foolishness".
        tap("age", 1);
        popup(R.id.phraseButton);
        tap("foolishness", 0);
        // worst is already selected, so this tap opens the popup, and Remove drops worst.
        tap("worst", 0);
        popup(R.id.removeButton);
        int times = text.indexOf("times,");
        // Passes three offsets within "times" to TestSupport.touch; the checks below expect a
        // black run over its five letters, from times to times + 5.
        TestSupport.touch(editor.bodyView, times, times + 2, times + 5);

        assertEquals("[best][wisdom][age of foolishness]", selected());
        int best = text.indexOf("best"), wisdom = text.indexOf("wisdom");
        assertEquals(Integer.valueOf(wisdom), editor.bodyView.getThePaths().get(best));
        assertEquals(Integer.valueOf(times + 5), editor.bodyView.getTheBlacks().get(times));
        assertEquals(20f, editor.bodyView.blackPaint.getStrokeWidth(), 0.01f);

        // The draft is read back only after the editor is paused, stopped and destroyed, which is
        // where these assertions find it saved.
        controller.pause().stop().destroy();
        DraftRecord saved = new DraftRecord();
        DbaseConnector.Instance(editor, null).loadDraft(draft.COMMON_INT_ID, saved);
        int age = text.indexOf("age of foolishness");
        // One "start end;" entry per selection in text order. "It was the " is 11 characters, so
        // best gives "11 15;".
        assertEquals(best + " " + (best + 4) + ";" + wisdom + " " + (wisdom + 6) + ";" + age + " " + (age + 18) + ";",
                saved.DRAFT_STRING_SELECTION);
        assertTrue(saved.DRAFT_STRING_CHAIN.contains("chain " + best + " " + wisdom + ";"));
        assertTrue(saved.DRAFT_STRING_CHAIN.contains("black " + times + " " + (times + 5) + ";"));
        // The thumbnail's version is part of its cache key, so the saved bitmap is looked up under
        // that key.
        int version = DbaseConnector.Instance(editor, null).loadThumbnail(draft.COMMON_INT_ID);
        assertTrue(ScoutCache.Instance().isImageCached(DbaseStrings.convertKeyToCacheKey(draft.COMMON_INT_ID, version)));

        open(false);
        assertEquals("[best][wisdom][age of foolishness]", selected());
        assertEquals(Integer.valueOf(wisdom), editor.bodyView.getThePaths().get(best));
        assertEquals(Integer.valueOf(times + 5), editor.bodyView.getTheBlacks().get(times));
    }

    @Test
    public void aTapSelectsTheWholeWordOfTheBodyOnly() {
        open(false);
        int worst = text.indexOf("worst");
        // A touch inside a word selects the whole word; touches on the comma and on the name after
        // "---" select nothing.
        TestSupport.touch(editor.bodyView, worst + 4);
        TestSupport.touch(editor.bodyView, text.indexOf(", it") + 1);
        TestSupport.touch(editor.bodyView, text.indexOf("Dickens") + 2);
        assertEquals("[worst]", selected());
        // Touching a selected word again opens its popup, and dismissing the popup leaves the
        // selection unchanged.
        TestSupport.touch(editor.bodyView, worst + 1);
        editor.popup.dismiss();
        assertEquals("[worst]", selected());
        // wordAt one past the last letter still returns the word's {start, end}.
        assertArrayEquals(new int[]{worst, worst + 5}, editor.wordAt(worst + 5));
        assertNull(editor.wordAt(text.indexOf("---")));
    }

    @Test
    public void aPhraseRunsForwardFourWordsAtMost() {
        open(false);
        tap("best", 0);
        tap("best", 0);
        popup(R.id.phraseButton);
        tap("times", 0);
        tap("was", 3);
        tap("was", 3);
        popup(R.id.phraseButton);
        // From the fourth "was" to foolishness is five words, one past the limit, so the phrase is
        // refused with a toast.
        tap("foolishness", 0);
        assertEquals("A phrase runs on from its first word, 4 words at most", ShadowToast.getTextOfLatestToast());
        tap("it", 0);
        tap("it", 0);
        popup(R.id.phraseButton);
        tap("worst", 0);
        tap("age", 0);
        tap("age", 0);
        popup(R.id.phraseButton);
        tap("It", 0);
        tap("wisdom", 0);
        tap("It", 0);

        // The expected list is in text order. age and was, whose phrases ran backward or too far,
        // remain single words.
        assertEquals("[It][best of times][it was the worst][age][wisdom][was]", selected());
    }

    /**
     * Runs posted work, then returns the snackbar's text, or null when no snackbar is shown.
     */
    private String hint() {
        ShadowLooper.idleMainLooper();
        TextView hint = (TextView) editor.findViewById(android.support.design.R.id.snackbar_text);
        return hint == null || !hint.isShown() ? null : hint.getText().toString();
    }

    @Test
    public void onBoardingWalksAFirstRunThroughTheHints() {
        open(true);
        assertEquals("Tap on at least 2 words", hint());
        // the screen turns: the hints go on in the editor made again
        controller.recreate();
        // Recreation makes a new activity object, so the field must be read again.
        editor = controller.get();
        tap("best", 0);
        tap("worst", 0);
        assertEquals("Tap on a selected word, choose 'Chain' or 'Phrase'", hint());
        tap("best", 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        popup(R.id.chainButton);
        assertEquals("Tap on the word to be chained to!", hint());
        tap("wisdom", 0);
        assertNull(hint());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the chain is made, the next hint comes as a toast, not a snackbar.
        assertEquals("Open the menu and try Style", ShadowToast.getTextOfLatestToast());
        // the writer reads the hint, then opens the menu, reads it and picks each item in turn
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (String item : new String[]{"Style", "Color", "Wallpaper", "Export"})
            pick(item);
        // Each pick brings the toast for the next item, so the noted hints follow the menu order.
        assertEquals(Arrays.asList("Style", "Color", "Wallpaper", "Export"), menuHints);
        assertFalse(OnBoardingEngine.Instance(null, null, null).inProgress());
        assertNull(hint());

        // a new start of the app shows no hint once the onboarding is done
        controller.pause().stop().destroy();
        TestSupport.firstRun();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // open clears the engine singleton, so the missing hint shows that the finished onboarding
        // persists outside the engine's memory.
        open();
        assertNull(hint());
    }

    @Test
    public void onBoardingGoesOnInAnEditorMadeAgainAfterThreeTaps() {
        open(true);
        tap("best", 0);
        tap("worst", 0);
        tap("wisdom", 0);
        // Three taps happen before recreation; the fourth tap, in the new editor, must still count
        // toward the same onboarding step.
        controller.recreate();
        editor = controller.get();
        tap("age", 0);
        assertEquals("[best][worst][age][wisdom]", selected());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Tap on a selected word, choose 'Chain' or 'Phrase'", hint());
    }

    /**
     * Opens the editor's menu by its overflow button and picks the item, as a finger would, a
     * second after each; notes the menu hints that came meanwhile.
     */
    private void pick(String title) {
        ActionMenuView bar = TestSupport.find(editor.findViewById(R.id.toolbar), ActionMenuView.class);
        // The overflow button is the action bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        noteMenuHint();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(editor.getWindowManager())).getViews();
        // the menu's popup is the newest window
        ListView list = TestSupport.find(windows.get(windows.size() - 1), ListView.class);
        // Clicks the row whose title matches; a title that is not in the menu clicks nothing.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().equals(title))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        noteMenuHint();
    }

    /**
     * menuHints starts with Style, matching the first menu toast. Only a toast beyond that count
     * is new, and its item name is added, e.g. "Open the menu and try Color" adds "Color".
     */
    private void noteMenuHint() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (ShadowToast.shownToastCount() > menuHints.size())
            menuHints.add(ShadowToast.getTextOfLatestToast().replace("Open the menu and try ", ""));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLaysThePageOutInTwoColumnsAndReadsTapsFromThem() {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 5; i++)
            lines.append("line ").append(i).append(" of a text that runs on across the page<br/>");
        draft = TestSupport.newDraft("Columns", lines + "the end");
        open(false);
        BlackoutTextView page = editor.bodyView;
        assertFalse(page.isPortraitMode);
        // The two columns split the width left after the spacing: a 1000 px page with 40 px
        // spacing gives 480 px columns.
        assertEquals((page.getWidth() - page.getColumnSpacing()) / 2, page.getColumnWidth());
        draw(page);

        int offset = text.indexOf("line 4 ") + 2;
        assertEquals(page.getColumnWidth() + page.getColumnSpacing(), page.getLayoutHoriz(offset));
        tapDrawn(offset);
        assertEquals("[line]", selected());
        assertEquals(text.indexOf("line 4 "), editor.ssb.getSpanStart(editor.selections()[0]));

        // a phrase from the first column's last word into the second column is boxed in both
        int next = offset;
        // Steps back until next - 1 lies in the first column, leaving next on the second column's
        // first offset.
        while (page.getLayoutHoriz(next - 1) > 0)
            next--;
        // Searching from next - 2 passes over the break before the second column, so this gives
        // the start of the first column's last word.
        int last = text.lastIndexOf(' ', next - 2) + 1;
        tapDrawn(last);
        tapDrawn(last);
        popup(R.id.phraseButton);
        tapDrawn(next);
        assertEquals(last, editor.ssb.getSpanStart(editor.selections()[0]));
        draw(page);
        android.graphics.RectF box = new android.graphics.RectF();
        page.theBoxes.get(page.theBoxes.size() - 1).first.computeBounds(box, true);
        // The phrase's last box reaches past the second column's left edge, so the phrase is boxed
        // in both columns.
        assertTrue(box.right > page.getColumnWidth() + page.getColumnSpacing());

        // below the second column's text, a tap reads that column's last line
        Layout first = page.getLayout(0), second = page.getLayout(offset);
        // x lies in the second column; y lies just above the bottom of the first column's last
        // line, which is below the end of the shorter second column.
        tapAt(page.getColumnWidth() + page.getColumnSpacing() + 2, first.getLineBottom(first.getLineCount() - 1) - 2);
        int end = second.getLineStart(second.getLineCount() - 1);
        assertEquals(1, editor.ssb.getSpans(end, end + 1, SelectedBackgroundColorSpan.class).length);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTapBesideTheOnlyColumnSelectsNothing() {
        open(false);
        BlackoutTextView page = editor.bodyView;
        draw(page);
        assertEquals(0, page.getLayoutHoriz(text.length() - 1));
        // One tap lands in the gap between the columns and one in the empty second column; neither
        // selects a word.
        tapAt(page.getColumnWidth() + page.getColumnSpacing() / 2f, page.getLayout(0).getLineBottom(0) / 2f);
        tapAt(page.getColumnWidth() + page.getColumnSpacing() + 2, page.getLayout(0).getLineBottom(0) / 2f);
        assertEquals("", selected());
    }

    /** A tap where the offset is drawn: its column's place and the page's padding included. */
    private void tapDrawn(int offset) {
        BlackoutTextView page = editor.bodyView;
        Layout column = page.getLayout(offset);
        int line = column.getLineForOffset(offset);
        // 2 px right of the character's left edge, at the middle of its line.
        tapAt(column.getPrimaryHorizontal(offset) + page.getLayoutHoriz(offset) + page.getPaddingLeft() + 2,
                (column.getLineTop(line) + column.getLineBottom(line)) / 2f + page.getPaddingTop());
    }

    /** Draws the page, which lays its columns out. */
    private static void draw(BlackoutTextView page) {
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void tapAt(float x, float y) {
        // A down and an up at the same point make a tap; both carry time 0.
        editor.bodyView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.bodyView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
