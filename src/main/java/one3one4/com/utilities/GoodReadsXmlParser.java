/*
 * Pulls the first book out of a book-service XML response with a pull parser and returns its
 * title, description and author names. parse checks the root element, hands the first book element
 * to readBook and skips each other element whole. readBook fills leaf values through readText and
 * the author list through readAuthors. Each reader is entered on its element's start tag and
 * leaves the parser on that element's end tag, which keeps every caller's END_TAG test aligned.
 */
package one3one4.com.utilities;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a book from the book service's XML: GoodreadsResponse > book > title, description and
 * authors > author > name. Other elements are skipped.
 */
public class GoodReadsXmlParser {

    /**
     * With namespace processing off, a null namespace makes require match on element names alone.
     */
    private static final String ns = null;

    public GoodReadsBookDetails parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
            // Walks the root's direct children. Because each child is either read or skipped to
            // its own end, the END_TAG that stops this loop is the root's.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("book")) {
                    return readBook(parser);
                }
                skip(parser);
            }
            // Reached when the root closes without a book child.
            throw new XmlPullParserException("no book in the response");
        } finally {
            // The stream is closed on every path, exceptions included, so the caller cannot reuse
            // it.
            in.close();
        }
    }

    private GoodReadsBookDetails readBook(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "book");
        String title = null;
        String summary = null;
        List<String> authors = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("title")) {
                title = readText(parser);
            } else if (name.equals("description")) {
                summary = readText(parser);
            } else if (name.equals("authors")) {
                readAuthors(parser, authors);
            } else {
                skip(parser);
            }
        }
        // A missing title or description stays null, while a missing authors element gives an
        // empty list.
        return new GoodReadsBookDetails(title, summary, authors);
    }

    private void readAuthors(XmlPullParser parser, List<String> authors) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("author")) {
                // Inside one author only name children are kept, so an author with no name adds
                // nothing and one with two names adds two entries.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("name")) {
                        authors.add(readText(parser));
                    } else {
                        skip(parser);
                    }
                }
            } else {
                skip(parser);
            }
        }
    }

    // the text of a leaf element, "" when it is empty
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            // Moves onto the leaf's end tag; for an empty element, next() has already returned
            // that end tag.
            parser.nextTag();
        }
        return result;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Counts nesting from the current start tag. For <a><b/></a> entered on <a>, depth goes 1,
        // 2, 1, 0 and stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
