/*
 * Lists the drafts stored in the database as cards showing name, type and, when a cached image
 * exists, a thumbnail, and deletes drafts after a confirmation dialog. The constructor, updateList
 * and the dialog's Ok handler each reload the whole list from DbaseConnector and set the empty
 * view to show only when the list has no items. Title, type and thumbnail clicks pass the draft's
 * id to the shared listener. The delete button stores the draft's id in toBeDeleted before opening
 * the dialog, whose buttons read it and then reset it to -1.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import one3one4.com.utilities.ScoutCache;

public class DraftsRecyclerViewAdapter extends RecyclerView.Adapter<DraftsRecyclerViewAdapter.CustomViewHolder> {
    List<DraftRecord> feedItemList;
    Context mContext;
    /**
     * Static, so every adapter instance uses the listener passed to the most recent constructor
     * call.
     */
    private static AdapterCommunicationFeed mListener;
    static final String LOG_TAG = "RecyclerView";
    /**
     * Id of the draft awaiting confirmation; -1 when none is pending.
     */
    private int toBeDeleted = -1;
    /**
     * Held weakly and may be null; every use checks both the reference and its target before
     * changing visibility.
     */
    private WeakReference<TextView> emptyView;

    /**
     * Reloads the whole list from the database. The old list object is cleared first, so a
     * reference obtained earlier from getFeedItemList becomes empty. The empty view follows the
     * new list.
     */
    public void updateList() {
        feedItemList.clear();
        feedItemList = DbaseConnector.Instance(mContext, null).loadDrafts();
        if (emptyView != null && emptyView.get() != null) {
            emptyView.get().setVisibility(feedItemList.size() > 0 ? View.GONE : View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public DraftsRecyclerViewAdapter(Context context, AdapterCommunicationFeed interactionListener, TextView emptyView) {
        feedItemList = DbaseConnector.Instance(context, null).loadDrafts();
        mContext=context;
        mListener=interactionListener;
        if (emptyView != null) {
            this.emptyView = new WeakReference<>(emptyView);
            emptyView.setVisibility(feedItemList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public List<DraftRecord> getFeedItemList() {
        return feedItemList;
    }

    /**
     * Reloads one draft into its existing record object by the record's id, then redraws only that
     * row. The position must lie within the list or get throws; a null entry is skipped without a
     * redraw.
     */
    public void refreshDraft(int position)  {
        DraftRecord draftRecord = feedItemList.get(position);

        if (draftRecord != null) {
            DbaseConnector.Instance(mContext,null).loadDraft(draftRecord.COMMON_INT_ID,draftRecord);
            notifyItemChanged(position);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout parameters on the card's root element are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.draft_cardview, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        DraftRecord feedItem = feedItemList.get(i);

        customViewHolder.title.setText(feedItem.DRAFT_STRING_NAME);
        // Each clickable view carries its holder as tag, so the shared listeners look up the
        // holder's current adapter position at click time instead of the index bound here.
        customViewHolder.title.setTag(customViewHolder);
        customViewHolder.title.setOnClickListener(clickListener);

        customViewHolder.type.setText(feedItem.DRAFT_STRING_TYPE);
        customViewHolder.type.setTag(customViewHolder);
        customViewHolder.type.setOnClickListener(clickListener);

        BitmapDrawable  tnImage=null;
        DbaseConnector theConnector = DbaseConnector.Instance(mContext, null);
        // A version of -1 or less means no thumbnail is stored; otherwise the id and version form
        // the cache key, and the image is used only if ScoutCache already holds it.
        int tn_version = theConnector.loadThumbnail(feedItem.COMMON_INT_ID);
        if (tn_version > -1) {
            String bmp_key = DbaseStrings.convertKeyToCacheKey(feedItem.COMMON_INT_ID, tn_version);
            ScoutCache scoutCache = ScoutCache.Instance();
            if (scoutCache.isImageCached(bmp_key)) {
                Bitmap bmp = scoutCache.loadBitmap(bmp_key);
                tnImage = new BitmapDrawable(mContext.getResources(),bmp);
            }
        }
        if (tnImage != null) {
            customViewHolder.thumbnail.setVisibility(View.VISIBLE);
            customViewHolder.thumbnail.setImageDrawable(tnImage);
            customViewHolder.thumbnail.setTag(customViewHolder);
            customViewHolder.thumbnail.setOnClickListener(clickListener);
        }
        else {
            // Hiding the view when no image is found stops a recycled holder from still showing
            // the previous draft's thumbnail. For example, a version of -1 leaves tnImage null and
            // lands here.
            customViewHolder.thumbnail.setVisibility(View.GONE);
        }

        customViewHolder.delButton.setTag(customViewHolder);
        customViewHolder.delButton.setOnClickListener(delClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomViewHolder holder = (CustomViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            // The id, not the position, goes to the listener, so it stays valid if the list is
            // reloaded afterwards.
            mListener.onItemClick(v,feedItemList.get(position).COMMON_INT_ID);
        }
    };


    View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomViewHolder holder = (CustomViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            // Stored in the field because the dialog's callbacks run later and read it from there.
            toBeDeleted = feedItemList.get(position).COMMON_INT_ID;
            delDraft();
        }
    };


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView type;
        ImageView thumbnail;
        ImageButton delButton;

        public CustomViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.type = (TextView) view.findViewById(R.id.type);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.delButton = (ImageButton) view.findViewById(R.id.delButton);
        }
    }

    private static int dlgId=100;
    private static int dlgOk=1;
    private static int dlgCancel=-1;

    void delDraft() {
        // The Ok handler checks this weak reference and leaves the database and list untouched if
        // the context has been collected; the dialog is dismissed either way.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(mContext);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Confirm Delete")
            .setCancelable(false)
            .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    Context context = contextWeakReference.get();
                    if (context != null) {
                        DbaseConnector theConnector = DbaseConnector.Instance(context, null);
                        theConnector.deleteDraft(toBeDeleted);
                        BlackoutEvents.logEventDelete(context);
                        toBeDeleted = -1;
                        // A new list object replaces the old one instead of one item being
                        // removed, so every position is recomputed from the database.
                        feedItemList = theConnector.loadDrafts();
                        // now let the datasource recalculate its size
                        if (emptyView != null && emptyView.get() != null) {
                            emptyView.get().setVisibility(feedItemList.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }
                    dialog.dismiss();
                }
            }
        )
        .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        toBeDeleted = -1;
                        dialog.cancel();
                    }
                }
        );
        AlertDialog theDialog = alertDialogBuilder.create();
        // Not cancelable on both builder and dialog, so Back or a tap outside cannot close it;
        // only the Ok or Cancel button ends it.
        theDialog.setCancelable(false);
        theDialog.show();
    }
}
