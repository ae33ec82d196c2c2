package com.zenlerex.gif.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zenlerex.gif.Models.Data;
import com.zenlerex.gif.R;
import com.zenlerex.gif.ScrollableTabsActivity;
import com.zenlerex.gif.fragments.GifTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.GiphyStub;

/**
 * The app's start, left out of the plain test run: serves a folder of GIFs (-Dgifs, stubs/gifs by
 * default) with the GIF API stand-in, points the app at it, opens ScrollableTabsActivity under
 * Robolectric and prints what the screen shows. mvn test -Dtest=StartApp [-Dgifs=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = GiphyStub.start(0, new File(System.getProperty("gifs", "stubs/gifs")));
        ScrollableTabsActivity.API_BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/v1/";
        ScrollableTabsActivity activity = Robolectric.setupActivity(ScrollableTabsActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView grid = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.rv_trending);
        GifTabsTest.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        server.stop(0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println((i == pager.getCurrentItem() ? "[" : " ") + pager.getAdapter().getPageTitle(i)
                    + (i == pager.getCurrentItem() ? "]" : " "));
        }
        System.out.println(grid.getAdapter().getItemCount() + " cells");
        for (Data item : ((CustomRecyclerAdapter) grid.getAdapter()).data) {
            System.out.println("  " + item.images.preview_gif.url);
        }
    }
}
