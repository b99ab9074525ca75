/*
 * Shows the help screen: a vertical list of help cards built by HelpRecyclerViewAdapter, and a
 * usage button. The host activity is captured as the OnFragmentInteractionListener in onAttach,
 * which the fragment lifecycle runs before onCreateView. That listener serves both the cards'
 * adapter and the button, whose tap calls onHelpInteraction.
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

import blackout.one3one4.com.blackout.HelpRecyclerViewAdapter;
import blackout.one3one4.com.blackout.OnFragmentInteractionListener;
import blackout.one3one4.com.blackout.R;

/**
 * The help cards, and a button to the usage page.
 */
public class HelpFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new HelpRecyclerViewAdapter(getActivity(), mListener));
        view.findViewById(R.id.usageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHelpInteraction();
            }
        });
        return view;
    }
}
