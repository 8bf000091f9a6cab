/*
 * Binds a list of AdsDataGetSet items to grid cells that each show a network-loaded icon and an
 * app name. getView reuses a recycled row when one is passed in, reading its cached views from a
 * holder stored in the row tag, and inflates a new row only when none is given. Icons are fetched
 * through the shared Volley image loader held by AppController. The context passed in must be an
 * Activity, because the inflater is taken from it.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bramerel.collage.cas.maker.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {
    Context context;
    ArrayList<AdsDataGetSet> data = new ArrayList<AdsDataGetSet>();
    private int layoutResourceId;


    public AdsGridAdapter(Context context, int layoutResourceId,
                          ArrayList<AdsDataGetSet> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        RecordHolder holder = null;
        if (row == null) {
            // The cast throws ClassCastException if the adapter was built with a non-Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.appIcon = row.findViewById(R.id.appicon);
            holder.txtGridAppName = row.findViewById(R.id.txt_grid_appname);
            // A TextView must be selected for a marquee ellipsize, if the item layout sets one, to
            // scroll the name.
            holder.txtGridAppName.setSelected(true);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Indexes the same list that was handed to the superclass, so the positions match
        // getCount.
        AdsDataGetSet item = data.get(position);
        // shared Volley image loader from the app controller
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.appIcon.setImageUrl(item.getApp_icon(), imageLoader);
        holder.txtGridAppName.setText(item.getApp_name());
        return row;

    }

    /**
     * Caches the two child views per inflated row so findViewById runs once per row, not once per
     * bind.
     */
    private class RecordHolder {
        NetworkImageView appIcon;
        TextView txtGridAppName;
    }
}
