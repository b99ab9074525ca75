/*
 * Looks up a book summary by title and author on a background thread and reports the outcome.
 * doInBackground builds the request URL, calls it synchronously with OkHttp and parses the XML
 * body with GoodReadsXmlParser, returning the summary or the marker nwConnectionError on failure.
 * onPostExecute, on the UI thread, turns that string into found and network-error flags for
 * sendBroadcast.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import one3one4.com.utilities.GoodReadsBookDetails;
import one3one4.com.utilities.GoodReadsXmlParser;

import org.xmlpull.v1.XmlPullParserException;

public class GetGoodReadsData extends AsyncTask<String, Void, String> {

    final Context context;
    String mTitle;
    String mAuthor;
    private static final String LOG_TAG = "GoodReads:";
    /**
     * Returned in place of a summary when the request, the response or parsing fails;
     * onPostExecute tells it apart from a summary by exact equality.
     */
    String nwConnectionError = "NWLost";

    public GetGoodReadsData(Context context, String title, String author) {
        this.context = context;
        mTitle=title;
        mAuthor=author;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... arg0) {
        StringBuffer stringBuffer = new StringBuffer("");
        try {

            OkHttpClient client = new OkHttpClient();
            String uri = getGoodreadsURI(mAuthor, mTitle);
            Request request = new Request.Builder()
                    .url(uri)
                    .build();

            // Blocks until the response arrives, which is acceptable only because this runs off
            // the UI thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful() ) {
                try {
                    InputStream stream = response.body().byteStream();
                    try {
                        GoodReadsXmlParser goodReadsXmlParser = new GoodReadsXmlParser();
                        GoodReadsBookDetails gBook = goodReadsXmlParser.parse(stream);
                        stringBuffer.append(gBook.summary);
                    }
                    catch(XmlPullParserException ex) {
                        Log.d(LOG_TAG,ex.getMessage());
                        // A parse failure is reported the same way as a connection failure.
                        stringBuffer.append(nwConnectionError);
                    }
                }
                catch (Exception ex) {
                    Log.d(LOG_TAG,ex.getMessage());
                    // Clearing first leaves exactly the marker, so the equality test in
                    // onPostExecute still matches.
                    if (stringBuffer.length() > 0) {
                        stringBuffer.delete(0, stringBuffer.length());
                    }
                    stringBuffer.append(nwConnectionError);
                }
            }
            else {
                // A non-success status is also reported as a network error.
                stringBuffer.append(nwConnectionError);
            }
            // Closing releases the connection and runs after both branches.
            response.close();

        } catch (Exception e) {
            // Covers failures building the URL or making the call, such as having no connection.
            Log.d(LOG_TAG,e.getMessage());
            stringBuffer.append(nwConnectionError);
        }

        return stringBuffer.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // An empty result is reported as not found without a network error. The marker is reported
        // as a network error, and a summary as found.
        if (result==null || "".equals(result)) {
            sendBroadcast(false,false);
        }
        else if (result.equals(nwConnectionError)) {
            sendBroadcast(false,true);
        }
        else {
            Log.d(LOG_TAG,result);
            sendBroadcast(true,false);
        }
    }

    private void sendBroadcast(boolean found,boolean nwError) {
    }

    public String getGoodreadsURI(String author, String title) {
        String myKey="YOUR_GOODREADS_API_KEY";
        // the setting blackout.books.url points the call at another book service
        String uri = System.getProperty("blackout.books.url", "http://www.goodreads.com") + "/book/title?format=%s&author=%s&key=%s&title=%s";
        // The arguments are inserted in placeholder order: format, author, key, title; author and
        // title encoded for the query.
        return String.format(uri,"xml", Uri.encode(author), myKey, Uri.encode(title));
    }

}
