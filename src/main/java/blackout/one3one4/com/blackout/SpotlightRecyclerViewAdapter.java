/*
 * Shows a list of HTML asset files as tappable cards in a RecyclerView. Each list entry is an
 * asset path. onBindViewHolder reads that asset into a string, rewrites the drafts count when the
 * path contains "drafts.htm", and renders the result into the card's title view. A tap on a title
 * passes the holder's adapter position to the listener given to the constructor.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

public class SpotlightRecyclerViewAdapter extends RecyclerView.Adapter<SpotlightRecyclerViewAdapter.CustomViewHolder> {

    /**
     * Static, so every adapter instance reports clicks to the listener passed to the most recently
     * constructed one.
     */
    private static OnFragmentInteractionListener mListener;

    List<String> feedItemList;
    Context mContext;

    static final String LOG_TAG = "RecyclerView";

    /**
     * One listener is shared by all bound cards. It finds the row through the holder stored as the
     * view's tag in onBindViewHolder, so getAdapterPosition reflects any moves since binding.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomViewHolder holder = (CustomViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            mListener.onSpotlightInteraction(position);
        }
    };

    public SpotlightRecyclerViewAdapter(Context applicationContext, OnFragmentInteractionListener theListener, List<String> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = applicationContext;
        mListener = theListener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spotlight_cardview, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        String feedItem = feedItemList.get(i);
        AssetManager assetManager = mContext.getAssets();
        // The asset is read on every bind, so the drafts count is refreshed each time a card is
        // bound.
        String feedItemString = readHtmlToView(assetManager, feedItem);
        if (feedItem.contains("drafts.htm"))
            feedItemString = updateDraftsString(feedItemString);
        customViewHolder.clickListener = clickListener;
        customViewHolder.title.setText(Html.fromHtml(feedItemString));
        // The tag lets the shared click listener recover this holder from the clicked view.
        customViewHolder.title.setTag(customViewHolder);
        customViewHolder.title.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public CustomViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                int position = holder.getAdapterPosition();
                mListener.onFragmentInteraction(v, position);
            }
        };
    }

    /**
     * Reads the whole asset into a string using the platform default charset, sizing the buffer
     * from available(). Any exception is logged, and null is returned; an empty asset also yields
     * null.
     */
    public static String readHtmlToView(AssetManager assetManager, String htmlFile) {
        byte[] buffer = null;
        try {
            InputStream is = assetManager.open(htmlFile);
            int size = is.available();
            if (size > 0) {
                buffer = new byte[size];
                is.read(buffer);
            }
            is.close();
        }
        catch( Exception e ) { Log.d(LOG_TAG, e.getMessage()); }
        if (buffer == null || buffer.length == 0)
            return null;
        String htmlString = new String(buffer);
        return htmlString;
    }

    /**
     * Replaces the literal "<b>no</b> drafts" in the asset HTML with the stored count and a
     * singular or plural noun. A count of 1 gives "<b>1</b> draft", 4 gives "<b>4</b> drafts", and
     * 0 keeps "<b>no</b> drafts". HTML without that exact text is returned unchanged.
     */
    private String updateDraftsString(String feedString) {
        DbaseConnector theConnector = DbaseConnector.Instance(mContext, null);
        int numDrafts = theConnector.getNumDrafts();
        String finalVal = numDrafts > 0 ? String.valueOf(numDrafts) : "no";
        String numInString = "<b>" + finalVal + "</b>";
        if (numDrafts == 1)
            numInString += " draft";
        else
            numInString += " drafts";
        feedString = feedString.replace(("<b>no</b>" + " drafts"), numInString);
        return feedString;
    }
}
