/*
 * Creates a GIF folder on external storage and stores its absolute path in the static Path. It
 * then fills a ViewPager with four tabs, each built on demand by position. Both statics are shared
 * with other classes, and tests overwrite API_BASE_URL before starting the activity.
 */
package com.zenlerex.gif;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenlerex.gif.fragments.EightFragment;
import com.zenlerex.gif.fragments.FiveFragment;
import com.zenlerex.gif.fragments.OneFragment;
import com.zenlerex.gif.fragments.TenFragment;

import java.io.File;

/**
 * Launcher: the GIF tabs in a ViewPager. Downloads are saved under Path, made here at start; the
 * fragments call the GIF API at API_BASE_URL.
 */
public class ScrollableTabsActivity extends FragmentActivity {
    /**
     * Null until the first onCreate runs; tests compare a shared file's parent folder with it.
     */
    public static String Path;
    public static String API_BASE_URL = "https://api.giphy.com/v1/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);
        File folder = new File(Environment.getExternalStorageDirectory(), "GIF");
        // The boolean result is not checked, since a folder that already exists, the case on every
        // later start, also returns false.
        folder.mkdirs();
        Path = folder.getAbsolutePath();

        // titles sets the tab count and labels, and getItem's cases follow the same order;
        // position 3 or higher gives TenFragment.
        final String[] titles = {"Trending", "Memes", "Music", "Categories"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for
        // that position, so each case builds at most one instance per position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new OneFragment();
                    case 1: return new FiveFragment();
                    case 2: return new EightFragment();
                    default: return new TenFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
