/*
 * Checks which screen HomeActivity opens on start and that the drawer and toolbar menus switch
 * both its title and the fragment in its content frame. Each test begins from a reset first run.
 * shown flushes pending fragment transactions, because a menu action only queues the change of
 * fragment.
 */
package blackout.one3one4.com.blackout;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import layout.ComposeFragment;
import layout.DraftsFragment;
import layout.HelpFragment;
import layout.SamplesFragment;
import layout.SpotlightFragment;
import layout.UsageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Resets the static database connector and the remembered screen, so each test starts as
        // the app's first start.
        TestSupport.firstRun();
    }

    private static Fragment shown(HomeActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void firstStartSeedsTheDatabaseAndOpensSamples() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Samples", activity.getTitle().toString());
        assertTrue(shown(activity) instanceof SamplesFragment);
        DbaseConnector connector = activity.theConnector;
        assertEquals(5, connector.getNumThemes());
        List<PatternRecord> patterns = new ArrayList<>();
        // Fills the given list in place instead of returning one.
        connector.loadPatterns(patterns, false);
        assertEquals(4, patterns.size());
        CollectionRecord collection = new CollectionRecord();
        assertTrue(connector.loadCollection("collection_earth", collection));
        assertEquals("Earth", collection.COLLECTION_STRING_NAME);
        assertEquals(3, connector.getHighlightList().size());
    }

    @Test
    public void startWithADraftOpensDrafts() {
        // The first start seeds the database and is destroyed, and then a draft is saved into that
        // database.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        TestSupport.newDraft("A draft", "some words");
        // The statics are reset again, so the second start finds the draft but no remembered
        // screen, and it opens Drafts.
        TestSupport.firstRun();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Drafts", activity.getTitle().toString());
        assertTrue(shown(activity) instanceof DraftsFragment);
    }

    @Test
    public void drawerAndMenuSwitchScreens() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nvView);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Parallel arrays: index i gives the menu id, the title it sets and the fragment class it
        // shows.
        int[] items = {R.id.usage, R.id.compose, R.id.drafts, R.id.samples, R.id.help, R.id.spotLight};
        String[] titles = {"Usage", "Compose", "Drafts", "Samples", "Help", "Spotlight"};
        Class<?>[] screens = {UsageFragment.class, ComposeFragment.class, DraftsFragment.class,
                SamplesFragment.class, HelpFragment.class, SpotlightFragment.class};

        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(titles[i], activity.getTitle().toString());
            assertEquals(screens[i], shown(activity).getClass());
        }
        // The toolbar menu holds the same ids; walking it backwards visits the screens in another
        // order than the drawer walk.
        for (int i = items.length - 1; i >= 0; i--) {
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(titles[i], activity.getTitle().toString());
            assertEquals(screens[i], shown(activity).getClass());
        }
    }
}
