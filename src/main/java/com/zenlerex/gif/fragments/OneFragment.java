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

/**
 * Trending tab: the API's trending GIFs, paged by offset; tapping an item downloads and shares it.
 */
public class OneFragment extends Fragment {
    int pagecall=0;
    CustomRecyclerAdapter.MyViewholder myViewholder;
    ImageView iv_loader;
    ArrayList<Data> data;
    CustomRecyclerAdapter customRecyclerAdapter;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager mLayoutManager;
    MainModel mainmodel;
    public OneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_one, container, false);
        mainmodel = new MainModel();
        data = new ArrayList<>();
        iv_loader=v.findViewById(R.id.iv_loader);

        customRecyclerAdapter=new CustomRecyclerAdapter(getActivity(),data);
        customRecyclerAdapter.setLoadMoreListener(new CustomRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = data.size();
                        loadmore(index);

                    }
                });
            }
        });
        recyclerView = v.findViewById(R.id.rv_trending);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new TenFragment.RecyclerItemClickListener(getActivity(),new TenFragment.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                myViewholder=new CustomRecyclerAdapter.MyViewholder(view);
                k=position;
                new MyDownloadTask().execute();

            }
        }));
        recyclerView.setAdapter(customRecyclerAdapter);
        showLoader();
        Apicall(0);
        return v;
    }

    private void showLoader(){
        iv_loader.setVisibility(View.VISIBLE);
        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(iv_loader);
        Glide.with(getActivity())
                .load(R.raw.loader)
                .into(gifImage);
    }

    private void Apicall(int offset){
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ScrollableTabsActivity.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Retrofitcall api = retrofit.create(Retrofitcall.class);
        Call<MainModel> call = api.trending(offset,"YOUR_GIPHY_API_KEY");
        call.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                // An error status, such as rate limiting, has no body: it is a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                iv_loader.setVisibility(View.GONE);
                data.addAll(response.body().data);
                customRecyclerAdapter.notifyDataChanged();
                pagecall++;
            }
            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                Log.i("response","fail");
            }
        });
    }
    private void loadmore(final int offset) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ScrollableTabsActivity.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Retrofitcall api = retrofit.create(Retrofitcall.class);
        Call<MainModel> call = api.trending(offset,"YOUR_GIPHY_API_KEY");
        call.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                // An error status, such as rate limiting, has no body: it is a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                pagecall++;
                if (response.body().data.size()>0){
                data.addAll(response.body().data);}
                else{
                    customRecyclerAdapter.setMoreDataAvailable(false);
                    Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_LONG).show();
                }
                Log.e("data",data.get(0).images.original.url);
                Log.e("page",""+pagecall);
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
    int k;
    public class MyDownloadTask extends AsyncTask<Void, Void, Void> {
        Long startTime;
        // Taken when the task is made, so a later tap can't change this task's item or progress bar.
        final int k = OneFragment.this.k;
        final CustomRecyclerAdapter.MyViewholder myViewholder = OneFragment.this.myViewholder;
        boolean saved;
        @Override
        protected void onPreExecute() {
            myViewholder.progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(data.get(k).images.original.url);
                startTime = System.currentTimeMillis();
                File file = new File(ScrollableTabsActivity.Path + "/" + startTime + ".gif");
                file.createNewFile();
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                int current = 0;
                byte[] buffer = new byte[50];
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
                Log.d("ImageManager", "Error: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            myViewholder.progressBar.setVisibility(View.INVISIBLE);
            if (!saved) {
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String fileName = ScrollableTabsActivity.Path + "/" + startTime + ".gif";
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
            getContext().startActivity(Intent.createChooser(shareIntent, "Share Image!"));
        }
    }
}
