package com.bramerel.collage.cas.maker.pipcameralib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.collage.cas.maker.R;

/**
 * Adapter for the row of picture-in-picture choices; it tracks one selected position and reports
 * clicks to the listener set by setPipRcListener.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {
    private PipEntity[] mDataset;
    /**
     * Starts at 0, so the first item is drawn as selected before any click.
     */
    private int selectedItem = 0;
    PipRecyclerIndexChanged pipRecyclerIndexChanged;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is shown as an icon image
        public ImageView mImageView;
        public ViewHolder(View v) {
            super(v);
            mImageView=v.findViewById(R.id.pip_recycle_image_view);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is redrawn first so it loses its selected state; then the
                    // new one is redrawn to gain it.
                    notifyItemChanged(selectedItem);
                    // Resolves the position from the clicked view through the attached
                    // RecyclerView, so the adapter must be attached before any click arrives.
                    selectedItem= recylceView.getChildPosition(v);
                    notifyItemChanged(selectedItem);

                    // No null check: a listener must be set before the user can click, or this
                    // throws.
                    pipRecyclerIndexChanged.onIndexChanged(selectedItem);

                }
            });
        }
    }

    RecyclerView recylceView;
    // Provide a suitable constructor (depends on the kind of dataset)
    public RecycleAdapter(PipEntity[] myDataset) {
        mDataset = myDataset;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Keeps the RecyclerView so click handlers can map a view back to its position.
        recylceView=recyclerView;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public RecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_recycler_view_item, parent, false);



        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mImageView.setImageResource(mDataset[position].iconId);
        // Set on every bind so a recycled view never keeps the highlight of an earlier item.
        holder.itemView.setSelected(selectedItem == position);

    }

    @Override
    public int getItemCount()
    {
        return  mDataset.length;
    }

    public interface PipRecyclerIndexChanged
    {
        public void onIndexChanged(int i);
    }

    public void setPipRcListener(PipRecyclerIndexChanged i)
    {
        this.pipRecyclerIndexChanged=i;
    }

}
