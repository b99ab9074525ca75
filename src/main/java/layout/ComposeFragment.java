package layout;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import blackout.one3one4.com.blackout.BlackoutActivity;
import blackout.one3one4.com.blackout.DbaseConnector;
import blackout.one3one4.com.blackout.DraftReceiverActivity;
import blackout.one3one4.com.blackout.DraftRecord;
import blackout.one3one4.com.blackout.HomeActivity;
import blackout.one3one4.com.blackout.R;
import blackout.one3one4.com.blackout.ThemeRecord;

/**
 * A title and a text that become a new draft, opened in the editor. A writer with no pen name is
 * asked for one.
 */
public class ComposeFragment extends Fragment {

    private EditText titleText;
    private EditText bodyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compose, container, false);
        titleText = (EditText) view.findViewById(R.id.composeTitle);
        bodyText = (EditText) view.findViewById(R.id.composeText);
        view.findViewById(R.id.composeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compose();
            }
        });
        HomeActivity.checkBardName(getActivity(), false);
        return view;
    }

    private void compose() {
        String text = bodyText.getText().toString();
        if (text.trim().isEmpty())
            return;

        DbaseConnector theConnector = DbaseConnector.Instance(getActivity(), null);
        DraftRecord newDraft = new DraftRecord();
        ThemeRecord newTheme = new ThemeRecord();
        theConnector.setNewDraftDefaults(newDraft, newTheme);
        String title = titleText.getText().toString().trim();
        newDraft.DRAFT_STRING_NAME = title.isEmpty() ? "Draft " + newDraft.COMMON_INT_ID : title;
        newDraft.DRAFT_STRING_AUTHORS = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(HomeActivity.BARD_KEY, "");
        newDraft.DRAFT_STRING_CONTENT = DraftReceiverActivity.GetHtmlStringFromText(text, getActivity());
        newDraft.DRAFT_STRING_TYPE = "General";
        theConnector.saveDraft(newDraft);
        theConnector.saveTheme(newTheme);
        BlackoutActivity.openDraft(getActivity(), newDraft.COMMON_INT_ID);
    }

    public void reset() {
        if (titleText != null) {
            titleText.setText("");
            bodyText.setText("");
        }
    }
}
