/*
 * Supplies help cards built from three resource arrays: titles, descriptions and icons. The
 * constructor reads the arrays and maps each title to the icon at the same index; onBindViewHolder
 * shows the title with its icon, if any, and the description at the same index. The item count
 * follows the title array, so the description array needs at least as many entries.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class HelpRecyclerViewAdapter extends RecyclerView.Adapter<HelpRecyclerViewAdapter.CustomViewHolder> {
    String[] feedTitle;
    String[] feedDesc;
    HashMap<String, Integer> feedDrawable;

    Context mContext;
    /**
     * Static, so every adapter instance shares the listener from the latest constructor call; the
     * help screen passes null.
     */
    private static OnFragmentInteractionListener mListener;
    static final String LOG_TAG = "RecyclerView";

    public HelpRecyclerViewAdapter(Context context, OnFragmentInteractionListener interactionListener) {
        mContext=context;
        mListener=interactionListener;
        feedTitle=context.getResources().getStringArray(R.array.help_titles);
        feedDesc=context.getResources().getStringArray(R.array.help_desc);
        TypedArray pictures = context.getResources().obtainTypedArray(R.array.help_drawables);
        int len = pictures.length();
        feedDrawable = new HashMap<>();
        // The loop follows the icon array's length and indexes the title array with it, so
        // help_titles needs at least as many entries as help_drawables. Duplicate titles keep only
        // the last icon, and an entry that is not a resource reference yields 0.
        for (int i = 0; i < len; i++){
            feedDrawable.put(feedTitle[i] , pictures.getResourceId(i, 0));
        }
        // A TypedArray must be recycled once it has been read.
        pictures.recycle();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.help_cardview, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        String title = feedTitle[i];
        customViewHolder.title.setText(title);
        int rid = 0;
        // A title with no icon leaves rid at 0, which sets no start drawable.
        if (feedDrawable.containsKey(title)) {
            rid = feedDrawable.get(title);
        }
        customViewHolder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(rid,0,0,0);
        // The padding is in pixels.
        customViewHolder.title.setCompoundDrawablePadding(2);
        customViewHolder.desc.setText(feedDesc[i]);

        customViewHolder.clickListener = clickListener;

        // The holder as tag lets a click listener on these views find its row.
        customViewHolder.title.setTag(customViewHolder);
        customViewHolder.desc.setTag(customViewHolder);

    }

    @Override
    public int getItemCount() {
        return (null != feedTitle ? feedTitle.length : 0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        View.OnClickListener clickListener;

        public CustomViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.desc = (TextView) view.findViewById(R.id.desc);
        }
    }

}
