/*
 * Shows a category list next to a sticker grid, both built in onCreateView. The shared category
 * field links them: a category tap swaps in a row of STICKERS, and the grid adapter reads whatever
 * row is current. A sticker tap reports just that one resource id through onGalleryOkSingleImage,
 * and Cancel goes through backtrace to onGalleryCancel. Every listener call is skipped while no
 * listener is set.
 */
package com.bramerel.collage.cas.maker.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bramerel.collage.cas.maker.R;

/**
 * Lists the sticker categories of NavigationDrawerListAdapter and a grid of the chosen category's
 * stickers. A tap on a sticker hands its resource id to the listener; Cancel and Back close it.
 */
public class StickerGalleryFragment extends Fragment {

    public interface StickerGalleryListener {
        void onGalleryOkSingleImage(int resId);

        void onGalleryOkImageArray(int[] resIds);

        void onGalleryCancel();
    }

    /** Row i holds the stickers of category i of NavigationDrawerListAdapter, its icon first. */
    static final int[][] STICKERS = {
            {R.drawable.emoji_001, R.drawable.emoji_002, R.drawable.emoji_003},
            {R.drawable.emoji_026, R.drawable.emoji_027, R.drawable.emoji_028},
            {R.drawable.animal_001, R.drawable.animal_002, R.drawable.animal_003},
            {R.drawable.love_006, R.drawable.love_007, R.drawable.love_008},
            {R.drawable.pumpkin_001, R.drawable.pumpkin_002, R.drawable.pumpkin_003},
            {R.drawable.bird_012, R.drawable.bird_013, R.drawable.bird_014},
            {R.drawable.kitty_007, R.drawable.kitty_008, R.drawable.kitty_009}};

    StickerGalleryListener galleryListener;
    int totalImage;
    /**
     * The grid starts on the first category; the field is replaced, not copied, on each category
     * tap.
     */
    int[] category = STICKERS[0];

    public void setGalleryListener(StickerGalleryListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    /** The number of stickers already placed. */
    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }

    public void backtrace() {
        if (galleryListener != null)
            galleryListener.onGalleryCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_gallery, container, false);
        ListView categoryList = view.findViewById(R.id.sticker_category_list);
        GridView grid = view.findViewById(R.id.sticker_grid);
        // 72 dp converted to pixels, for example 144 px at density 2, used for both sides of every
        // grid cell.
        final int size = (int) (72 * getResources().getDisplayMetrics().density);
        final BaseAdapter gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return category.length;
            }

            @Override
            public Object getItem(int position) {
                return category[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    // Layout params are set only on new views, because recycled ones already have
                    // the same fixed size.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                imageView.setImageResource(category[position]);
                return imageView;
            }
        };
        categoryList.setAdapter(new NavigationDrawerListAdapter(getActivity()));
        categoryList.setOnItemClickListener((parent, v, position, id) -> {
            // The list position indexes STICKERS directly, so the category adapter must not show
            // more rows than STICKERS has, or the tap throws ArrayIndexOutOfBoundsException.
            category = STICKERS[position];
            // Makes the grid read getCount and getView again, now from the new row.
            gridAdapter.notifyDataSetChanged();
        });
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener((parent, v, position, id) -> {
            // category is read at tap time, so the id comes from the row currently shown.
            if (galleryListener != null)
                galleryListener.onGalleryOkSingleImage(category[position]);
        });
        view.findViewById(R.id.sticker_gallery_cancel).setOnClickListener(v -> backtrace());
        return view;
    }
}
