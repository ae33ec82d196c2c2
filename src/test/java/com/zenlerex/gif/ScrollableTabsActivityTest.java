/*
 * Robolectric checks of the activity that need no network: the tab count and labels, the download
 * folder, and the Categories grid, whose cells come from resources. Each test builds a fresh
 * activity after the @Before hook has replaced the static API url.
 */
package com.zenlerex.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlerex.gif.fragments.TenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScrollableTabsActivityTest {

    /**
     * Runs before each test, so the static url is replaced before any activity starts.
     */
    @Before
    public void pointTheAppAtThisMachine() {
        // These jobs need no GIF API: a closed local port keeps the grids' calls off the network.
        ScrollableTabsActivity.API_BASE_URL = "http://localhost:1/v1/";
    }

    @Test
    public void startShowsTabsAndMakesDownloadFolder() {
        ScrollableTabsActivity activity = Robolectric.setupActivity(ScrollableTabsActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        String[] titles = {"Trending", "Memes", "Music", "Categories"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Path is set only in onCreate, so this also proves that setupActivity ran it.
        assertTrue(new File(ScrollableTabsActivity.Path).isDirectory());
    }

    @Test
    public void categoriesTabShowsLabelledCellsColouredByPositionModuloFive() {
        ScrollableTabsActivity activity = Robolectric.setupActivity(ScrollableTabsActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // ViewPager builds only the current page and its neighbours, so TenFragment at position 3
        // exists only after this move.
        pager.setCurrentItem(3);
        // Running queued main-thread work finishes the fragment transaction and the grid's layout
        // before any views are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = null;
        // If no TenFragment is found, grid stays null and the asserts below throw a
        // NullPointerException.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TenFragment) grid = f.getView().findViewById(R.id.rv_trending);
        }
        String[] names = activity.getResources().getStringArray(R.array.array_category);
        int[] colors = activity.getResources().getIntArray(R.array.gif_category_colors);
        assertEquals(names.length, grid.getAdapter().getItemCount());
        // Passes only if every category cell is laid out at once, so the loop below checks all of
        // them.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(cell);
            assertEquals(names[position], ((TextView) cell.findViewById(R.id.tv_category)).getText().toString());
            ColorDrawable background = (ColorDrawable) cell.findViewById(R.id.iv_sticker).getBackground();
            // Example: position 7 expects colors[2], the same colour as position 2.
            assertEquals(colors[position % 5], background.getColor());
        }
    }
}
