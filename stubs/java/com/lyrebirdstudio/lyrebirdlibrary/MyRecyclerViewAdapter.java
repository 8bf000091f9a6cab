// Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary): a strip of filter
// thumbnails that marks the selected one and reports taps.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private final int[] thumbs;
    private final RecyclerAdapterIndexChangedListener indexListener;
    private SelectedIndexChangedListener selectedListener;
    private final int colorRes;
    private final int selectedColorRes;
    private final int sizeDp;
    private int selectedIndex = 0;

    public interface RecyclerAdapterIndexChangedListener {
        void onIndexChanged(int index);
    }

    public interface SelectedIndexChangedListener {
        void selectedIndexChanged(int index);
    }

    /** sizeDp is the side of a thumbnail; the last argument is not used here. */
    public MyRecyclerViewAdapter(int[] thumbs, RecyclerAdapterIndexChangedListener listener, int colorRes,
                                 int selectedColorRes, int sizeDp, boolean unused) {
        this.thumbs = thumbs;
        this.indexListener = listener;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.sizeDp = sizeDp;
    }

    public void setSelectedIndexChangedListener(SelectedIndexChangedListener listener) {
        this.selectedListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = (int) (sizeDp * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        int pad = size / 12;
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selectedIndex;
                selectedIndex = index;
                notifyItemChanged(old);
                notifyItemChanged(index);
                indexListener.onIndexChanged(index);
                if (selectedListener != null) {
                    selectedListener.selectedIndexChanged(index);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(thumbs[position]);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), position == selectedIndex ? selectedColorRes : colorRes));
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }
}
