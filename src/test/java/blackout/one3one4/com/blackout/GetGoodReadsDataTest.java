/*
 * Checks the book summary lookup against a local stub HTTP server, whose address reaches the
 * lookup through the system property blackout.books.url. A title and author found in the stub data
 * give its summary, while a wrong author, an unknown title or a stopped server all give "NWLost".
 * The property is cleared after each test.
 */
package blackout.one3one4.com.blackout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetGoodReadsDataTest {

    @After
    public void tearDown() {
        // Without this, later tests in the same JVM would still point the lookup at a server that
        // no longer runs.
        System.clearProperty("blackout.books.url");
    }

    /**
     * Blocks on the task's result, then idles the main looper so that any work the task posted
     * there has run before the caller checks logs.
     */
    private static String lookUp(String title, String author) throws Exception {
        String result = new GetGoodReadsData(RuntimeEnvironment.getApplication(), title, author).execute().get();
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void fetchesTheSummaryOfABookByTitleAndAuthor() throws Exception {
        // Port 0 lets the system pick a free port, and the test reads that port back from the
        // server's address.
        HttpServer server = BookServer.start(0, "stubs/books.tsv");
        System.setProperty("blackout.books.url", "http://127.0.0.1:" + server.getAddress().getPort());

        String moby = lookUp("Moby-Dick", "Herman Melville");
        assertTrue(moby, moby.startsWith("A sailor joins the whaler Pequod"));
        // The summary is also logged: the first entry under the tag "GoodReads:" is the same text.
        assertTrue(ShadowLog.getLogsForTag("GoodReads:").get(0).msg.equals(moby));
        // An empty author still finds the book by its title.
        assertTrue(lookUp("A Tale of Two Cities", "").contains("French Revolution"));
        assertTrue(lookUp("Crime & Punishment", "Fyodor Dostoevsky").contains("pawnbroker"));
        // The right title with the wrong author counts as not found.
        assertEquals("NWLost", lookUp("Moby-Dick", "Jane Austen"));
        assertEquals("NWLost", lookUp("Ulysses", "James Joyce"));

        // With the server stopped, a lookup that matched before now fails with the same "NWLost".
        server.stop(0);
        assertEquals("NWLost", lookUp("Moby-Dick", "Herman Melville"));
    }
}
