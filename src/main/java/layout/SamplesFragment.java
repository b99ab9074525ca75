/*
 * Lists the bundled sample titles and, on a tap, opens the matching sample draft in the editor,
 * first creating and saving it when no draft of that title exists. The titles and texts arrays are
 * read together in onCreateView and paired by index. The progress bar shown on a tap is hidden
 * again through resetProgressBar, which the host calls. updateDraft redraws the list when a draft
 * with the given id can be loaded, and does nothing before onCreateView has made the adapter.
 */
package layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import blackout.one3one4.com.blackout.BlackoutActivity;
import blackout.one3one4.com.blackout.DbaseConnector;
import blackout.one3one4.com.blackout.DraftReceiverActivity;
import blackout.one3one4.com.blackout.DraftRecord;
import blackout.one3one4.com.blackout.R;
import blackout.one3one4.com.blackout.ThemeRecord;

/**
 * The sample texts that ship with the app. A tapped sample opens in the editor as the sample draft
 * of its title, made on first use.
 */
public class SamplesFragment extends Fragment {

    private View progressBar;
    private ArrayAdapter<String> adapter;
    private String[] titles;
    private String[] texts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_samples, container, false);
        titles = getResources().getStringArray(R.array.sample_titles);
        // texts[i] is the body of titles[i], so both resources need the same length and order; a
        // shorter texts array makes openSample throw ArrayIndexOutOfBoundsException.
        texts = getResources().getStringArray(R.array.sample_texts);
        progressBar = view.findViewById(R.id.progressBar);
        ListView list = (ListView) view.findViewById(R.id.sampleList);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.popup_item, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSample(position);
            }
        });
        return view;
    }

    private void openSample(int position) {
        progressBar.setVisibility(View.VISIBLE);
        DbaseConnector theConnector = DbaseConnector.Instance(getActivity(), null);
        DraftRecord draft = new DraftRecord();
        // Looks the draft up by title. On a miss the draft gets new-draft defaults paired with a
        // fresh theme, then the sample's name, its text converted to HTML, and the sample type.
        // Both records are saved, so the next tap on this title loads the stored draft instead of
        // making another.
        if (!theConnector.loadDraft(titles[position], draft)) {
            ThemeRecord theme = new ThemeRecord();
            theConnector.setNewDraftDefaults(draft, theme);
            draft.DRAFT_STRING_NAME = titles[position];
            draft.DRAFT_STRING_CONTENT = DraftReceiverActivity.GetHtmlStringFromText(texts[position], getActivity());
            draft.DRAFT_STRING_TYPE = "Sample";
            draft.DRAFT_INT_SELF = DraftRecord.DRAFT_TYPE_SAMPLE;
            theConnector.saveDraft(draft);
            theConnector.saveTheme(theme);
        }
        BlackoutActivity.openDraft(getActivity(), draft.COMMON_INT_ID);
    }

    public void resetProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void updateDraft(int draftId) {
        DraftRecord draft = new DraftRecord();
        if (adapter != null && DbaseConnector.Instance(getActivity(), null).loadDraft(draftId, draft))
            adapter.notifyDataSetChanged();
    }
}
