/*
 * Binds a shared list of GIF entries to grid cells and asks for the next page when the last cell
 * is bound. Each cell gets a background color from the first five gif_category_colors entries,
 * then Glide loads the entry's preview URL over it. The fragment owns the list: it appends pages
 * to it and calls notifyDataChanged, which refreshes the grid and clears isLoading. isLoading and
 * isMoreDataAvailable together gate the load-more callback, so only one page request is pending at
 * a time and none starts after an empty page.
 */
package com.zenlerex.gif.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenlerex.gif.Models.Data;
import com.zenlerex.gif.R;
import com.zenlerex.gif.common.PlaceHolderDrawableHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomRecyclerAdapter.MyViewholder> {
    Context activity;
    /**
     * Public and static so a fragment can wrap a tapped cell's view in a new holder and reach that
     * cell's progress bar.
     */
    public static  class MyViewholder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        ImageView imageView;
        public MyViewholder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_trending);
            progressBar=itemView.findViewById(R.id.progressBar);
        }
    }
    /**
     * Colors are read once in the constructor; binding indexes only the first five, so the
     * resource needs at least five entries.
     */
    int[] array;


    ArrayList<Data> data;
    /**
     * The caller's list reference is kept, so items the caller adds show up after
     * notifyDataChanged.
     */
    public CustomRecyclerAdapter(Context activity, ArrayList<Data> data) {
        this.activity=activity;
        this.data=data;
        Resources res = activity.getResources();
        array = res.getIntArray(R.array.gif_category_colors);

    }

    @Override
    public CustomRecyclerAdapter.MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView= LayoutInflater.from(activity).inflate(R.layout.image_trending,parent,false);
        return new CustomRecyclerAdapter.MyViewholder(itemView);
    }
    /**
     * Stays true from a load-more call until notifyDataChanged or setLoading(false), which blocks
     * repeat requests for the same page.
     */
    boolean isLoading = false;
    /**
     * The fragment sets this to false on an empty page; nothing in this class sets it back to
     * true.
     */
    boolean isMoreDataAvailable = true;
    @Override
    public void onBindViewHolder(CustomRecyclerAdapter.MyViewholder holder, int position) {
        // Fires while binding the last item: with 25 items, position 24 passes 24 >= 24 and
        // position 23 does not.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Both branches equal array[position % 5], so position 3 uses array[3], position 7 uses
        // array[2], and the colors repeat every five cells.
        if (position <= 4) {
            holder.imageView.setBackgroundColor(array[position]);
        } else {
            holder.imageView.setBackgroundColor(array[position % 5]);
        }
        try {
            // An entry without images or preview_gif throws here; the catch prints the error and
            // the cell keeps its background color. ALL caches both the downloaded data and the
            // resized result on disk.
            Glide.with(activity).load(data.get(position).images.preview_gif.url)
               .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(holder.imageView);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This is the live size of the shared list, so it changes as soon as the fragment appends,
        // even before notifyDataChanged.
        return data.size();
    }
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    /**
     * Stays null until setLoadMoreListener is called; while it is null, the bind-time trigger
     * never fires.
     */
    OnLoadMoreListener loadMoreListener;
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        // isLoading resets here after a load, or through setLoading(false) after a failed one;
        // skipping both stops all later onLoadMore calls.
        isLoading = false;
    }
}
