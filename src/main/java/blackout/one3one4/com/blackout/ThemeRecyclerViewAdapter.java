package blackout.one3one4.com.blackout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import one3one4.com.utilities.FontCache;
import one3one4.com.utilities.ScaledImageView;

/**
 * Shows each BackgroundItem as a card with its thumbnail and its title in the theme's font, and
 * reports a tap on either with the card's position.
 */
public class ThemeRecyclerViewAdapter extends RecyclerView.Adapter<ThemeRecyclerViewAdapter.CustomViewHolder> {

    private static AdapterCommunication mListener;
    List<BackgroundItem> feedItemList;
    Context mContext;

    public ThemeRecyclerViewAdapter(Context context, AdapterCommunication listener, List<BackgroundItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        mListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_cardview, null);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        BackgroundItem feedItem = feedItemList.get(i);

        // thumbnails are decoded at half size
        customViewHolder.thumbnail.setAssetPath(feedItem.getThumbnail());
        customViewHolder.thumbnail.setBitmap(2);
        customViewHolder.title.setText(feedItem.getTitle());
        customViewHolder.title.setTypeface(FontCache.get(feedItem.getFontName(), mContext.getAssets()));

        customViewHolder.thumbnail.setTag(customViewHolder);
        customViewHolder.title.setTag(customViewHolder);
        customViewHolder.thumbnail.setOnClickListener(clickListener);
        customViewHolder.title.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomViewHolder holder = (CustomViewHolder) v.getTag();
            mListener.onItemClick(v, holder.getAdapterPosition());
        }
    };

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ScaledImageView thumbnail;
        TextView title;

        public CustomViewHolder(View view) {
            super(view);
            thumbnail = (ScaledImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
