/*
 * Feeds hand-built tone JSON straight to the task's onPostExecute and reads the text it posts to a
 * main-looper Handler. The tests pin which score bands earn which labels and when the answer is
 * the error text. The JSON always holds three tone categories in the order emotion, language,
 * social, and each test leaves the unused ones empty.
 */
package one3one4.com.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * The summary's rules: which scores earn which labels, and when it is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class GetToneByWebServiceTaskTest {

    private static String summary(String emotion, String language, String social) {
        // A one-element array lets the anonymous Handler hand the posted text back.
        final String[] result = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(GetToneByWebServiceTask.dlgId, msg.what);
                result[0] = (String) msg.obj;
            }
        };
        String json = "{\"document_tone\":{\"tone_categories\":[{\"tones\":[" + emotion + "]},{\"tones\":["
                + language + "]},{\"tones\":[" + social + "]}]}}";
        new GetToneByWebServiceTask(handler, "").onPostExecute(json);
        // Idling the main looper runs the posted message before result is read.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private static String tone(String name, double score) {
        // Double's toString writes the score as given, so 0.9 becomes "score":0.9.
        return "{\"score\":" + score + ",\"tone_name\":\"" + name + "\"}";
    }

    @Test
    public void emotionsAloneAreNoFinding() {
        // An emotion with no language or social label yields the error. Adding Analytical 0.6
        // gives a summary that names Joy 0.9, not Anger 0.4.
        assertEquals("Error in receiving data", summary(tone("Joy", 0.9), "", ""));
        assertEquals("Overall: Joy\nAnalytical, ", summary(tone("Joy", 0.9) + "," + tone("Anger", 0.4),
                tone("Analytical", 0.6), ""));
    }

    @Test
    public void languageLabelsFollowTheirBands() {
        assertEquals("Overall: Confident, ", summary("", tone("Confident", 0.6), ""));
        assertEquals("Overall: Less assured, ", summary("", tone("Confident", 0.2), ""));
        // Confident 0.3 and Tentative 0.5 earn no label, so the summary is the error.
        assertEquals("Error in receiving data", summary("", tone("Confident", 0.3) + "," + tone("Tentative", 0.5), ""));
        assertEquals("Overall: Uninhibited, Inhibited, ", summary("", tone("Tentative", 0.2) + "," + tone("Tentative", 0.8), ""));
    }

    @Test
    public void socialLabelsSplitLowHighAndVeryHigh() {
        // The expected texts fix the exact spacing, down to the two spaces before highly
        // imaginative.
        assertEquals("Overall: conventional, imaginative,  highly imaginative, ",
                summary("", "", tone("Openness", 0.1) + "," + tone("Openness", 0.7) + "," + tone("Openness", 0.8)));
        assertEquals("Overall: easy going, reasonably focussed, goal driven, ",
                summary("", "", tone("Conscientiousness", 0.1) + "," + tone("Conscientiousness", 0.6) + "," + tone("Conscientiousness", 0.9)));
        assertEquals("Overall: solitary, compassionate, extremely compassionate, ",
                summary("", "", tone("Extraversion", 0.1) + "," + tone("Extraversion", 0.6) + "," + tone("Extraversion", 0.9)));
        // The Emotional Range labels come with no comma or space after them.
        assertEquals("Overall: calmsensitive", summary("", "", tone("Emotional Range", 0.1) + "," + tone("Emotional Range", 0.9)));
    }

    @Test
    public void agreeablenessAloneIsAFinding() {
        assertEquals("Overall: sociable, ", summary("", "", tone("Agreeableness", 0.6)));
        assertEquals("Overall: highly sociable, ", summary("", "", tone("Agreeableness", 0.9)));
        assertEquals("Overall: detached, ", summary("", "", tone("Agreeableness", 0.1)));
    }

    @Test
    public void anAnswerThatIsNotJsonIsAnError() {
        // The "x" inside the tones array makes the JSON unparseable.
        assertEquals("Error in receiving data", summary("x", "", ""));
    }
}
