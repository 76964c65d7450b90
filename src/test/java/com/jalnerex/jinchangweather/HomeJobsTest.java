/*
 * Exercises the home screen's jobs with the device at 金川区, after saving cities through
 * ForcastCityDataUtils. start() saves the given counties, builds MainActivity into controller, and
 * waits until the drawer shows the located county and FragmentYuBaoList holds one fragment per
 * page: the located place first, then each saved city. With fill set, it also waits for every
 * page's temperature, daily chart columns and index grid. Helpers read pages, titles and texts out
 * of that fragment list, the URL Glide was given, drawable resource ids and text drawn on a
 * canvas. The tests cover tabs, the location fix, forecast blocks and dialogs, error replies,
 * charts, swiping, the drawer and place matching.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.ui.cehua.CitySearchActivity;
import com.jalnerex.jinchangweather.ui.fragment.FragmentYuBao;
import com.jalnerex.jinchangweather.ui.fragment.FragmentYuBaoList;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.lzy.okhttputils.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** Home screen jobs on the stand-in's data (stubs/data/weather.json); the device is in 金川区. */
public class HomeJobsTest extends StandInTest {
    /**
     * Prefix of the weather icon URLs; icons are compared as this prefix plus a file name.
     */
    private static final String FILES = "http://203.0.113.10:8008/files/";
    // ID, 市, 县, 经度, 纬度 as in weather.json; 无名县 is unknown to the service
    private static final String[] COUNTIES = {"620321 金昌市 永昌县 101.97 38.25", "620621 武威市 民勤县 103.09 38.62",
            "620722 张掖市 民乐县 100.81 38.43", "620725 张掖市 山丹县 101.09 38.78", "620302 金昌市 金川区 102.19 38.52",
            "620602 武威市 凉州区 102.64 37.93", "620999 金昌市 无名县 x x"};
    /**
     * Set by start(), so tests can pause, resume or destroy the same home screen.
     */
    private ActivityController<MainActivity> controller;

    /** A city as CitySearchActivity builds it from an API_City row. */
    private static LocalParams city(String county) {
        // Each row splits on spaces into ID, city, county, longitude and latitude. 无名县's "x x"
        // coordinates are copied as they are.
        for (String row : COUNTIES) {
            String[] c = row.split(" ");
            if (c[2].equals(county)) {
                LocalParams p = new LocalParams();
                p.setID(c[0]);
                p.setProvince("甘肃省");
                p.setCity(c[1]);
                p.setCounty(county);
                p.setLon(c[3]);
                p.setLat(c[4]);
                return p;
            }
        }
        // A county missing from COUNTIES is an error in the test itself, so it fails at once.
        throw new IllegalArgumentException(county);
    }

    /** The location an earlier launch stored. */
    private static void storedLocation(String county) {
        LocalParams p = city(county);
        // The stored location has no ID, matching the fix, whose ID the location test expects to
        // be null.
        p.setID(null);
        SPUtils.putString("current_location", new Gson().toJson(p));
    }

    /** Saves the cities, starts the home screen and waits for the fix's pages, filled if fill. */
    private MainActivity start(boolean fill, String... saved) {
        placeDevice(38.52, 102.19, "甘肃省", "金昌市", "金川区");
        for (String county : saved) {
            // Each county must be newly added; a duplicate would return false here and throw off
            // the page count.
            assertTrue(ForcastCityDataUtils.addForcastCity(city(county)));
        }
        // One page for the location plus one per saved city, so two saved cities give three pages.
        int pages = 1 + ForcastCityDataUtils.getAllForcastCity().size();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        waitFor(() -> {
            List<Fragment> list = list(a).fragmentList;
            // Both the drawer's location label and the page count must be right before page
            // contents are checked.
            boolean filled = "金川区".equals(text(a.findViewById(R.id.ll_location), R.id.cehua_dingwei)) && list.size() == pages;
            // The loop stops at the first unfilled page, because filled then turns false.
            for (int i = 0; fill && filled && i < pages; i++) {
                View v = list.get(i).getView();
                // A page counts as filled when its view exists, its temperature is not empty, its
                // daily chart has columns and its index grid has children.
                filled = v != null && !text(v, R.id.tv_temperaturre).isEmpty() && columns(v, R.id.weather_view).getChildCount() > 0
                        && ((RecyclerView) v.findViewById(R.id.recycler)).getChildCount() > 0;
            }
            return filled;
        });
        return a;
    }

    private static FragmentYuBaoList list(MainActivity a) {
        // Finds FragmentYuBaoList among the activity's fragments; the test fails if none is
        // attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentYuBaoList) {
                return (FragmentYuBaoList) f;
            }
        }
        throw new AssertionError();
    }

    private static View page(MainActivity a, int i) {
        // fragmentList is read directly, and it is in page order.
        return list(a).fragmentList.get(i).getView();
    }

    private static ViewPager pager(MainActivity a) {
        return list(a).getView().findViewById(R.id.view_pager_yubao);
    }

    private static String title(MainActivity a) {
        return text(list(a).getView(), R.id.tv_title_location);
    }

    private static List<String> counties(List<?> places) {
        List<String> out = new ArrayList<>();
        for (Object o : places) {
            // Accepts both kinds of entry. A page fragment gives the LocalParams stored under
            // "intent_key_district" in its arguments, and a LocalParams is used as it is, so page
            // order and storage order compare the same way.
            out.add((o instanceof Fragment ? (LocalParams) ((Fragment) o).getArguments().getSerializable("intent_key_district")
                    : (LocalParams) o).getCounty());
        }
        return out;
    }

    private static String text(Dialog d, int id) {
        // Reads through the dialog's decor view, so the inherited View overload does the lookup.
        return text(d.getWindow().getDecorView(), id);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // Depth first: a view's own text comes before its children's, so texts come out in layout
        // order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static ViewGroup columns(View page, int chart) {
        // The chart's first child holds the columns, one per day or hour.
        return (ViewGroup) ((ViewGroup) page.findViewById(chart)).getChildAt(0);
    }

    /** The URL Glide was asked to load into the view. */
    private static Object icon(View iv) throws Exception {
        // Reads the private "model" field of the request object Glide keeps as the view's tag.
        Field model = iv.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(iv.getTag());
    }

    private static int resId(android.graphics.drawable.Drawable d) {
        // The resource id Robolectric recorded when the drawable was created.
        return shadowOf(d).getCreatedFromResId();
    }

    /** Row i of a list, scrolled into view. */
    private static View row(RecyclerView list, int i) {
        // RecyclerView binds only the rows in view, so it scrolls first and then waits until
        // position i has a holder.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Draws the screen frame by frame as the display does, so the drawer's slide runs. */
    private static boolean drawerOpenAfterFrames(MainActivity a) {
        // Draws 25 frames of 20 ms, half a second of virtual time, drawing after each step so the
        // drawer's slide animation advances.
        View screen = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void bottomBarAndSwipeShowThePageAndHighlightOnlyItsTab() {
        // Uses setupActivity instead of start(), because only the bottom bar is checked.
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewPager vp = a.findViewById(R.id.vp_main);
        int[] tabs = {R.id.ll_yubao, R.id.ll_shikuang, R.id.ll_jianshui, R.id.ll_chanpin, R.id.ll_kepu};
        // The first five steps click tabs and the last five set the pager directly; each half
        // visits all five pages.
        int[] order = {2, 4, 1, 3, 0, 3, 1, 4, 2, 0};
        for (int i = 0; i < order.length; i++) {
            if (i < 5) {
                a.findViewById(tabs[order[i]]).performClick();
            } else {
                vp.setCurrentItem(order[i]);
            }
            assertEquals(order[i], vp.getCurrentItem());
            for (int t = 0; t < 5; t++) {
                ViewGroup tab = a.findViewById(tabs[t]);
                // the tab, its icon and its label
                assertEquals(t == order[i] ? 3 : 0, (tab.isSelected() ? 1 : 0) + (tab.getChildAt(0).isSelected() ? 1 : 0)
                        + (tab.getChildAt(1).isSelected() ? 1 : 0));
            }
        }
    }

    @Test
    public void locationFixIsSavedShownAndPutFirstInTheRebuiltPager() {
        // The older stored location, 凉州区, must be replaced by the fix.
        storedLocation("凉州区");
        MainActivity a = start(true, "永昌县", "民乐县");
        LocalParams fix = ForcastCityDataUtils.getCurrLocation();
        // The fix is stored with province, city, county and coordinates from the device, and no
        // ID.
        assertEquals(Arrays.asList("甘肃省", "金昌市", "金川区", "102.19", "38.52", null),
                Arrays.asList(fix.getProvince(), fix.getCity(), fix.getCounty(), fix.getLon(), fix.getLat(), fix.getID()));
        assertEquals("金川区", text(a.findViewById(R.id.ll_location), R.id.cehua_dingwei));
        // the new pages are shown, 凉州区's is gone
        FragmentYuBaoList list = list(a);
        assertEquals(Arrays.asList("金川区", "永昌县", "民乐县"), counties(list.fragmentList));
        // The child fragment manager holds exactly the fragments in fragmentList, so 凉州区's old
        // page was removed, not just hidden.
        assertEquals(new HashSet<>(list.fragmentList), new HashSet<>(list.getChildFragmentManager().getFragments()));
        assertEquals(3, pager(a).getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each page's view is a direct child of the pager.
            assertTrue(page(a, i).getParent() == pager(a));
        }
        // Page 2 is 民乐县, and its temperature reads 10.
        assertEquals("10", text(page(a, 2), R.id.tv_temperaturre));
        // The title follows the current page: 金川区 on page 0, then 永昌县 after moving to page 1.
        assertEquals("金川区", title(a));
        pager(a).setCurrentItem(1);
        assertEquals("永昌县", title(a));
    }

    @Test
    public void forecastPageShowsItsBlocksAndReloadsOnResumeAndPull() throws Exception {
        MainActivity a = start(true, "民勤县", "永昌县");
        // jc is 金川区 on page 0 and mq is 民勤县 on page 1.
        View jc = page(a, 0), mq = page(a, 1);
        // warning banner, hidden when there is none
        assertEquals(View.VISIBLE, mq.findViewById(R.id.yujing_layout).getVisibility());
        assertEquals("沙尘暴黄色预警", text(mq, R.id.tv_disaster) + text(mq, R.id.tv_disaster_level));
        // Page 2, 永昌县, has no warning. Its banner is INVISIBLE, which keeps its space.
        assertEquals(View.INVISIBLE, page(a, 2).findViewById(R.id.yujing_layout).getVisibility());
        // today and tomorrow: range, the day's weather and its icon
        assertEquals(Arrays.asList("27/12℃", "扬沙", "25/11℃", "多云"), Arrays.asList(text(mq, R.id.tv_today_temperature),
                text(mq, R.id.tv_today_weather), text(mq, R.id.tv_tomorrow_temperature), text(mq, R.id.tv_tomorrow_weather)));
        assertEquals(FILES + "w_shachen.png", icon(mq.findViewById(R.id.iv_today_weather)));
        assertEquals(FILES + "w_qing.png", icon(jc.findViewById(R.id.iv_tomorrow_weather)));
        // living-index grid: 3 columns, name and grade by the county's level
        RecyclerView grid = jc.findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 1 of 金川区's grid shows the name 紫外线指数 and the grade 强.
        assertEquals(Arrays.asList("紫外线指数", "强"), texts(grid.getChildAt(1)));
        assertEquals(Arrays.asList("穿衣指数", "热"), texts(((ViewGroup) mq.findViewById(R.id.recycler)).getChildAt(0)));

        // reloaded on resume (the grid keeps its 1px dividers) and on pull-to-refresh
        TextView temp = jc.findViewById(R.id.tv_temperaturre);
        // Clearing the temperature lets the wait tell a reload apart from the value already shown.
        temp.setText("");
        controller.pause().resume();
        // After resume, the temperature reads 17 again and the grid has its six items.
        waitFor(() -> "17".equals(temp.getText().toString()) && grid.getChildCount() == 6);
        // The gap between the first two grid cells is 1 pixel, the width of the divider.
        assertEquals(1, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        temp.setText("");
        // A drag down the refresh layout: y goes 0, 300, 600, 900 in events 50 ms apart, which the
        // layout takes as a pull.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            jc.findViewById(R.id.refresh_layout).dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, i * 300, 0));
        }
        // Runs two seconds of virtual time so the refresh animation and its request can proceed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> "17".equals(temp.getText().toString()));

        // a page given no district shows the located county
        Fragment none = FragmentYuBao.getInstance(null, null);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, none).commitNow();
        waitFor(() -> "17".equals(text(none.getView(), R.id.tv_temperaturre)));
    }

    @Test
    public void forecastPageDialogs() throws Exception {
        MainActivity a = start(true);
        View jc = page(a, 0);
        // 金川区's warning banner opens a dialog with the warning's name and level, then time, office
        // and text.
        jc.findViewById(R.id.yujing_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("大风蓝色", text(d, R.id.lv_zhishu));
        // The pattern fixes the time of day at 07:30 and accepts any value before it.
        assertTrue(text(d, R.id.lv_jianyi).matches("时间：\\S+ 07:30\n单位：金昌市气象台\n预计今天午后.*"));
        d.findViewById(R.id.lv_bt).performClick();
        assertFalse(d.isShowing());
        // living index: picture pair by position, name and advice
        ((RecyclerView) jc.findViewById(R.id.recycler)).getChildAt(1).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals(R.mipmap.a3, resId(((ImageView) d.findViewById(R.id.lv_tu)).getDrawable()));
        assertEquals(R.mipmap.a4, resId(d.findViewById(R.id.lv_bt).getBackground()));
        assertEquals(Arrays.asList("紫外线指数", "外出请涂擦SPF20以上的防晒护肤品，避免强光下暴晒。"),
                Arrays.asList(text(d, R.id.lv_zhishu), text(d, R.id.lv_jianyi)));

        // traffic: a loading dialog, then the route's stations with advice and start/middle/end icons
        String[][] routes = {{"金昌", "河西堡", "永昌", "山丹"}, {"金昌", "双湾", "民勤", "武威"}};
        // The icon for each row: start, middle, middle, end.
        int[] icons = {R.mipmap.dialog_traffic_start_place1, R.mipmap.dialog_traffic_middle_place,
                R.mipmap.dialog_traffic_middle_place, R.mipmap.dialog_traffic_end_place};
        for (int r = 0; r < 2; r++) {
            jc.findViewById(r == 0 ? R.id.ll_traffic_1 : R.id.ll_traffic_2).performClick();
            // The loading dialog is kept so the wait can see the traffic dialog replace it.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> ShadowDialog.getLatestDialog() != loading);
            // The loading dialog has closed by the time the traffic dialog is up.
            assertFalse(loading.isShowing());
            Dialog traffic = ShadowDialog.getLatestDialog();
            RecyclerView stations = traffic.findViewById(R.id.traffic_re_list);
            assertEquals(4, stations.getAdapter().getItemCount());
            for (int i = 0; i < 4; i++) {
                View row = row(stations, i);
                assertEquals(routes[r][i], text(row, R.id.tv_item_start_place));
                assertEquals(icons[i], resId(((ImageView) row.findViewById(R.id.iv_start_place_icon)).getDrawable()));
            }
            // 河西堡 is in 永昌县 (多云 23/8), 民勤 in 民勤县 (扬沙 27/12)
            assertEquals(r == 0 ? "多云 8~23℃，路况良好，适宜出行。" : "扬沙 12~27℃，沙尘天气能见度低，请开启雾灯，减速慢行。",
                    text(row(stations, r + 1), R.id.tv_content));
            // The close icon dismisses the traffic dialog.
            traffic.findViewById(R.id.iv_close_dialog).performClick();
            assertFalse(traffic.isShowing());
        }
        // the screen is left while a route loads: its reply no longer reaches the page
        jc.findViewById(R.id.ll_traffic_1).performClick();
        // The screen is destroyed while route 1 loads. The test then lets OkHttp finish the call
        // and idles the looper, and passes as long as the late reply raises nothing.
        controller.pause().stop().destroy();
        okhttp3.OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forecastPageErrorRepliesShowTheirMsgOrHideTheBlock() {
        // 无名县 is unknown to the server and 民乐县 lacks grid data. fill is false because these pages
        // never fill completely.
        MainActivity a = start(false, "无名县", "民乐县");
        // The unknown county produces the toast 未找到该县区 and leaves page 1's temperature empty. The
        // wait also covers page 2 loading its temperature.
        waitFor(() -> ShadowToast.showedToast("未找到该县区") && !text(page(a, 2), R.id.tv_temperaturre).isEmpty());
        assertEquals(View.INVISIBLE, page(a, 1).findViewById(R.id.yujing_layout).getVisibility());
        assertEquals("", text(page(a, 1), R.id.tv_temperaturre));
        // 民乐县 has no grid data: "格点数据调用失败" hides the 24-hour block
        waitFor(() -> page(a, 2).findViewById(R.id.ll_24_hours).getVisibility() == View.GONE);

        // traffic with the service unreachable: the loading dialog closes, the error is toasted
        okhttp3.OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Waits until no call is running, so no earlier request is still using the proxy when it
        // changes.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // Points the proxy port at 9 and evicts pooled connections, so the next request must open
        // a new connection and fail. The finally block restores the server's port for later tests.
        System.setProperty("http.proxyPort", "9");
        client.connectionPool().evictAll();
        try {
            page(a, 0).findViewById(R.id.ll_traffic_1).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            // No traffic dialog replaces the loading one, and the toast carries the failing
            // address.
            assertTrue(ShadowDialog.getLatestDialog() == loading);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:9"));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void weatherChartsHaveAColumnPerModelAndLabelledLines() throws Exception {
        MainActivity a = start(true, "永昌县");
        // Each column is a sixth of the screen width, so six columns fit on screen and the last
        // one keeps that width.
        int width = a.getResources().getDisplayMetrics().widthPixels / 6;
        // Labels drawn on each page's chart: seven day values, then seven night values, for 金川区
        // and 永昌县.
        String[] temps = {"26 24 21 18 19 23 25 11 10 9 7 8 9 11", "23 22 19 16 18 21 23 8 7 6 5 6 7 9"};
        for (int p = 0; p < 2; p++) {
            View chart = page(a, p).findViewById(R.id.weather_view);
            ViewGroup days = columns(page(a, p), R.id.weather_view);
            assertEquals(7, days.getChildCount());
            assertEquals(width, days.getChildAt(6).getWidth());
            Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            // The legacy canvas shadow records the text and paths drawn, in order.
            ShadowLegacyCanvas drawn = Shadow.extract(canvas);
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                String t = drawn.getDrawnTextEvent(i).text;
                // Keeps only texts ending in °, with the sign removed, so other labels on the
                // chart are ignored.
                labels.append(t.endsWith("°") ? " " + t.replace("°", "") : "");
            }
            assertEquals(temps[p], labels.toString().trim());
            // day and night lines in the colour and width FragmentYuBao sets
            assertEquals(2, drawn.getPathPaintHistoryCount());
            assertEquals(Color.WHITE, drawn.getDrawnPathPaint(1).getColor());
            assertEquals(6f, drawn.getDrawnPathPaint(1).getStrokeWidth(), 0);
        }
        // 金川区's fourth day: 阴 by day, 小雨 at night, with their icons
        ViewGroup day4 = (ViewGroup) columns(page(a, 0), R.id.weather_view).getChildAt(3);
        // In a day column, texts 2 and 3 are the day and night weather, and children 3 and 5 hold
        // their icons.
        assertEquals(Arrays.asList("阴", "小雨"), texts(day4).subList(2, 4));
        assertEquals(FILES + "w_yin.png", icon(day4.getChildAt(3)));
        assertEquals(FILES + "w_yu.png", icon(day4.getChildAt(5)));

        // 24-hour chart: hour and precipitation per column; a tap reaches the page's listener
        ViewGroup hours = columns(page(a, 0), R.id.weather2);
        assertEquals(24, hours.getChildCount());
        assertEquals(width, hours.getChildAt(23).getWidth());
        // An hour column shows a two-digit hour with 时 and a precipitation of 0.0.
        assertTrue(texts(hours.getChildAt(0)).toString().matches("\\[\\d\\d时, 0.0]"));
        hours.getChildAt(5).performClick();
        assertEquals("11", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingSetsTitleDotAndBackgroundOfThePage() {
        MainActivity a = start(true, "永昌县", "民乐县", "山丹县");
        ViewGroup dots = list(a).getView().findViewById(R.id.ll_dots);
        ImageView bg = list(a).getView().findViewById(R.id.iv_bg);
        // One dot per page.
        assertEquals(4, dots.getChildCount());
        // 永昌县 多云, 民乐县 小雨, 山丹县 阴 (no keyword: sunny), 金川区 晴
        int[] pages = {1, 2, 3, 0, 2};
        String[] titles = {"永昌县", "民乐县", "山丹县", "金川区", "民乐县"};
        int[] pictures = {R.mipmap.duoyun, R.mipmap.xiayu, R.mipmap.qingtian, R.mipmap.qingtian, R.mipmap.xiayu};
        for (int i = 0; i < pages.length; i++) {
            pager(a).setCurrentItem(pages[i]);
            assertEquals(titles[i], title(a));
            for (int k = 0; k < 4; k++) {
                // Only the current page's dot is enabled.
                assertEquals(k == pages[i], dots.getChildAt(k).isEnabled());
            }
            assertEquals(pictures[i], resId(bg.getDrawable()));
        }
    }

    @Test
    public void drawerOpensJumpsEditsDeletesAndCloses() throws Exception {
        MainActivity a = start(true, "永昌县", "民勤县", "民乐县");
        // The title bar's menu icon opens the drawer.
        list(a).getView().findViewById(R.id.iv_title_menu).performClick();
        assertTrue(drawerOpenAfterFrames(a));
        // The drawer header shows the icon for the located place.
        assertEquals(FILES + "w_qing.png", icon(a.findViewById(R.id.iv_weather)));
        ListView rows = a.findViewById(R.id.lv);
        waitFor(() -> rows.getChildCount() == 3);
        // One row per saved city, the located place not included, each with its own icon.
        String[] shown = {"永昌县 w_duoyun", "民勤县 w_shachen", "民乐县 w_yu"};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i].split(" ")[0], text(rows.getChildAt(i), R.id.tv_sheng));
            assertEquals(FILES + shown[i].split(" ")[1] + ".png", icon(rows.getChildAt(i).findViewById(R.id.iv_left_weather)));
        }
        // Tapping row 1 closes the drawer and moves to 民勤县's page.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertFalse(drawerOpenAfterFrames(a));
        assertEquals("民勤县", title(a));
        // setNavagationViewStart opens the drawer from code.
        a.setNavagationViewStart();
        assertTrue(drawerOpenAfterFrames(a));
        // The location entry closes the drawer and jumps to page 0.
        a.findViewById(R.id.ll_location).performClick();
        assertFalse(drawerOpenAfterFrames(a));
        assertEquals(0, pager(a).getCurrentItem());

        // 编辑/完成 toggles the delete icons; on the last page, delete 民乐县
        a.setNavagationViewStart();
        TextView edit = a.findViewById(R.id.tv_bianji);
        // Each tap flips the label between 完成 and 编辑; the delete icons show only in 完成 mode.
        for (String mode : new String[]{"完成", "编辑", "完成"}) {
            edit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mode, edit.getText().toString());
            assertEquals(mode.equals("完成"), rows.getChildAt(0).findViewById(R.id.iv_left_delete).getVisibility() == View.VISIBLE);
        }
        // Moves to the last page, 民乐县, so that the page being deleted is the one on screen.
        pager(a).setCurrentItem(3);
        rows.getChildAt(2).findViewById(R.id.iv_left_delete).performClick();
        // Deleting removes the row, the stored city, its page and its dot.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("民勤县", text(rows.getChildAt(1), R.id.tv_sheng));
        assertEquals(Arrays.asList("永昌县", "民勤县"), counties(ForcastCityDataUtils.getAllForcastCity()));
        FragmentYuBaoList list = list(a);
        assertEquals(Arrays.asList("金川区", "永昌县", "民勤县"), counties(list.fragmentList));
        assertEquals(new HashSet<>(list.fragmentList), new HashSet<>(list.getChildFragmentManager().getFragments()));
        assertEquals(3, ((ViewGroup) list.getView().findViewById(R.id.ll_dots)).getChildCount());

        // a volume key is left to the system and the drawer stays; back closes the open drawer,
        // then leaves the screen; "+" opens city search
        assertTrue(drawerOpenAfterFrames(a));
        // onKeyDown returns false for a volume key.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(drawerOpenAfterFrames(a));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only closes the drawer.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(drawerOpenAfterFrames(a) || a.isFinishing());
        a.findViewById(R.id.tv_tianjia).performClick();
        assertEquals(CitySearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With the drawer closed, back finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void placesMatchByWholeCoordinatesAndCounty() {
        // through Gson: the same city with other decimals and icon is found; 山丹县, same whole coordinates, is another
        assertTrue(ForcastCityDataUtils.addForcastCity(city("永昌县")));
        LocalParams again = city("永昌县");
        again.setWeatherImg(FILES + "w_duoyun.png");
        again.setLon("101.5");
        // again differs from 永昌县 only in the decimals of its longitude and in its icon, so it is
        // refused as a duplicate. Its hash matches a fresh 永昌县.
        assertFalse(ForcastCityDataUtils.addForcastCity(again));
        assertEquals(again.hashCode(), city("永昌县").hashCode());
        // 山丹县 shares the whole coordinates 101 and 38 with 永昌县 but is another county, so it is
        // accepted.
        assertTrue(ForcastCityDataUtils.addForcastCity(city("山丹县")));
        // the located county (no ID) also saved as a city: the drawer leaves it out
        storedLocation("金川区");
        // 金川区 is saved as a third city, giving four pages, yet the drawer shows only two rows.
        MainActivity a = start(true, "金川区");
        a.setNavagationViewStart();
        ListView rows = a.findViewById(R.id.lv);
        // Waits until row 1 has its icon, which the "weather" event sets.
        waitFor(() -> rows.getChildCount() == 2 && ((LocalParams) rows.getItemAtPosition(1)).getWeatherImg() != null);
        assertEquals(Arrays.asList("永昌县", "山丹县"), Arrays.asList(text(rows.getChildAt(0), R.id.tv_sheng), text(rows.getChildAt(1), R.id.tv_sheng)));
        // the row's icon came through the "weather" event; the changed row is still found in storage
        assertEquals(FILES + "w_yin.png", ((LocalParams) rows.getItemAtPosition(1)).getWeatherImg());
        // The row now has an icon the stored copy lacks, yet deleting it still finds the stored
        // entry.
        assertTrue(ForcastCityDataUtils.deleteForcastCity((LocalParams) rows.getItemAtPosition(1)));
        // The remaining cities, in storage order.
        assertEquals(Arrays.asList("永昌县", "金川区"), counties(ForcastCityDataUtils.getAllForcastCity()));
    }
}
