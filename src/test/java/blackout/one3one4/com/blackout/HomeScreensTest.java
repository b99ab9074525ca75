/*
 * Walks the home screens of a started HomeActivity whose pen name is preset to "Ann": drafts and
 * their deletion, text shared in as a draft, compose, the pen name prompt, samples, spotlight,
 * usage and help, and HelpActivity. open picks a drawer item and then flushes fragment
 * transactions and the main looper, so the new screen is in place. list measures and lays out the
 * recycler view at a fixed 480x1600, since before layout it has no children for getChildAt.
 * editorStarted takes the next started intent and asserts that it opens BlackoutActivity.
 */
package blackout.one3one4.com.blackout;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The controller is kept so that tests can pause and resume the activity.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        TestSupport.firstRun();
        // A pen name is stored before the activity starts, so compose does not prompt for one
        // unless a test clears it.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString(HomeActivity.BARD_KEY, "Ann").commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private void open(int item) {
        ((NavigationView) home.get().findViewById(R.id.nvView)).getMenu().performIdentifierAction(item, 0);
        home.get().getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) home.get().findViewById(R.id.recycler_view);
        // Without a measure and layout pass the list creates no child views, so getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private Intent editorStarted() {
        // Consumes the intent, so a second call sees the next one started.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BlackoutActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void sharedTextBecomesADraftThatDraftsShowsOnReturn() {
        open(R.id.drafts);
        // With no drafts saved, the empty view shows.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.emptyView).getVisibility());

        // Home is paused while the share is received and is resumed afterwards, as when another
        // app sends text; the drafts list reflects the new draft after the resume.
        home.pause();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Call me Ishmael. Some years ago\nnever mind how long");
        Robolectric.buildActivity(DraftReceiverActivity.class, share).setup();
        home.resume();

        DraftRecord draft = DbaseConnector.Instance(home.get(), null).loadDrafts().get(0);
        // The name is the shared text up to "Ishmael." followed by " ...".
        assertEquals("Call me Ishmael. ...", draft.DRAFT_STRING_NAME);
        // Line breaks in the shared text are stored as <br/>.
        assertEquals("Call me Ishmael. Some years ago<br/>never mind how long", draft.DRAFT_STRING_CONTENT);
        assertEquals("General", draft.DRAFT_STRING_TYPE);
        ThemeRecord theme = new ThemeRecord();
        assertTrue(DbaseConnector.Instance(home.get(), null).loadTheme(draft.DRAFT_INT_THEME, theme));
        // The draft's theme is saved under the draft's own id.
        assertEquals(draft.COMMON_INT_ID, theme.COMMON_INT_ID);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(View.GONE, home.get().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void draftsAreListedOpenedAndDeleted() {
        DraftRecord draft = TestSupport.newDraft("Moby", "whale");
        open(R.id.drafts);
        RecyclerView list = list();
        // The first row of the list holds the only draft.
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Moby", title.getText().toString());

        // Clicking the title opens the editor on that draft's id.
        title.performClick();
        assertEquals(draft.COMMON_INT_ID.intValue(), editorStarted().getIntExtra(BlackoutActivity.DRAFT_ID_KEY, -1));

        list.getChildAt(0).findViewById(R.id.delButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the draft: there is still 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, DbaseConnector.Instance(home.get(), null).getNumDrafts());

        list.getChildAt(0).findViewById(R.id.delButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DbaseConnector.Instance(home.get(), null).getNumDrafts());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void composeMakesADraftByThePenNameAndOpensIt() throws Exception {
        open(R.id.compose);
        EditText text = (EditText) home.get().findViewById(R.id.composeText);
        // With empty fields, the compose button starts nothing.
        home.get().findViewById(R.id.composeButton).performClick();
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        ((EditText) home.get().findViewById(R.id.composeTitle)).setText("Night");
        text.setText("dark sea\nquiet stars");
        home.get().findViewById(R.id.composeButton).performClick();

        int id = editorStarted().getIntExtra(BlackoutActivity.DRAFT_ID_KEY, -1);
        DraftRecord draft = new DraftRecord();
        assertTrue(DbaseConnector.Instance(home.get(), null).loadDraft(id, draft));
        assertEquals("Night", draft.DRAFT_STRING_NAME);
        // As with shared text, newlines become <br/>.
        assertEquals("dark sea<br/>quiet stars", draft.DRAFT_STRING_CONTENT);
        // The author is the stored pen name.
        assertEquals("Ann", draft.DRAFT_STRING_AUTHORS);

        // with every id from 100 to 199 taken, a new draft gets the next one
        for (int i = 1; i < 100; i++)
            TestSupport.newDraft("Draft " + i, "text");
        // The compose draft plus 99 more make 100 drafts; withinAMinute fails the test if the
        // search for a free id never ends.
        assertEquals(200, (int) TestSupport.withinAMinute(() -> TestSupport.newDraft("One more", "text").COMMON_INT_ID));
    }

    @Test
    public void penNameIsAskedOnceWhenThereIsNone() {
        // Clearing the preferences removes the pen name, so opening compose asks for one.
        PreferenceManager.getDefaultSharedPreferences(home.get()).edit().clear().commit();
        open(R.id.compose);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = TestSupport.find(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("Bea");
        // The positive button stores the typed name under BARD_KEY.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Bea", PreferenceManager.getDefaultSharedPreferences(home.get()).getString(HomeActivity.BARD_KEY, null));

        open(R.id.drafts);
        open(R.id.compose);
        // Coming back to compose opens no new dialog: the latest one is still the first.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sampleOpensAsASampleDraftMadeOnce() {
        ListView samples = (ListView) home.get().findViewById(R.id.sampleList);
        // Item 1 of the samples list is "Sonnet 18".
        shadowOf(samples).performItemClick(1);
        // The progress bar shows while the sample opens.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.progressBar).getVisibility());
        int id = editorStarted().getIntExtra(BlackoutActivity.DRAFT_ID_KEY, -1);
        DraftRecord draft = new DraftRecord();
        DbaseConnector.Instance(home.get(), null).loadDraft(id, draft);
        assertEquals("Sonnet 18", draft.DRAFT_STRING_NAME);
        // The draft made from a sample is marked as a sample.
        assertEquals(DraftRecord.DRAFT_TYPE_SAMPLE, draft.DRAFT_INT_SELF);
        assertTrue(draft.DRAFT_STRING_CONTENT.startsWith("Shall I compare thee to a summer's day?<br/>"));

        // A pause and resume hides the progress bar again.
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.progressBar).getVisibility());
        shadowOf(samples).performItemClick(1);
        assertEquals(id, editorStarted().getIntExtra(BlackoutActivity.DRAFT_ID_KEY, -1));
        // Clicking the same sample again opens the draft made the first time, so there is still
        // one draft.
        assertEquals(1, DbaseConnector.Instance(home.get(), null).getNumDrafts());
    }

    @Test
    public void spotlightCountsDraftsAndLeadsToEachScreen() {
        TestSupport.newDraft("One", "a");
        open(R.id.spotLight);
        RecyclerView cards = list();
        // Five cards, and the one at index 3 reports the draft count.
        assertEquals(5, cards.getAdapter().getItemCount());
        TextView drafts = (TextView) cards.getChildAt(3).findViewById(R.id.title);
        assertTrue(drafts.getText().toString().contains("You have 1 draft."));

        // The cards in order lead to these screens.
        String[] titles = {"Usage", "Samples", "Compose", "Drafts", "Help"};
        for (int i = 0; i < titles.length; i++) {
            // Each click leaves spotlight, so it is opened again before the next card.
            open(R.id.spotLight);
            list().getChildAt(i).findViewById(R.id.title).performClick();
            assertEquals(titles[i], home.get().getTitle().toString());
        }
    }

    @Test
    public void usageAndHelpPages() {
        open(R.id.usage);
        TextView usage = (TextView) home.get().findViewById(R.id.usageText);
        assertTrue(usage.getText().toString().contains("Pick your words."));

        open(R.id.help);
        RecyclerView cards = list();
        // Help lists four cards, the first titled "Select".
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("Select", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The usage button on help leads to the usage screen once its fragment transaction has
        // run.
        home.get().findViewById(R.id.usageButton).performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals("Usage", home.get().getTitle().toString());
    }

    @Test
    public void helpActivityShowsTwoColumnsOfCardsThenSlidesUp() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) help.findViewById(R.id.help_recycler);
        // The help cards are laid out in two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) cards.getLayoutManager()).getSpanCount());
        assertEquals(4, cards.getAdapter().getItemCount());
        // The cards start invisible and show once 500 ms of main looper time have passed.
        assertEquals(View.INVISIBLE, cards.getVisibility());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals("Help", help.getSupportActionBar().getTitle().toString());

        // Up from HelpActivity leads to HomeActivity.
        assertEquals(HomeActivity.class.getName(), android.support.v4.app.NavUtils.getParentActivityName(help));
    }
}
