/*
 * Parses book XML from a UTF-8 byte stream and checks which fields reach GoodReadsBookDetails and
 * which inputs make the parser throw XmlPullParserException.
 */
package one3one4.com.utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodReadsXmlParserTest {

    private static GoodReadsBookDetails parse(String xml) throws Exception {
        // Encodes the XML as UTF-8 bytes so the parser reads it from a stream.
        return new GoodReadsXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsTitleDescriptionAndEveryAuthorSkippingTheRest() throws Exception {
        // The title must come from the outer book, not the nested one under similar_books. The
        // CDATA description keeps its & and <i> tags as raw text, and the ids, role and Request
        // key are skipped.
        GoodReadsBookDetails book = parse("<?xml version=\"1.0\"?><GoodreadsResponse>"
                + "<Request><key><![CDATA[k]]></key></Request><book><id>7</id><title>Good Omens</title>"
                + "<similar_books><book><title>Other</title></book></similar_books>"
                + "<description><![CDATA[An angel & a demon <i>avert</i> the end.]]></description>"
                + "<authors><author><id>1</id><name>Terry Pratchett</name></author>"
                + "<author><name>Neil Gaiman</name><role>co-author</role></author></authors></book>"
                + "</GoodreadsResponse>");
        assertEquals("Good Omens", book.title);
        assertEquals("An angel & a demon <i>avert</i> the end.", book.summary);
        assertEquals(Arrays.asList("Terry Pratchett", "Neil Gaiman"), book.authors);
    }

    @Test
    public void anEmptyDescriptionIsAnEmptySummary() throws Exception {
        // A self-closed description gives an empty string.
        assertEquals("", parse("<GoodreadsResponse><book><title>T</title><description/></book></GoodreadsResponse>").summary);
    }

    @Test(expected = XmlPullParserException.class)
    public void aResponseWithoutABookIsRefused() throws Exception {
        // A root with no book element throws rather than returning empty details.
        parse("<GoodreadsResponse><Request/></GoodreadsResponse>");
    }

    @Test(expected = XmlPullParserException.class)
    public void anotherRootIsRefused() throws Exception {
        parse("<error>book not found</error>");
    }

    @Test(expected = XmlPullParserException.class)
    public void brokenXmlIsRefused() throws Exception {
        // Unbalanced tags make the parse throw.
        parse("<GoodreadsResponse><book><title>T</book>");
    }
}
