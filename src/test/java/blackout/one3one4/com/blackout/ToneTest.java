/*
 * Drives the editor end to end against ToneServer on loopback. A two-line draft is opened in
 * BlackoutActivity, words are selected by touch, and the tone menu action is fired. The summary
 * dialog's message is then read. Each call to tone clears the earlier selection first, so one
 * activity serves several runs, and stopping the server at the end checks the error text.
 */
package blackout.one3one4.com.blackout;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.ToneServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToneTest {

    private HttpServer server;
    private BlackoutActivity editor;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() for the
        // property below.
        server = ToneServer.start(0);
        System.setProperty("blackout.tone.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tone");
        TestSupport.firstRun();
        Robolectric.buildActivity(HomeActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("OnBoarding", false).commit();
        DraftRecord draft = TestSupport.newDraft("Moods", "happy laugh and love in the bright sun<br/>"
                + "alone with grief and tears in the cold dark");
        Intent intent = new Intent().putExtra(BlackoutActivity.DRAFT_ID_KEY, draft.COMMON_INT_ID.intValue());
        editor = Robolectric.buildActivity(BlackoutActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps this stopped server's address out of later tests in the same
        // JVM.
        System.clearProperty("blackout.tone.url");
    }

    private String tone(String... words) throws InterruptedException {
        for (SelectedBackgroundColorSpan span : editor.selections())
            editor.removeSelection(span, true);
        for (String word : words)
            TestSupport.touch(editor.bodyView, editor.ssb.toString().indexOf(word) + 1);
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.tone, 0);
        // Waits up to 100 × 50 ms = 5 s for a dialog other than the one seen before, idling the
        // main looper each round so work posted to it runs.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // The poem must be the touched words in touch order, joined by single spaces.
        assertEquals(editor.poem(), String.join(" ", words));
        return ((TextView) summary.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void summarisesTheToneOfTheSelectedWords() throws Exception {
        // ToneServer scores these four words as Joy 1.0 and Agreeableness 0.5 + 2 × 1/4 = 1.0 from
        // "love", the band the unit test labels highly sociable.
        String glad = tone("happy", "laugh", "love", "sun");
        // Here "cold" lowers Agreeableness to 0.5 − 2 × 1/4 = 0 (detached), and "tears" and
        // "grief" lift Emotional Range to 1.5, clamped to 1 (sensitive).
        String sad = tone("alone", "grief", "tears", "cold");
        assertTrue(glad, glad.startsWith("Overall: Joy\n"));
        assertTrue(glad, glad.contains("highly sociable"));
        assertTrue(sad, sad.startsWith("Overall: Sadness\n"));
        assertTrue(sad, sad.contains("detached") && sad.contains("sensitive"));
        assertNotEquals(glad, sad);

        // With the server stopped the request fails, and the dialog shows the error text instead
        // of a summary.
        server.stop(0);
        assertEquals("Error in receiving data", tone("happy"));
    }
}
