/*
 * Sends the text given to the constructor as a plain-text POST, with HTTP basic authentication, to
 * a tone-analysis endpoint on a background thread. On the UI thread it then turns the JSON reply
 * into a short readable description of the document's tone. doInBackground returns the raw
 * response body, or "ERROR " plus the HTTP status, or the nwConnectionError marker. Only the first
 * of these parses in onPostExecute, and its summary or a failure text is delivered to the Handler
 * as a Message whose what is dlgId.
 */
package one3one4.com.utilities;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetToneByWebServiceTask extends AsyncTask<String, Void, String> {

    /**
     * Message.what value that identifies the tone result when it reaches mResponseHandler.
     */
    public static final int dlgId = 10000;
    public static final int dlgResultOk = 1;
    public static final int dlgResultCancel = -1;

    static final String TAG = "Tone";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType PLAINTEXT = MediaType.parse("text/plain");
    static final String USER_NAME = "YOUR_TONE_ANALYZER_USERNAME";
    static final String PASSWORD = "YOUR_TONE_ANALYZER_PASSWORD";
    String src;
    /**
     * Returned from doInBackground in place of a response body when the HTTP call throws
     * IOException.
     */
    static final String nwConnectionError = "NWLost";
    private Handler mResponseHandler;

    public enum ToneEmotion {
        ANGER,
        DISGUST,
        FEAR,
        JOY,
        SADNESS
    };

    public enum LanguageTone{
        ANALYTICAL,
        CONFIDENCE,
        TENTATIVENESS
    };

    public enum SocialTone{
        OPENNESS,
        CONSCIENTIOUSNESS,
        EXTRAVERSION,
        AGREEABLENESS,
        EMOTIONAL_RANGE
    };

    /**
     * The text is kept in src and sent as the request body; any arguments later passed to execute
     * are ignored.
     */
    public GetToneByWebServiceTask(Handler refHandler, String text)
    {
            mResponseHandler = refHandler;
            src = text;
    }

    @Override
    protected void onPreExecute()
    {
    }

    // Non UI Thread
    @Override
    protected String doInBackground(String... params)
    {
        StringBuffer sb = new StringBuffer("");
        // the setting blackout.tone.url points the task at another tone service
        String url = System.getProperty("blackout.tone.url", "https://gateway.watsonplatform.net/tone-analyzer/api/v3/tone?version=2016-05-19&sentences=false");

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .addEncoded("version", "2016-05-19")
                .build();

        // Sends the raw text as text/plain, while the query string in url carries the API version
        // and sentences=false.
        RequestBody body1 = RequestBody.create(PLAINTEXT,src);

        // Builds the value "Basic " followed by base64 of user:password, as HTTP basic
        // authentication requires.
        String auth = Credentials.basic(USER_NAME, PASSWORD);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization",auth)
                .post(body1)
                .build();

        try{
            // execute blocks this background thread until the reply arrives or an IOException is
            // thrown.
            Response response = client.newCall(request).execute();
            // string() reads the whole body and closes the response; on failure only the status is
            // kept, for example "ERROR 401", which later fails JSON parsing.
            if(response.isSuccessful())
                sb.append(response.body().string());
            else {
                sb.append("ERROR "+response.code());
                response.close();
            }
        }catch(IOException e) {
            Log.d(TAG, e.getMessage());
            // Clears any partial text so the result is exactly the nwConnectionError marker.
            if (sb.length() > 0)
                sb.delete(0, sb.length());
            sb.append(nwConnectionError);
        }

        return sb.toString();
    }

    // UI thread
    @Override
    protected void onPostExecute(final String result)
    {
        Log.d(TAG,result);
        // The summary starts with this prefix, and each matching tone name or label is appended to
        // it.
        String overallTone="Overall: ";
        // Set only by the language and social categories, so a reply whose only high scores are
        // emotions still ends as the error text.
        boolean hit = false;
        try
        {
            JSONObject mainJson = new JSONObject(result);
            JSONObject jObject = mainJson.getJSONObject("document_tone");
            JSONArray docArray = jObject.getJSONArray("tone_categories");
            // The outer index i serves as the category: 0 is emotion, 1 is language and 2 is
            // social, so the reply must list the categories in that order. Any further category
            // falls to default and is ignored.
            for(int i=0; i < docArray.length(); i++) {
                JSONObject toneCategories = docArray.getJSONObject(i);
                JSONArray toneArray = toneCategories.getJSONArray("tones");
                for (int j = 0; j < toneArray.length(); j++) {
                    JSONObject json_data = toneArray.getJSONObject(j);
                    double score = json_data.getDouble("score");
                    String tone_name = json_data.getString("tone_name");

                    switch (i){
                        case 0://emotion
                            // Emotions scoring above 0.5 are appended by name, each on its own
                            // line.
                            if(score>0.5)
                            overallTone +=tone_name+"\n";
                            break;
                        case 1:
                            // Language tones map score bands to labels. For example, Confident at
                            // 0.2 adds "Less assured, ", and Tentative between 0.25 and 0.75 adds
                            // nothing.
                            switch (tone_name){
                                case "Analytical":
                                    if(score>0.5) {
                                        overallTone+="Analytical"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Confident":
                                    if(score>0.5) {
                                        overallTone+="Confident"+", ";
                                        hit = true;
                                    }else if(score<0.25) {
                                        overallTone+="Less assured"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Tentative":
                                    if(score<0.25) {
                                        overallTone+="Uninhibited"+", ";
                                        hit = true;
                                    }else if(score>0.75) {
                                        overallTone+="Inhibited"+", ";
                                        hit = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;

                        case 2:
                            switch (tone_name){
                                case "Openness":
                                    // Social tones use under 0.25 for the low label and a higher
                                    // threshold for the high one, splitting the high band at 0.75.
                                    // Openness at 0.7 adds "imaginative, ", and at 0.8 it adds "
                                    // highly imaginative, ".
                                    if(score<0.25) {
                                        overallTone+="conventional"+", ";
                                        hit = true;
                                    }else if(score>0.65) {
                                        if (score > 0.75)
                                            overallTone+=" highly imaginative"+", ";
                                        else
                                            overallTone+="imaginative"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Conscientiousness":
                                    if(score<0.25) {
                                        overallTone+="easy going"+", ";
                                        hit = true;
                                    }else if(score>0.5) {
                                        if (score > 0.75)
                                            overallTone+="goal driven"+", ";
                                        else
                                            overallTone+="reasonably focussed"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Extraversion":
                                    if(score<0.25) {
                                        overallTone+="solitary"+", ";
                                        hit = true;
                                    }else if(score>0.5) {
                                        if (score > 0.75)
                                            overallTone+="extremely compassionate"+", ";
                                        else
                                            overallTone+="compassionate"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Agreeableness":
                                    if(score<0.25) {
                                        overallTone+="detached"+", ";
                                        hit = true;
                                    }else if(score>0.5) {
                                        if (score > 0.75)
                                            overallTone+="highly sociable"+", ";
                                        else
                                            overallTone+="sociable"+", ";
                                        hit = true;
                                    }
                                    break;
                                case "Emotional Range":
                                    if(score<0.25) {
                                        // Unlike the other labels, calm and sensitive get no
                                        // trailing comma.
                                        overallTone+="calm";
                                        hit = true;
                                    }else if(score>0.75) {
                                        overallTone+="sensitive";
                                        hit = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG, e.getLocalizedMessage());
            // A reply that is not tone JSON, such as "ERROR 401" or "NWLost", ends here; with hit
            // still false, the message becomes the error text.
            overallTone = "";
        }

        if(!hit) overallTone="Error in receiving data";
        // Message.obtain reuses a pooled Message, and the summary string travels in obj.
        Message message = Message.obtain();
        message.what = dlgId;
        message.obj=overallTone;
        mResponseHandler.sendMessage(message);

        Log.d(TAG,overallTone);
    }

}
