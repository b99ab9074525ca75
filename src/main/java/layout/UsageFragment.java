/*
 * Fills the usage screen's text view with usage.htm, read from the app's assets through
 * SpotlightRecyclerViewAdapter.readHtmlToView and turned into styled text by Html.fromHtml.
 */
package layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blackout.one3one4.com.blackout.R;
import blackout.one3one4.com.blackout.SpotlightRecyclerViewAdapter;

/**
 * How to use the app, from the asset usage.htm.
 */
public class UsageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage, container, false);
        String html = SpotlightRecyclerViewAdapter.readHtmlToView(getActivity().getAssets(), "usage.htm");
        ((TextView) view.findViewById(R.id.usageText)).setText(Html.fromHtml(html));
        return view;
    }
}
