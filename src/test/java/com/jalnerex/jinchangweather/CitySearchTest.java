/*
 * Drives the city-search screen that is opened from the home screen's drawer, with the device
 * placed at 金川区 through the inherited placeDevice helper. openFromDrawer builds MainActivity once
 * per test and keeps it in main, so a second search screen in the same test sees the cities the
 * first one saved. Each call follows the intent the "+" click started into a new
 * CitySearchActivity and waits until its grid has an adapter. The tests cover the default grid,
 * keyword search into the list, the clear and cancel controls, saving a tapped city, the jump
 * dialog for a city already saved, a search with no match, and the six-city limit.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.ui.cehua.CitySearchActivity;
import com.jalnerex.jinchangweather.ui.cehua.MyChaBean;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class CitySearchTest extends StandInTest {
    /**
     * Home screen controller. JUnit makes a new test instance for each test, so this is null at
     * the start of every test until the first openFromDrawer call.
     */
    private ActivityController<MainActivity> main;

    /** Home screen on a device at 金川区; its drawer "+" opens the search screen. */
    private CitySearchActivity openFromDrawer() {
        if (main == null) {
            placeDevice(38.52, 102.19, "甘肃省", "金昌市", "金川区");
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // Waits until the forecast pager holds its single page for the located place, so the
            // location fix has landed before "+" is clicked.
            waitFor(() -> pagerCount() == 1);
        }
        main.get().findViewById(R.id.tv_tianjia).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's record, so each
        // call sees the intent started by this click.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), next.getComponent().getClassName());
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, next).setup().get();
        // The grid's adapter is set only after the default cities load; returning before that
        // would hand tests a grid with no adapter.
        waitFor(() -> grid(search).getAdapter() != null);
        return search;
    }

    private static GridView grid(CitySearchActivity a) {
        return a.findViewById(R.id.cha_gridview);
    }

    private static ListView list(CitySearchActivity a) {
        return a.findViewById(R.id.cha_listview);
    }

    private int pagerCount() {
        ViewPager pager = main.get().findViewById(R.id.view_pager_yubao);
        return pager.getAdapter().getCount();
    }

    /**
     * Builds a fresh cell from the adapter instead of reading an on-screen child, so this works
     * even when the AdapterView has never been laid out. Both grid cells and list rows carry their
     * label in tv_sheng.
     */
    private static String text(AdapterView<?> v, int i) {
        View cell = v.getAdapter().getView(i, null, v);
        return ((TextView) cell.findViewById(R.id.tv_sheng)).getText().toString();
    }

    /**
     * performItemClick, with the position also passed as the id, fires the activity's item-click
     * listener without any touch or layout.
     */
    private static void tap(AdapterView<?> v, int i) {
        v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
    }

    private static void search(CitySearchActivity a, String name) {
        EditText box = a.findViewById(R.id.et_sousuo);
        box.setText(name);
        // Sends the keyboard's search action after the text is set, as a user pressing search
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultGridShowsLocatedPlaceThenCounties() {
        GridView grid = grid(openFromDrawer());
        // Index 0 is the located place, index 1 repeats 金川区 as an ordinary county entry, and the
        // other counties follow in the order shown.
        String[] expected = {"金川区", "金川区", "永昌县", "山丹县", "民乐县", "民勤县", "凉州区"};
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(expected[i], text(grid, i));
            // Only the first cell shows iv_current_location; every other cell has it GONE.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.iv_current_location).getVisibility());
        }
    }

    @Test
    public void searchListsMatchesAndBoxControlsWork() {
        CitySearchActivity a = openFromDrawer();
        View clear = a.findViewById(R.id.chaimg_shan);
        EditText box = a.findViewById(R.id.et_sousuo);
        // The clear icon starts INVISIBLE, which keeps its space, and turns VISIBLE after a search
        // with text in the box.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        search(a, "张掖");
        assertEquals(View.VISIBLE, clear.getVisibility());
        ListView list = list(a);
        waitFor(() -> list.getAdapter() != null);
        // A search swaps the grid for the result list: the grid becomes GONE and the list VISIBLE.
        assertEquals(View.GONE, grid(a).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Result rows are labelled province, city and county joined with "-".
        assertEquals("甘肃省-张掖市-山丹县", text(list, 0));
        assertEquals("甘肃省-张掖市-民乐县", text(list, 1));

        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        box.setText("武威");
        // Cancel empties the box and puts the grid back in place of the list.
        a.findViewById(R.id.cha_quxiao).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // the grid kept its cities through the search: a tap before the reload adds the one shown
        tap(grid(a), 2);
        assertEquals("永昌县", ForcastCityDataUtils.getAllForcastCity().get(0).getCounty());
        // After the tap the grid reloads. Waiting for seven cells again shows it ends in the same
        // order as the default grid, with 凉州区 last.
        waitFor(() -> grid(a).getAdapter().getCount() == 7);
        assertEquals("凉州区", text(grid(a), 6));

        // lyout_finsh is the back area; clicking it finishes the activity.
        a.findViewById(R.id.lyout_finsh).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cityRecordsEqualByWholeCoordinatesAndTitleHashAlike() {
        // Builds two records that differ in ID, station number, exact coordinates and name. They
        // share the title and the whole-number part of both coordinates: 101.97 and 101.5 both
        // give 101, and 38.25 and 38.9 both give 38.
        MyChaBean[] beans = new MyChaBean[2];
        String[] rows = {"1 101.97 38.25 永昌", "2 101.5 38.9 永昌县"};
        for (int i = 0; i < 2; i++) {
            String[] r = rows[i].split(" ");
            beans[i] = new MyChaBean();
            beans[i].setChaID(r[0]);
            beans[i].setChaStationNum(r[0]);
            beans[i].setChaJingdu(r[1]);
            beans[i].setChanWeidu(r[2]);
            beans[i].setChaName(r[3]);
            beans[i].setChaTitle("永昌县");
        }
        // one of the two equal records, and one never filled
        assertEquals(beans[0], beans[1]);
        // The set keeps two entries, because the two equal beans collapse into one, which needs
        // their hash codes to match as well. The empty bean stays separate.
        assertEquals(2, new HashSet<>(Arrays.asList(beans[0], beans[1], new MyChaBean())).size());
    }

    @Test
    public void addingACityStoresItAndHomeGainsRowAndPage() {
        CitySearchActivity a = openFromDrawer();
        tap(grid(a), 2);   // 永昌县
        List<LocalParams> saved = ForcastCityDataUtils.getAllForcastCity();
        assertEquals(1, saved.size());
        // The saved record keeps the county's ID, 620321, the same ID HomeJobsTest lists for 永昌县.
        assertEquals("620321", saved.get(0).getID());
        assertEquals("永昌县", saved.get(0).getCounty());
        // Adding a city also finishes the search screen.
        assertTrue(a.isFinishing());

        // This is the same home screen as before, held in main. Its drawer gains the one saved
        // row, and the forecast pager grows from one page to two: the located place plus 永昌县.
        ListView drawer = main.get().findViewById(R.id.lv);
        assertEquals(1, drawer.getAdapter().getCount());
        assertEquals("永昌县", text(drawer, 0));
        assertEquals(2, pagerCount());
    }

    @Test
    public void savedCityOffersJumpToItsPage() throws Exception {
        // The first search screen saves 永昌县 and finishes. The second is opened from the same home
        // screen, so 永昌县 is already stored.
        tap(grid(openFromDrawer()), 2);   // saves 永昌县
        CitySearchActivity a = openFromDrawer();
        search(a, "永昌");
        waitFor(() -> list(a).getAdapter() != null);
        tap(list(a), 0);
        // Tapping a result that is already saved shows a confirm dialog instead of saving the city
        // again.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该城市已经定制，是否跳转该城市", dialogText(d, R.id.tv_content));
        // Cancel closes the dialog, leaves the search screen open and starts no activity.
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A second tap shows a new dialog. Its confirm button starts MainActivity and finishes the
        // search screen.
        tap(list(a), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(a.isFinishing());
        ViewPager pager = main.get().findViewById(R.id.view_pager_yubao);
        // Until the intent is delivered, the pager stays on page 0, the located place.
        assertEquals(0, pager.getCurrentItem());
        // singleTask: the intent goes to the MainActivity already running, through onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.get().getPackageManager()
                .getActivityInfo(back.getComponent(), 0).launchMode);
        // Delivering the intent to the running controller goes through onNewIntent. That moves the
        // pager to page 1, 永昌县's page, and updates the title.
        main.newIntent(back);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("永昌县", ((TextView) main.get().findViewById(R.id.tv_title_location)).getText().toString());
    }

    @Test
    public void noMatchKeepsListAndSixSavedCitiesBlockAdding() {
        CitySearchActivity a = openFromDrawer();
        tap(grid(a), 0);   // the located place, not saved: nothing happens
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
        search(a, "金昌");
        waitFor(() -> list(a).getAdapter() != null);
        ListView list = list(a);
        // Keeps the adapter from the 金昌 results, to show later that a search with no match leaves
        // the list as it was.
        Object before = list.getAdapter();
        search(a, "兰州");
        // An unmatched search changes nothing on screen that could be waited for, so the test
        // waits for the "SLH" log line the screen writes for an empty result.
        waitFor(() -> ShadowLog.getLogsForTag("SLH").stream().anyMatch(l -> l.msg.equals("没有搜索到城市列表")));
        // The list keeps the same adapter object with the two 金昌 rows, so a search with no match
        // keeps the previous results.
        assertEquals(before, list.getAdapter());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("甘肃省-金昌市-永昌县", text(list, 1));

        // six stations of the stand-in saved as forecast places
        String[][] six = {{"金昌", "102.19", "38.52"}, {"宁远堡", "102.10", "38.49"}, {"双湾", "102.38", "38.63"},
                {"永昌", "101.97", "38.24"}, {"河西堡", "102.06", "38.40"}, {"红山窑", "101.74", "38.20"}};
        List<LocalParams> places = new ArrayList<>();
        for (String[] s : six) {
            LocalParams p = new LocalParams();
            p.setCounty(s[0]);
            p.setLon(s[1]);
            p.setLat(s[2]);
            places.add(p);
        }
        // Writes the six places straight into the shared-preferences key, which fills the saved
        // list up to its limit without using the screen. getAllForcastCity reading back six below
        // confirms this is the key ForcastCityDataUtils uses.
        SPUtils.putString("key_all_forcast_city", new Gson().toJson(places));
        // Cancel returns to the grid, which reloads. The wait makes sure the seven default cells
        // are back before the tap.
        a.findViewById(R.id.cha_quxiao).performClick();
        waitFor(() -> grid(a).getAdapter().getCount() == 7);
        tap(grid(a), 6);   // 凉州区
        Dialog d = ShadowDialog.getLatestDialog();
        // With six cities saved, a seventh is refused with the limit dialog. The stored count
        // stays at six and the screen stays open.
        assertEquals("您已定制超过最大个数!", dialogText(d, R.id.tv_content));
        assertEquals(6, ForcastCityDataUtils.getAllForcastCity().size());
        assertFalse(a.isFinishing());
    }
}
