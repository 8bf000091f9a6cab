/*
 * Lists every entry of the app's save folder, sorts the list by last-modified time and shows it in
 * a grid of square thumbnails one third of the screen width wide; the empty notice is toggled from
 * the same list.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the pictures saved in Constant.appFolderName below external storage, newest first, or a
 * notice when there are none.
 */
public class CreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        // listFiles gives null when the folder is missing, is not a directory or an I/O error
        // occurs, which is treated as no pictures.
        File[] files = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles();
        List<File> images = new ArrayList<>();
        if (files != null) {
            images.addAll(Arrays.asList(files));
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped so the larger timestamp sorts first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Thumbnail side in pixels, also the size asked of the decoder: a 1080 px wide screen
        // gives 360 px.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.creation_grid);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused; the layout resource 0 passed to the adapter is never
                // inflated because getView builds the view itself.
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(ImageUtility.decodeBitmapFromFile(getItem(position).getPath(), size));
                return view;
            }
        });
        findViewById(R.id.creation_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
