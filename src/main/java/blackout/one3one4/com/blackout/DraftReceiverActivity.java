/*
 * Receives plain text shared from another app, saves it as a new draft together with a default
 * theme, and closes without showing anything. onCreate runs the intent check and then finishes, so
 * all the work happens during creation.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DraftReceiverActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkReceiveIntent();
        finish(); //exit after receiving intents
    }

    private void checkReceiveIntent() {
        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a send action with a text/plain type and a non-null text extra creates a draft; any
        // other intent is ignored, and the activity still finishes.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String inputText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (inputText != null) {
                    DraftRecord newDraft = new DraftRecord();
                    ThemeRecord newTheme = new ThemeRecord();
                    DbaseConnector theConnector = DbaseConnector.Instance(this, null);
                    theConnector.setNewDraftDefaults(newDraft, newTheme);
                    //set name, default to first few words
                    String name = "Draft " + newDraft.COMMON_INT_ID;
                    // A single whitespace character or a plus sign splits the text, so "Call me
                    // Ishmael today" gives the name "Call me Ishmael ...". Text made only of
                    // separators splits to an empty array and keeps the Draft-plus-id name.
                    String[] splitStr = inputText.split("[\\s+]");
                    if(splitStr.length>0){
                        name = "";
                        for (int i=0; i<3 && i<splitStr.length; i++) {
                            name = name + splitStr[i] + " ";
                        }
                        name = name + "...";
                    }
                    newDraft.DRAFT_STRING_NAME = name;
                    newDraft.DRAFT_STRING_CONTENT = GetHtmlStringFromText(inputText, this);
                    newDraft.DRAFT_STRING_TYPE = "General";
                    theConnector.saveDraft(newDraft);
                    theConnector.saveTheme(newTheme);
                }
            }
        }
    }

    public static String GetHtmlStringFromText(String origString, Context context){
        String out = origString;
        // The platform line separator is used as the regex, and the backslash in the replacement
        // escapes the slash, so each line break becomes <br/>.
        out = out.replaceAll(System.getProperty("line.separator"), "<br\\/>"); //converts line separators to html breaks
        return out;
    }
}
