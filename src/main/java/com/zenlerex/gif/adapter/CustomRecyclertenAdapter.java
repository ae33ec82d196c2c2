/*
 * Shows a fixed set of categories as grid cells, each with an animated GIF and a text label.
 * Position n pairs array_category_url[n] with array_category[n], and the cell count comes from the
 * URL array alone. Backgrounds cycle through the first five gif_category_colors entries, and Glide
 * then loads the category GIF over the color.
 */
package com.zenlerex.gif.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerex.gif.R;
import com.bumptech.glide.Glide;

public class CustomRecyclertenAdapter extends RecyclerView.Adapter<CustomRecyclertenAdapter.MyViewholder> {
    Activity activity;
    /**
     * Holds the sticker image view and the category label view of one inflated image_sticker cell.
     */
    class MyViewholder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_category;
        public MyViewholder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_sticker);
            tv_category=itemView.findViewById(R.id.tv_category);
        }
    }
    /**
     * This array runs parallel to array_category_url: label n belongs to URL n, so the two must be
     * in the same order.
     */
    String[] array_category;
    String[] array_category_url;
    /**
     * Only the first five colors are used, so gif_category_colors needs at least five entries.
     */
    int[] array;
    /**
     * Both arrays are kept as passed; getItemCount reads only the URL array, so the label array
     * must be at least as long.
     */
    public CustomRecyclertenAdapter(Activity activity, String[] array_category, String[] array_category_url) {
        this.activity=activity;
        this.array_category=array_category;
        this.array_category_url=array_category_url;
        Resources res = activity.getResources();
        array = res.getIntArray(R.array.gif_category_colors);

    }

    @Override
    public CustomRecyclertenAdapter.MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView= LayoutInflater.from(activity).inflate(R.layout.image_sticker,parent,false);
        return new CustomRecyclertenAdapter.MyViewholder(itemView);
    }
    boolean isLoading = false;
    boolean isMoreDataAvailable = true;
    @Override
    public void onBindViewHolder(CustomRecyclertenAdapter.MyViewholder holder, int position) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Colors repeat every five cells, so position 6 gets array[1] and position 2 gets
        // array[2].
        if (position <= 4) {
            holder.imageView.setBackgroundColor(array[position]);
        } else {
           holder.imageView.setBackgroundColor(array[position % 5]);
        }
        try {
            // asGif makes Glide decode the URL as an animated GIF, so the cell plays it instead of
            // showing a still image.
            Glide.with(activity).load(array_category_url[position])
                    .asGif()
                    .into(holder.imageView);
            // The label is set after the image request, so if the label array is too short, the
            // index error goes to the catch and only the label is skipped.
            holder.tv_category.setText(array_category[position]);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The URL array alone sets the number of cells.
        return array_category_url.length;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    OnLoadMoreListener loadMoreListener;
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        isLoading = false;
    }
}
