/*
 * Declares a log tag, a Watson ToneAnalyzer field initialised to null, and a toneString method
 * with an empty body.
 */
package one3one4.com.utilities;

import com.ibm.watson.developer_cloud.tone_analyzer.v3.ToneAnalyzer;

public class ToneChecker  {
    public static final String TAG = "Tone";
    private ToneAnalyzer toneAnalyzer = null;



    public void toneString(double score)  {

    }
}
