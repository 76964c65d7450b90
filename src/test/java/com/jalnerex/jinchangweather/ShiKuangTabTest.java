/*
 * Runs the app's image-product screens under Robolectric against the local WeatherServer that
 * StandInTest starts and routes the app's requests to. The tests reach each screen from the main
 * pager's tiles and check its three fixed tabs and that swiping is off. They also step and play
 * each page's frame loop, comparing the shown time with the frame list that frames() fetches
 * straight from the server. A frame's picture counts as present when the external picture/<code>/
 * cache holds a decodable file as long as the stub file of the same name. Two tests change shared
 * state: one restarts the server on edited data and restores it in finally, and one plants a
 * corrupt cache file.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnerex.jinchangweather.ui.activity.JinChangActivity;
import com.jalnerex.jinchangweather.ui.activity.LeiDaActivity;
import com.jalnerex.jinchangweather.ui.activity.LiveActivity;
import com.jalnerex.jinchangweather.ui.activity.ShiKuangActivity;
import com.jalnerex.jinchangweather.ui.livefragment.JiangShuiFragment;
import com.jalnerex.jinchangweather.ui.livefragment.ZuiDiFragment;
import com.jalnerex.jinchangweather.ui.livefragment.ZuiGaoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.BingBaoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.HuiBoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.ZuHeFragment;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.DiFragment;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.GaoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.JiangFragment;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

public class ShiKuangTabTest extends StandInTest {

    /**
     * Builds the activity and runs it through create, start and resume with a "cha" extra; the
     * returned controller lets a test pause and resume it later.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, String cha) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("cha", cha)).setup();
    }

    /** The stand-in's frames of a product, oldest first: {发布时间, file name}. */
    private static List<String[]> frames(String code) throws Exception {
        // The product code travels as a JSON object in the path; the multi-argument URI
        // constructor percent-encodes its quotes and braces so the URL is legal.
        URI uri = new URI("http", null, "127.0.0.1", server.port(), "/API_JCQX/API_Product/{\"FCode\":\"" + code + "\"}", null, null);
        List<String[]> out = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(uri.toURL().openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject r = e.getAsJsonObject();
                String url = r.get("FileName").getAsString();
                // Keeps only the last path segment of FileName, e.g. ".../a/b.png" gives "b.png",
                // the name both the cache and stubs/data/files use.
                out.add(new String[]{r.get("发布时间").getAsString(), url.substring(url.lastIndexOf('/') + 1)});
            }
        }
        // Sorts by plain string comparison of the time, so oldest-first holds only while every
        // time has the same fixed-width format.
        out.sort((a, b) -> a[0].compareTo(b[0]));
        return out;
    }

    private static boolean cached(String code, String name) {
        File f = new File(Environment.getExternalStorageDirectory(), "picture/" + code + "/" + name);
        // A missing cache file has length 0 and decodes to null, so it never counts as cached; a
        // partly written file fails the length check.
        return f.length() == new File("stubs/data/files/" + name).length() && BitmapFactory.decodeFile(f.getPath()) != null;
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // span; the frame loop's timer only advances this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tilesOpenTheirScreensWithTheirTitlesAndBackCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The shortcut must switch the main pager to page 1 once the posted work has run.
        main.findViewById(R.id.ll_shikuang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // The three arrays are parallel: tile i must start screens[i], whose top bar shows
        // titles[i].
        int[] tiles = {R.id.iv_shikuang, R.id.iv_weixing, R.id.iv_leida_pintu, R.id.iv_jinchang_leida};
        Class<?>[] screens = {ShiKuangActivity.class, LiveActivity.class, LeiDaActivity.class, JinChangActivity.class};
        String[] titles = {"实况分析", "卫星云图", "雷达拼图", "金昌雷达"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Robolectric records the started intent without launching it, so the test builds the
            // activity from that intent and its extras arrive as the app set them.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.tv_app_bar_top));
            // The bar's back area must finish the screen.
            screen.findViewById(R.id.lyout_finsh).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Shared check for a TabLayout over a ViewPager with three FragmentPagerAdapter pages; labels
     * and fragments are indexed by tab position.
     */
    private static void assertTabs(Class<? extends Activity> screen, String[] labels, Class<?>[] fragments) {
        Activity activity = open(screen, "x").get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        // Walks the tabs from last to first, so every click changes the page and the loop ends on
        // page 0, where the swipe check starts.
        for (int i = 2; i >= 0; i--) {
            assertEquals(labels[i], tabs.getTabAt(i).getText().toString());
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // isAdded below passes only if getItem hands back the instance the pager attached
            // rather than a new fragment.
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(fragments[i], f.getClass());
            assertTrue(f.isAdded() && f.getView().isShown());
        }
        // swiping is off: a drag to the left stays on the first page
        long t = SystemClock.uptimeMillis();
        // A down at x=300, moves to 280, 240 … 40 and an up at 0 form a 300-pixel leftward drag,
        // far past touch slop; a pager that allowed swiping would land on page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Seven moves, stamped t+20 up to t+260, so the drag reads as one steady gesture.
        for (int x = 280; x > 0; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 0, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shiKuangAnalysisShowsRainHighAndLowTabs() {
        assertTabs(ShiKuangActivity.class, new String[]{"降水", "高温", "低温"},
                new Class<?>[]{JiangFragment.class, GaoFragment.class, DiFragment.class});
    }

    @Test
    public void satelliteAndRadarScreensShowTheirTabs() {
        assertTabs(LiveActivity.class, new String[]{"长波红外", "水汽", "可见光"},
                new Class<?>[]{JiangShuiFragment.class, ZuiDiFragment.class, ZuiGaoFragment.class});
        assertTabs(LeiDaActivity.class, new String[]{"组合反射率", "回波顶高", "冰雹指数"},
                new Class<?>[]{ZuHeFragment.class, HuiBoFragment.class, BingBaoFragment.class});
    }

    @Test
    public void imageLoopsShowStepAndPlayTheirFrames() throws Exception {
        // Each row holds a screen class followed by the product codes of its three pages, in tab
        // order.
        Object[][] screens = {{ShiKuangActivity.class, "2501", "2502", "2503"},
                {LiveActivity.class, "2201", "2202", "2203"}, {LeiDaActivity.class, "2301", "2302", "2303"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) s[0], "x").get();
            FragmentPagerAdapter pages = (FragmentPagerAdapter) activity.<ViewPager>findViewById(R.id.pager).getAdapter();
            // The product of the three text lengths is positive only once every page's tv_time is
            // filled, meaning all three lists have loaded.
            waitFor(() -> text(pages.getItem(0).getView(), R.id.tv_time).length() * text(pages.getItem(1).getView(),
                    R.id.tv_time).length() * text(pages.getItem(2).getView(), R.id.tv_time).length() > 0);
            // the stand-in's lists as they stand right after the screen's requests
            List<List<String[]>> lists = Arrays.asList(frames((String) s[1]), frames((String) s[2]), frames((String) s[3]));
            for (int i = 0; i < 3; i++) {
                String code = (String) s[i + 1];
                View page = pages.getItem(i).getView();
                List<String[]> f = lists.get(i);
                // A page opens on its oldest frame; the code is the failure message.
                assertEquals(code, f.get(0)[0], text(page, R.id.tv_time));
                // Waits until every frame's picture is cached, so the steps below show cached
                // pictures.
                waitFor(() -> f.stream().allMatch(x -> cached(code, x[1])));
                int[] clicks = {R.id.iv_right, R.id.iv_left, R.id.iv_left, R.id.iv_right};
                // With three frames: right from 0 gives 1, left gives 0, left again wraps to 2 and
                // right wraps back to 0, so steps wrap at both ends.
                int[] shown = {1, 0, 2, 0};
                for (int k = 0; k < clicks.length; k++) {
                    page.findViewById(clicks[k]).performClick();
                    assertEquals(code, f.get(shown[k])[0], text(page, R.id.tv_time));
                }
                View play = page.findViewById(R.id.iv_start_stop);
                // Play selects the button, and its first step is posted at once, so idling shows
                // frame 1; each further 500 ms moves one frame and wraps from 2 to 0.
                play.performClick();
                assertTrue(play.isSelected());
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(f.get(1)[0], text(page, R.id.tv_time));
                idleFor(500);
                assertEquals(f.get(2)[0], text(page, R.id.tv_time));
                idleFor(500);
                assertEquals(f.get(0)[0], text(page, R.id.tv_time));
                // A second click deselects the button, and three more periods leave frame 0 in
                // place.
                play.performClick();
                assertFalse(play.isSelected());
                idleFor(1500);
                assertEquals(f.get(0)[0], text(page, R.id.tv_time));
                // the page's view made anew, as a pager does with a page it lets go: the list loads again
                page.findViewById(R.id.iv_right).performClick();
                Fragment fragment = pages.getItem(i);
                // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
                // at once; view is the new one.
                fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
                fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
                View view = fragment.getView();
                waitFor(() -> text(view, R.id.tv_time).length() > 0);
                assertEquals(code, f.get(0)[0], text(view, R.id.tv_time));
                waitFor(() -> f.stream().allMatch(x -> cached(code, x[1])));
                // the next frame's file is gone: its picture comes from its url, the old one does not stay
                assertTrue(new File(Environment.getExternalStorageDirectory(), "picture/" + code + "/" + f.get(1)[1]).delete());
                ImageView image = view.findViewById(R.id.iv_content);
                Drawable before = image.getDrawable();
                view.findViewById(R.id.iv_right).performClick();
                assertEquals(code, f.get(1)[0], text(view, R.id.tv_time));
                // The drawable must change on the step, so frame 0's picture does not linger while
                // frame 1 loads.
                assertNotSame(code, before, image.getDrawable());
                // a step on to a cached frame before that load lands: the load does not cover it later
                view.findViewById(R.id.iv_right).performClick();
                // Frame 2 is cached, so its picture shows at once; next holds it.
                Drawable next = image.getDrawable();
                // Two seconds of wall time with the looper running give frame 1's url load time to
                // finish; assertSame then shows that load did not replace frame 2's picture.
                long end = System.currentTimeMillis() + 2000;
                waitFor(() -> System.currentTimeMillis() > end);
                assertSame(code, next, image.getDrawable());
            }
        }
    }

    @Test
    public void loopStopsWhenLeftAndABrokenCachedFrameIsFetchedAgain() throws Exception {
        // Makes Robolectric's BitmapFactory return null for bytes that are not an image, so the
        // corrupt file fails to decode as it would on a device; cached() depends on this.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The oldest 2201 frame, which LiveActivity's first page shows when it opens.
        String first = frames("2201").get(0)[1];
        File broken = new File(Environment.getExternalStorageDirectory(), "picture/2201/" + first);
        broken.getParentFile().mkdirs();
        // The file is planted before the screen opens, so the app finds it already in the cache.
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        ActivityController<? extends Activity> screen = open(LiveActivity.class, "x");
        ViewPager pager = screen.get().findViewById(R.id.pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Passes only once the app has replaced the broken file with a full copy that decodes.
        waitFor(() -> cached("2201", first));
        View play = page.findViewById(R.id.iv_start_stop);
        play.performClick();
        // One period of play; time is whatever frame the page then shows.
        idleFor(500);
        String time = text(page, R.id.tv_time);
        // Pausing must stop the loop: three periods later the time is unchanged.
        screen.pause();
        idleFor(1500);
        assertEquals(time, text(page, R.id.tv_time));
        // Resuming does not restart the loop: the button is deselected and the time stays.
        screen.resume();
        assertFalse(play.isSelected());
        idleFor(1500);
        assertEquals(time, text(page, R.id.tv_time));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAFailureItsMsg() throws Exception {
        // the stand-in again on its port, with no frames for 2201 and no product 2202
        Path dir = Files.createTempDirectory("standin");
        // weatherData reads stubs/data/weather.json afresh; the edits go only to the copy in the
        // temp directory.
        JsonObject data = weatherData();
        // Product 2201 gets an empty file list and 2202 is removed, so page 0 receives an empty
        // list and page 1 a failure.
        data.getAsJsonObject("产品").getAsJsonObject("2201").add("文件", new JsonArray());
        data.getAsJsonObject("产品").remove("2202");
        Files.write(dir.resolve("weather.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        // The same port is reused so the proxy port StandInTest set still reaches the server.
        int port = server.port();
        server.stop();
        // Set before start and cleared in finally before the restart, so only this server instance
        // reads the edited data.
        System.setProperty("weatherserver.data", dir.toString());
        server = WeatherServer.start(port);
        try {
            ViewPager pager = open(LiveActivity.class, "x").get().findViewById(R.id.pager);
            View empty = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            View failed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
            // both replies in: the failure's toast, and the empty list's empty view
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && empty.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
            // The failed request's message is shown as a toast carrying the missing code.
            assertEquals("无此产品: 2202", ShadowToast.getTextOfLatestToast());
            // An empty list and a failed request both end with the empty view shown and the
            // content gone.
            for (View page : new View[]{empty, failed}) {
                assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_view).getVisibility());
                assertEquals(View.GONE, page.findViewById(R.id.rl_content).getVisibility());
            }
        } finally {
            // Runs even when an assertion fails, so later tests get the default data on the same
            // port.
            server.stop();
            System.clearProperty("weatherserver.data");
            server = WeatherServer.start(port);
        }
    }

    @Test
    public void jinChangRadarShowsTheNewestImageTime() throws Exception {
        // This screen receives its title as the extra.
        Activity activity = open(JinChangActivity.class, "金昌雷达").get();
        waitFor(() -> activity.<TextView>findViewById(R.id.tv_time).length() > 0);
        List<String[]> f = frames("2401");
        // Unlike the loop pages, this screen shows the newest frame, the last one after the
        // oldest-first sort.
        assertEquals(f.get(f.size() - 1)[0], text(activity.getWindow().getDecorView(), R.id.tv_time));
    }
}
