/*
 * Robolectric tests that drive the real activity against a local GiphyStub server holding a
 * temporary catalog. start builds a catalog of 61 files from the stubs/gifs samples: memes-00 to
 * memes-29, music-00 to music-29, and dance.gif. It serves them on a free port and points
 * API_BASE_URL at it before creating the activity, and stop shuts the server after each test.
 * waitFor idles the main looper so that responses handed to the main thread get delivered, and tab
 * finds a tab's fragment by its exact class.
 */
package com.zenlerex.gif.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zenlerex.gif.R;
import com.zenlerex.gif.ScrollableTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.GiphyStub;

/** The network jobs, through the app as ScrollableTabsActivity joins it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GifTabsTest {
    /**
     * TemporaryFolder deletes the copied catalog after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File gifs;
    HttpServer server;
    ScrollableTabsActivity activity;

    @Before
    public void start() throws Exception {
        gifs = folder.newFolder();
        // Precondition: stubs/gifs must exist under the working directory and hold at least one
        // file, since the loop divides by samples.length.
        File[] samples = new File("stubs/gifs").listFiles();
        for (int i = 0; i < 30; i++) {
            for (String word : new String[] {"memes", "music"}) {
                // Samples are reused in turn; with 7 samples, memes-09 is a copy of samples[2].
                Files.copy(samples[i % samples.length].toPath(), new File(gifs, String.format("%s-%02d.gif", word, i)).toPath());
            }
        }
        // dance.gif sorts ahead of every memes- and music- name, so the trending catalog starts
        // with it.
        Files.copy(samples[0].toPath(), new File(gifs, "dance.gif").toPath());
        // Port 0 lets the system pick a free port, and the real one is read back from the server
        // address.
        server = GiphyStub.start(0, gifs);
        ScrollableTabsActivity.API_BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/v1/";
        activity = Robolectric.setupActivity(ScrollableTabsActivity.class);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Idles the main looper until done, or ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; done is checked before each round, so a
        // condition that is already true skips the wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work posted during the last sleep; a timeout does not fail here, so
        // the caller's asserts report it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Exact class match, not instanceof, because OneFragment extends FiveFragment and
            // would otherwise be returned for FiveFragment.class.
            if (fragment.getClass() == type) return type.cast(fragment);
        }
        // Null when the pager has not created that tab yet.
        return null;
    }

    static String name(String url) {
        // A url ending in /media/memes-23.gif gives memes-23.gif.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void trendingTabShowsTheWholeCatalogsFirstPage() throws Exception {
        OneFragment trending = tab(OneFragment.class);
        waitFor(() -> trending.data.size() > 0);
        assertEquals(25, trending.recyclerView.getAdapter().getItemCount());
        // Trending serves the sorted catalog: dance.gif, then memes-00 onward, so index 24 is
        // memes-23.
        assertEquals("dance.gif", name(trending.data.get(0).images.preview_gif.url));
        assertEquals("memes-23.gif", name(trending.data.get(24).images.preview_gif.url));
        assertEquals(View.GONE, trending.iv_loader.getVisibility());
    }

    @Test
    public void memesAndMusicTabsShowTheirFirstPage() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Memes at position 1 already exists as Trending's neighbour; moving to item 2 creates
        // Music.
        FiveFragment memes = tab(FiveFragment.class);
        EightFragment music = tab(EightFragment.class);
        waitFor(() -> memes.data.size() > 0 && music.data.size() > 0);
        assertEquals(25, memes.recyclerView.getAdapter().getItemCount());
        // The Memes tab holds only memes- files, so index 24 is memes-24.
        assertEquals("memes-24.gif", name(memes.data.get(24).images.preview_gif.url));
        assertEquals(View.GONE, memes.iv_loader.getVisibility());
        assertEquals(25, music.recyclerView.getAdapter().getItemCount());
        assertEquals("music-00.gif", name(music.data.get(0).images.original.url));
        assertEquals(View.GONE, music.iv_loader.getVisibility());
    }

    @Test
    public void bindingTheLastCellLoadsTheNextPageOnceUntilAnEmptyPage() throws Exception {
        FiveFragment memes = tab(FiveFragment.class);
        waitFor(() -> memes.data.size() > 0);
        // Binding the last cell is expected to request offset 25, and the 30 memes files leave 5
        // for it.
        memes.recyclerView.scrollToPosition(24);
        waitFor(() -> memes.data.size() > 25);
        int[] colors = activity.getResources().getIntArray(R.array.gif_category_colors);
        View last = memes.recyclerView.findViewHolderForAdapterPosition(24).itemView;
        // Example: 24 % 5 is 4, so the last cell's placeholder is the fifth colour.
        assertEquals(colors[24 % 5], ((ColorDrawable) last.findViewById(R.id.iv_trending).getBackground()).getColor());
        assertEquals(30, memes.data.size());
        assertEquals("memes-25.gif", name(memes.data.get(25).images.original.url));

        // Binding the new last cell asks for offset 30, whose empty page is expected to show the
        // toast.
        memes.recyclerView.scrollToPosition(29);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No More Data Available", ShadowToast.getTextOfLatestToast());
        memes.recyclerView.getAdapter().notifyDataSetChanged();
        // Rebinding reaches position 29 again; success means no second toast, so this wait runs
        // its full ten seconds.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(30, memes.data.size());
    }

    @Test
    public void anErrorStatusLeavesTheTabsUpAndPagingGoesOnAfterIt() throws Exception {
        FiveFragment memes = tab(FiveFragment.class);
        waitFor(() -> memes.data.size() > 0);
        String api = ScrollableTabsActivity.API_BASE_URL;
        // The appended segment sends every new request to a path outside the server's contexts,
        // which answers with a 404 status.
        ScrollableTabsActivity.API_BASE_URL = api + "missing/";
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        EightFragment music = tab(EightFragment.class);
        memes.recyclerView.scrollToPosition(24);
        // Waits for two "response" log entries, taken as Music's first page and Memes' offset-25
        // page failing.
        waitFor(() -> ShadowLog.getLogsForTag("response").size() >= 2);
        assertEquals(View.VISIBLE, music.iv_loader.getVisibility());
        assertEquals(0, music.data.size());
        assertEquals(25, memes.data.size());

        ScrollableTabsActivity.API_BASE_URL = api;
        // Rebinding after the url is restored retries offset 25, which shows that a failed page
        // does not stop later paging.
        memes.recyclerView.getAdapter().notifyDataSetChanged();
        waitFor(() -> memes.data.size() > 25);
        assertEquals(30, memes.data.size());
    }

    View tap(FiveFragment memes, int position) {
        View cell = memes.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // The touch point is the cell's centre, in RecyclerView coordinates taken from its layout
        // bounds.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time forms a single tap for a gesture detector.
        memes.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        memes.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return cell.findViewById(R.id.progressBar);
    }

    @Test
    public void tappingACellSavesItsGifAndSharesIt() throws Exception {
        FiveFragment memes = tab(FiveFragment.class);
        waitFor(() -> memes.data.size() > 0);
        View progress = tap(memes, 1);
        assertEquals(View.VISIBLE, progress.getVisibility());

        Intent[] chooser = new Intent[1];
        // The array slot carries the started intent out of the lambda, which can capture only
        // effectively final locals.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(ScrollableTabsActivity.Path), saved.getParentFile());
        // Cell 1 of the Memes tab is memes-01.gif, so the shared file must match it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(gifs, "memes-01.gif").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Deleting the file makes the media request for cell 2 get a 404 while its url stays in
        // the page already loaded.
        new File(gifs, "memes-02.gif").delete();
        View failed = tap(memes, 2);
        waitFor(() -> failed.getVisibility() != View.VISIBLE);
        // The first chooser was consumed above, so null here means the failed download started
        // nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
