/*
 * Shows pattern records as cards in a RecyclerView. Each card gets its pattern and sample images
 * from the app's assets, its collection's display name from the database and a lock icon for its
 * purchase status. Every view on a card reports clicks, with the item's adapter position, to the
 * listener given at construction.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PatternRecyclerViewAdapter extends RecyclerView.Adapter<PatternRecyclerViewAdapter.CustomViewHolder> {

    /**
     * Static, so all adapters share it; building another adapter replaces the listener that every
     * earlier one reports to.
     */
    private static AdapterCommunication mListener;
    List<PatternRecord> feedItemList;
    Context mContext;

    static final String LOG_TAG = "RecyclerView";

    public PatternRecyclerViewAdapter(Context context, AdapterCommunication listener, List<PatternRecord> feedItemList) {
        this.feedItemList = feedItemList;

        this.mContext = context;
        mListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.in_app_card_view, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        PatternRecord feedItem = feedItemList.get(i);

        // Both images come from the images_p/ asset folder. A missing file gives null, and the
        // view then keeps its current image, which may belong to an item bound earlier.
        Bitmap ptrn = getBitmapFromAsset("images_p/" + feedItem.PATTERN_STRING_PATTERN_PATH);

        if (ptrn != null) {
            BitmapDrawable bm = new BitmapDrawable(mContext.getResources(), ptrn);
            customViewHolder.imageView.setImageDrawable(bm);
        }
        Bitmap sample = getBitmapFromAsset("images_p/" + feedItem.PATTERN_STRING_SAMPLE_PATH);
        if (sample != null) {
            BitmapDrawable bm = new BitmapDrawable(mContext.getResources(), sample);
            customViewHolder.sampleView.setImageDrawable(bm);
        }

        // The collection key is looked up in the database; when no record loads, the raw key is
        // shown as the title.
        DbaseConnector theConnector = DbaseConnector.Instance(mContext, null);
        CollectionRecord tempRcd = new CollectionRecord();
        if (theConnector.loadCollection(feedItem.PATTERN_STRING_COLLECTION, tempRcd) == true) {
           customViewHolder.title.setText(tempRcd.COLLECTION_STRING_NAME);
        } else {
            customViewHolder.title.setText(feedItem.PATTERN_STRING_COLLECTION);
        }

        // An open lock for available patterns and a closed one otherwise.
        Bitmap lock = BitmapFactory.decodeResource(mContext.getResources(), (feedItem.isAvailable()) ? R.drawable.ic_lock_open : R.drawable.ic_lock);
        customViewHolder.lockView.setImageBitmap(lock);

        // Each view carries its holder as the tag, so one shared listener can find the holder and
        // its position.
        customViewHolder.imageView.setTag(customViewHolder);
        customViewHolder.sampleView.setTag(customViewHolder);
        customViewHolder.title.setTag(customViewHolder);
        customViewHolder.lockView.setTag(customViewHolder);

        customViewHolder.imageView.setOnClickListener(clickListener);
        customViewHolder.title.setOnClickListener(clickListener);
        customViewHolder.sampleView.setOnClickListener(clickListener);
        customViewHolder.lockView.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomViewHolder holder = (CustomViewHolder) v.getTag();
            // This can be RecyclerView.NO_POSITION while an update is pending; it is passed on
            // unchanged.
            int position = holder.getAdapterPosition();

            mListener.onItemClick(v, position);
      }
    };


    @Override
    public int getItemCount() {
        // A null list shows no items.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView sampleView;
        TextView title;
        ImageView lockView;

        public CustomViewHolder(View view) {
            super(view);
           imageView = (ImageView)view.findViewById(R.id.patternView);
            sampleView = (ImageView)view.findViewById(R.id.patternSample);
            title = (TextView)view.findViewById(R.id.title);
            lockView = (ImageView)view.findViewById(R.id.lock);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                int position = holder.getAdapterPosition();

                mListener.onItemClick(v, position);

            }
        };

    }

    /**
     * Returns null when the asset can't be opened or decoded: a failed open leaves the stream
     * null, and decodeStream returns null for it. The stack trace is printed, but nothing is
     * thrown.
     */
    private Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = mContext.getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
