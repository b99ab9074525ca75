/*
 * Immutable holder for one book's title, summary and author list, all set once in the constructor,
 * with the list reference stored as given.
 */
package one3one4.com.utilities;

import java.util.List;

public class GoodReadsBookDetails {

    public final String title;//title
    public final String summary;//summary
    public final List<String> authors;

    public GoodReadsBookDetails(String title,String summary, List<String> authors) {
        this.title = title;
        this.summary = summary;
        this.authors = authors;
    }
}
