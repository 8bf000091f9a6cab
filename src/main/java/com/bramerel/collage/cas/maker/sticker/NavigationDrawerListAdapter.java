/*
 * Fills a navigation list with seven fixed rows, each pairing a sticker category name with its
 * icon drawable. getView inflates the row layout only when no recycled view is passed in. It
 * stores the row's text and image views in a ViewHolderItem kept as the view's tag. It then fills
 * both views from the two arrays at the same position.
 */
package com.bramerel.collage.cas.maker.sticker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.collage.cas.maker.R;

public class NavigationDrawerListAdapter extends BaseAdapter {

    Context context;
    /**
     * Parallel to imageResList: name i labels icon i, so both arrays must keep the same length and
     * order.
     */
    String[] nameList= {"Emoji 1","Emoji 2","Animal","Love","Pumpkin Emoji","Bird","Kitty Face"};
    int[] imageResList={R.drawable.emoji_001,R.drawable.emoji_026,R.drawable.animal_001,R.drawable.love_006,R.drawable.pumpkin_001,R.drawable.bird_012,R.drawable.kitty_007};

    public NavigationDrawerListAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        // The row count comes from imageResList, so a shorter nameList would throw
        // ArrayIndexOutOfBoundsException in getView.
        return imageResList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView=convertView;
        ViewHolderItem viewHolderItem=null;

        if(currentView==null){
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater layoutInflater=((Activity)context).getLayoutInflater();
            currentView=layoutInflater.inflate(R.layout.sticker_nav_list_item,parent,false);
            viewHolderItem=new ViewHolderItem();
            viewHolderItem.textViewItem=currentView.findViewById(R.id.nav_list_text);
            viewHolderItem.imageViewItem=currentView.findViewById(R.id.nav_list_image);
            currentView.setTag(viewHolderItem);
        }
        else {
            // A recycled row already carries the holder set when it was first inflated, so the
            // findViewById lookups are skipped.
            viewHolderItem=(ViewHolderItem)currentView.getTag();
        }

        viewHolderItem.textViewItem.setText(nameList[position]);
        viewHolderItem.imageViewItem.setImageDrawable(context.getResources().getDrawable(imageResList[position]));

        return currentView;
    }


    static class ViewHolderItem{
        TextView textViewItem;
        ImageView imageViewItem;
    }
}
