package layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import blackout.one3one4.com.blackout.AdapterCommunicationFeed;
import blackout.one3one4.com.blackout.BlackoutActivity;
import blackout.one3one4.com.blackout.DraftRecord;
import blackout.one3one4.com.blackout.DraftsRecyclerViewAdapter;
import blackout.one3one4.com.blackout.R;

/**
 * The saved drafts. Tapping a draft's title, type or thumbnail opens it in the editor.
 */
public class DraftsFragment extends Fragment implements AdapterCommunicationFeed {

    private DraftsRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
        adapter = new DraftsRecyclerViewAdapter(getActivity(), this, emptyView);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The adapter reports the draft's id, not its row.
     */
    @Override
    public void onItemClick(View view, int draftId) {
        BlackoutActivity.openDraft(getActivity(), draftId);
    }

    public void updateDraftList() {
        if (adapter != null)
            adapter.updateList();
    }

    public void updateDraft(int draftId) {
        if (adapter == null)
            return;
        List<DraftRecord> drafts = adapter.getFeedItemList();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).COMMON_INT_ID == draftId) {
                adapter.refreshDraft(i);
                break;
            }
        }
    }
}
