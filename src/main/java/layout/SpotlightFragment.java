/*
 * Shows a vertical list of spotlight cards, each built by SpotlightRecyclerViewAdapter from one
 * asset HTML path in CARDS, with the host activity as the listener for card taps. The host, cast
 * in onAttach, must implement OnFragmentInteractionListener. updateDrafts redraws every card so
 * the drafts card picks up the current count; before onCreateView has made the adapter it does
 * nothing.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import blackout.one3one4.com.blackout.OnFragmentInteractionListener;
import blackout.one3one4.com.blackout.R;
import blackout.one3one4.com.blackout.SpotlightRecyclerViewAdapter;

/**
 * Cards leading to the other screens, read from asset HTML files. Their order is the type that
 * onSpotlightInteraction reads: 0 usage, 1 samples, 2 compose, 3 drafts, 4 help.
 */
public class SpotlightFragment extends Fragment {

    /**
     * A path's index is its card's type, so reordering or inserting entries changes which screen a
     * card opens.
     */
    private static final String[] CARDS = {"spotlight/usage.htm", "spotlight/samples.htm",
            "spotlight/compose.htm", "spotlight/drafts.htm", "spotlight/help.htm"};

    private OnFragmentInteractionListener mListener;
    private SpotlightRecyclerViewAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SpotlightRecyclerViewAdapter(getActivity(), mListener, Arrays.asList(CARDS));
        recyclerView.setAdapter(adapter);
        return view;
    }

    // the drafts card shows the live count
    public void updateDrafts() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
