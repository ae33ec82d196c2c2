/*
 * Shows a paged two-column grid of GIF search results for "music" and shares the full-size GIF of
 * a tapped cell. onCreateView hands the shared data list to CustomRecyclerAdapter, and Apicall(0)
 * fetches the first page. When the adapter binds the last cell it calls back, and loadmore
 * requests the next page at offset data.size(). Each page is appended to that same list, followed
 * by notifyDataChanged, which reopens the adapter's load gate. A tap stores the position and a
 * holder for the cell in k and myViewholder; MyDownloadTask copies both, downloads the original
 * GIF to a file and opens a share chooser.
 */
package com.zenlerex.gif.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlerex.gif.Interfaces.Retrofitcall;
import com.zenlerex.gif.Models.Data;
import com.zenlerex.gif.Models.MainModel;
import com.zenlerex.gif.R;
import com.zenlerex.gif.ScrollableTabsActivity;
import com.zenlerex.gif.adapter.CustomRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EightFragment extends Fragment {
    /**
     * Counts successful page responses; it is only logged, because paging uses data.size()
     * instead.
     */
    int pagecall=0;
    /**
     * Holder for the most recently tapped cell, copied by the next MyDownloadTask when it is
     * created.
     */
    CustomRecyclerAdapter.MyViewholder myViewholder;
    ImageView iv_loader;
    /**
     * The same list object the adapter displays: responses append to it, and the download task
     * reads the tapped entry from it.
     */
    ArrayList<Data> data;
    CustomRecyclerAdapter customRecyclerAdapter;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager mLayoutManager;
    MainModel mainmodel;
    public EightFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_one, container, false);
        iv_loader=v.findViewById(R.id.iv_loader);
        mainmodel = new MainModel();
        data = new ArrayList<>();

        // The adapter gets the list before any data arrives, so the grid starts empty and fills
        // after notifyDataChanged.
        customRecyclerAdapter=new CustomRecyclerAdapter(getActivity(),data);
        customRecyclerAdapter.setLoadMoreListener(new CustomRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the request until after the current bind instead of starting it
                // inside onBindViewHolder; recyclerView is assigned below but is set before any
                // cell is bound.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With 25 items loaded, the next request asks for offset 25.
                        int index = data.size();
                        //Load more data for recyclerview
                        loadmore(index);

                    }
                });
            }
        });
        recyclerView = v.findViewById(R.id.rv_trending);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes don't force it to re-measure itself.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, cells are not moved between columns to fill holes left by cells of
        // different heights.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tap detection reuses the click-listener class nested in TenFragment; its callback passes
        // the tapped view and its position.
        recyclerView.addOnItemTouchListener(new TenFragment.RecyclerItemClickListener(getActivity(),new TenFragment.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A new holder over the tapped view finds the same progress bar by
                // R.id.progressBar that the bound holder uses.
                myViewholder=new CustomRecyclerAdapter.MyViewholder(view);
                k=position;
                // The task copies k and myViewholder when made, so each tap keeps its own.
                new MyDownloadTask().execute();
            }
        }));
        recyclerView.setAdapter(customRecyclerAdapter);
        // The loader stays visible until the first successful response; onFailure leaves it showing.
        showLoader();
        // Offset 0 asks for the first page; later pages come from loadmore.
        Apicall(0);
        return v;
    }



    /**
     * Shows iv_loader and loads the raw loader resource into it; only a successful first page in
     * Apicall hides it again.
     */
    private void showLoader(){
        iv_loader.setVisibility(View.VISIBLE);
        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(iv_loader);
        Glide.with(getActivity())
                .load(R.raw.loader)
                .into(gifImage);
    }

    /**
     * Fetches the first page. A new Retrofit client with the Gson converter is built on every
     * call, and the request runs asynchronously with its callbacks on the main thread.
     */
    private void Apicall(int offset){
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ScrollableTabsActivity.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Retrofitcall api = retrofit.create(Retrofitcall.class);
        Call<MainModel> call = api.search("music",offset,"YOUR_GIPHY_API_KEY");
        call.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                // An error status, such as rate limiting, has no body: it is a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                iv_loader.setVisibility(View.GONE);
                // New items are appended, so any items already in the list are kept.
                data.addAll(response.body().data);
                // Refreshes the grid and clears the adapter's isLoading flag.
                customRecyclerAdapter.notifyDataChanged();
                pagecall++;
            }
            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                // There is no retry here: after a failed first page, the list stays empty, no cell
                // is bound, and the load-more trigger cannot fire.
                Log.i("response","fail");
            }
        });
    }
    /**
     * Requests the page that starts at offset; the callback appends a non-empty page or ends
     * paging on an empty one.
     */
    private void loadmore(final int offset) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ScrollableTabsActivity.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Retrofitcall api = retrofit.create(Retrofitcall.class);
        Call<MainModel> call = api.search("music",offset,"YOUR_GIPHY_API_KEY");
        call.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                // An error status, such as rate limiting, has no body: it is a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The counter is incremented before the empty check, so an empty last page is
                // counted too.
                pagecall++;
                // An empty page means the end, and setMoreDataAvailable(false) stops all later
                // onLoadMore calls from this adapter.
                if (response.body().data.size()>0){
                    data.addAll(response.body().data);}
                else{
                    customRecyclerAdapter.setMoreDataAvailable(false);
                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_LONG).show();
                }
                Log.e("data",data.get(0).images.original.url);
                Log.e("page",""+pagecall);
                // Runs for empty and non-empty pages alike, so isLoading is cleared either way.
                customRecyclerAdapter.notifyDataChanged();
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                Log.i("response","fail");
                // Lets the next bind of the last item ask for this page again.
                customRecyclerAdapter.setLoading(false);
            }
        });
    }
    /**
     * Position of the last tap, read by the next MyDownloadTask when it is created.
     */
    int k;

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the network and file work stay off the main thread.
     */
    public class MyDownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Millisecond timestamp used as the file name; onPostExecute rebuilds the same path from
         * it, so 1234 gives Path + "/1234.gif".
         */
        Long startTime;
        // Taken when the task is made, so a later tap can't change this task's item or progress bar.
        final int k = EightFragment.this.k;
        final CustomRecyclerAdapter.MyViewholder myViewholder = EightFragment.this.myViewholder;
        /**
         * Set only after the file has been written and closed.
         */
        boolean saved;
        @Override
        protected void onPreExecute() {
            //show progress bar
            myViewholder.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // download the selected gif to a file
            try {
                //managing files
                URL url = new URL(data.get(k).images.original.url);
                startTime = System.currentTimeMillis();
                File file = new File(ScrollableTabsActivity.Path + "/" + startTime + ".gif");
                // Creates the empty file first; a false return for an existing file is ignored,
                // and the stream below overwrites that file.
                file.createNewFile();
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // The whole GIF is collected in memory, so the file is opened only after the
                // download has finished.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                int current = 0;
                byte[] buffer = new byte[50];
                // read returns the size of each chunk, at most 50 bytes, or -1 at end of stream,
                // and only that many bytes are copied.
                while ((current = bis.read(buffer, 0, buffer.length)) != -1) {
                    content.write(buffer, 0, current);
                }
                bis.close();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(content.toByteArray());
                } finally {
                    fos.close();
                }
                saved = true;
            } catch (IOException e) {
                // After a caught IOException, saved stays false and onPostExecute shares nothing.
                Log.d("ImageManager", "Error: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //hide progress bar
            myViewholder.progressBar.setVisibility(View.INVISIBLE);
            if (!saved) {
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            //share Gif
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // A wildcard image type lets any app that accepts images appear in the chooser.
            shareIntent.setType("image/*");
            String fileName = ScrollableTabsActivity.Path + "/" + startTime + ".gif";
            // Points the share at the same path doInBackground wrote, as a file Uri.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
            // Asks the user to pick the receiving app each time, with "Share Image!" as the
            // chooser title.
            getContext().startActivity(Intent.createChooser(shareIntent, "Share Image!"));
        }
    }
}
