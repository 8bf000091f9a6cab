/*
 * Fills a grid from a MediaStore query of image file paths and keeps a selection list that the
 * adapter draws as inset cells. Photo taps go through onPhotoClick, which either hands one path on
 * at once in single mode or toggles it in selectedPaths. The OK button passes the whole selection
 * through handOn, which clears it before calling the listener. loadPhotos reruns whenever the
 * fragment is shown again after being hidden, and it prunes selections that are no longer listed.
 */
package com.bramerel.collage.cas.maker.gallerylib;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;

import java.util.ArrayList;

/**
 * The device's photos, newest first, in a grid. Taps select up to MAX_SELECTED photos (one tap
 * hands a single photo on at once in single mode); OK hands the selection to the listener.
 */
public class GalleryFragment extends Fragment {
    public static final int MAX_SELECTED = 9;

    public interface GalleryListener {
        void onGalleryOkImageArray(String[] paths);

        void onGalleryCancel();
    }

    /**
     * Read by CollageHelper's listener to choose the scrapbook mode; nothing in this class sets
     * it.
     */
    public boolean isScrapBook;
    boolean collageSingleMode;
    GalleryListener galleryListener;
    final ArrayList<String> photoPaths = new ArrayList<>();
    final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * With the default sizeOf, LruCache counts entries, so at most 60 decoded thumbnails stay in
     * memory and the least recently used is evicted first.
     */
    final LruCache<String, Bitmap> thumbCache = new LruCache<>(60);
    GridView gridView;
    BaseAdapter adapter;

    public void setCollageSingleMode(boolean singleMode) {
        collageSingleMode = singleMode;
        // A selection made in the other mode is dropped so it never carries over, and the redraw
        // removes its inset marks.
        selectedPaths.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public boolean isCollageSingleMode() {
        return collageSingleMode;
    }

    public void setGalleryListener(GalleryListener listener) {
        galleryListener = listener;
    }

    public void onBackPressed() {
        if (galleryListener != null) galleryListener.onGalleryCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);
        gridView = view.findViewById(R.id.gallery_grid);
        adapter = new BaseAdapter() {
            public int getCount() {
                return photoPaths.size();
            }

            public Object getItem(int position) {
                return photoPaths.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.color.colorPrimary);
                }
                // The height equals the grid's column width, so every cell is square; Math.max
                // keeps it at least 1 px while the column width is not yet positive.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(1, ((GridView) parent).getColumnWidth())));
                String path = photoPaths.get(position);
                Bitmap thumb = thumbCache.get(path);
                if (thumb == null) {
                    // Decodes at most 200 px on the longer side. A file that fails to decode is
                    // not cached, so it is tried again each time its cell is drawn, and the cell
                    // shows only its background colour.
                    thumb = ImageUtility.decodeBitmapFromFile(path, 200);
                    if (thumb != null) thumbCache.put(path, thumb);
                }
                imageView.setImageBitmap(thumb);
                // Selected photos are inset by 12 px, so the background colour shows around them
                // as a frame.
                int pad = selectedPaths.contains(path) ? 12 : 0;
                imageView.setPadding(pad, pad, pad, pad);
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onPhotoClick(photoPaths.get(position));
            }
        });
        view.findViewById(R.id.gallery_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!selectedPaths.isEmpty()) handOn(selectedPaths.toArray(new String[0]));
            }
        });
        view.findViewById(R.id.gallery_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadPhotos();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // CollageHelper re-shows the hidden fragment instead of recreating it, so the list is
        // reloaded here; adapter is null only before onCreateView.
        if (!hidden && adapter != null) loadPhotos();
    }

    void onPhotoClick(String path) {
        if (collageSingleMode) {
            handOn(new String[]{path});
            return;
        }
        // remove returns true for a path that is already selected, which deselects it. Otherwise
        // the path is added only while fewer than MAX_SELECTED are chosen, so with 9 selected a
        // tap on a tenth photo does nothing.
        if (!selectedPaths.remove(path) && selectedPaths.size() < MAX_SELECTED) selectedPaths.add(path);
        adapter.notifyDataSetChanged();
    }

    void handOn(String[] paths) {
        // Clearing before the listener runs means the gallery shows no selection when it is opened
        // again.
        selectedPaths.clear();
        adapter.notifyDataSetChanged();
        if (galleryListener != null) galleryListener.onGalleryOkImageArray(paths);
    }

    void loadPhotos() {
        photoPaths.clear();
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) photoPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Drops selected paths that the query no longer returns, for example images deleted since
        // the last load.
        selectedPaths.retainAll(photoPaths);
        adapter.notifyDataSetChanged();
    }
}
