/*
 * Tests the 短临监测 screen, DuanLingActivity, against the local server on server.port(). open()
 * starts the screen with the "cha" extra and waits until its AMap markers carry exactly the
 * fourteen one-hour rain titles, so every test begins from loaded data. Marker titles and list
 * rows are read as station name plus value. The tests cover the period popup, the other element
 * tabs, refresh, the map type buttons, switching between map and list, the county popup with its
 * mask, and the back areas.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalnerex.jinchangweather.ui.activity.DuanLingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DuanLingTest extends StandInTest {
    // 站名+值 of the stations in weather.json: 降水 × hours / 24, one decimal
    private static final List<String> RAIN_1H = Arrays.asList(("金昌0.0 宁远堡0.0 双湾0.0 永昌0.0 河西堡0.0 红山窑0.1 山丹0.1"
            + " 位奇0.1 民乐0.3 六坝0.2 民勤0.0 红沙梁0.0 武威0.0 黄羊0.1").split(" "));
    /**
     * The same fourteen stations in the same order as RAIN_1H, for the 24-hour period. By the rule
     * above, 24-hour values are the day's 降水 itself, while the one-hour 民乐 value is 6.8 × 1 / 24 =
     * 0.283, shown as 0.3. Likewise 六坝 gives 4.5 / 24 = 0.1875, shown as 0.2.
     */
    private static final List<String> RAIN_24H = Arrays.asList(("金昌0.0 宁远堡0.0 双湾0.4 永昌1.2 河西堡0.6 红山窑2.8 山丹1.6"
            + " 位奇3.4 民乐6.8 六坝4.5 民勤0.0 红沙梁0.0 武威0.8 黄羊1.4").split(" "));

    private static DuanLingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuanLingActivity.class).putExtra("cha", "短临监测");
        DuanLingActivity a = Robolectric.buildActivity(DuanLingActivity.class, intent).setup().get();
        // Waiting for the exact list, not just a count, means each test starts only after the
        // default one-hour rain query has drawn its markers.
        waitFor(() -> titles(a).equals(RAIN_1H));
        return a;
    }

    private static AMap map(DuanLingActivity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    private static List<String> titles(DuanLingActivity a) {
        List<String> out = new ArrayList<>();
        // Takes titles in the order the map returns its markers, so comparing against RAIN_1H also
        // checks their order.
        for (Marker m : map(a).getMapScreenMarkers()) {
            out.add(m.getTitle());
        }
        return out;
    }

    private static ListView list(DuanLingActivity a) {
        return a.findViewById(R.id.jiance_listview);
    }

    /**
     * Joins the texts of the given child ids from a freshly built row, so the 民乐 row reads 民乐 +
     * 民乐县 + 0.3.
     */
    private static String row(ListView lv, int i, int... ids) {
        View v = lv.getAdapter().getView(i, null, lv);
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(text(v, id));
        }
        return s.toString();
    }

    /** The rain period label the stand-in gives for the last hours up to the current hour. */
    private static boolean isPeriod(String label, int hours) {
        // Both ends of the label give month, day and hour, joined by 至.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日HH时");
        // Checks against both now and one minute earlier, so a run that crosses an hour boundary
        // between the screen making its label and this check still passes.
        for (LocalDateTime t : new LocalDateTime[]{LocalDateTime.now(), LocalDateTime.now().minusMinutes(1)}) {
            LocalDateTime h = t.withMinute(0);
            // For hours = 3 at 14:37, the expected label runs from 11时 to 14时, with the minutes
            // dropped by withMinute(0).
            if (label.equals(h.minusHours(hours).format(f) + "至" + h.format(f))) {
                return true;
            }
        }
        return false;
    }

    private static PopupWindow popup() {
        // Robolectric's record of the last PopupWindow shown. Both the period popup and the county
        // popup are read through it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tileOpensScreenWhichLoadsRainOfDefaultPeriod() {
        // Starts from the home screen rather than open(), to check the path through the tile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_shikuang).performClick();
        // iv_duanlin exists only after the page behind ll_shikuang has been built, so the test
        // waits for it before clicking.
        waitFor(() -> main.findViewById(R.id.iv_duanlin) != null);
        main.findViewById(R.id.iv_duanlin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DuanLingActivity.class.getName(), next.getComponent().getClassName());
        DuanLingActivity a = Robolectric.buildActivity(DuanLingActivity.class, next).setup().get();
        // The title passed in the "cha" extra is written into both app bars: the map one and the
        // list one.
        assertEquals("短临监测", text(a, R.id.tv_app_bar_top));
        assertEquals("短临监测", text(a, R.id.tv_app_bar_top1));

        waitFor(() -> titles(a).size() == 14);
        assertEquals(RAIN_1H, titles(a));
        // Rain, tu_jiangshui, is the selected element by default, and the period label covers the
        // last hour.
        assertTrue(a.findViewById(R.id.tu_jiangshui).isSelected());
        assertFalse(a.findViewById(R.id.tu_wendu1).isSelected());
        assertTrue(text(a, R.id.time), isPeriod(text(a, R.id.time), 1));
        assertEquals(14, list(a).getAdapter().getCount());
        // Row 8 is 民乐: station, county and one-hour value.
        assertEquals("民乐民乐县0.3", row(list(a), 8, R.id.tv_zan_name, R.id.tv_address, R.id.tv_name));
    }

    /**
     * Opens the period popup from img_time and taps row i; the popup must close on that tap.
     * Returns the period list so callers can check its entries.
     */
    private static ListView choosePeriod(DuanLingActivity a, int i) {
        a.findViewById(R.id.img_time).performClick();
        ListView periods = popup().getContentView().findViewById(R.id.lv_chaxun_dialog_list);
        periods.performItemClick(periods.getAdapter().getView(i, null, periods), i, i);
        assertFalse(popup().isShowing());
        return periods;
    }

    @Test
    public void periodPopupRequeriesChosenPeriodAndDropsOldMarkers() {
        DuanLingActivity a = open();
        // Row 1 is the three-hour period, and its label spans the three hours that end at the
        // current hour.
        choosePeriod(a, 1);
        waitFor(() -> isPeriod(text(a, R.id.time), 3));
        // No three-hour titles are listed, so only the count is checked. An unchanged count shows
        // the old markers were replaced, not added to.
        assertEquals(RAIN_1H.size(), titles(a).size());

        ListView periods = choosePeriod(a, 4);
        assertEquals(5, periods.getAdapter().getCount());
        assertEquals("24小时", row(periods, 4, R.id.tv_time));
        waitFor(() -> isPeriod(text(a, R.id.time), 24));
        // The markers now carry the 24-hour values, so every one-hour marker was replaced.
        assertEquals(RAIN_24H, titles(a));
        assertEquals("民乐民乐县6.8", row(list(a), 8, R.id.tv_zan_name, R.id.tv_address, R.id.tv_name));
    }

    @Test
    public void elementTabsShowTheirStations() throws Exception {
        DuanLingActivity a = open();
        // The other element tabs, expected to query ele_type 2, 3 and 4 in this order.
        int[] tabs = {R.id.tu_wendu1, R.id.tu_feng, R.id.tu_wendu2};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            assertTrue(a.findViewById(tabs[i]).isSelected());
            assertFalse(a.findViewById(R.id.tu_jiangshui).isSelected());
            // These elements have no period, so img_time is hidden.
            assertEquals(View.GONE, a.findViewById(R.id.img_time).getVisibility());
            String url = "http://127.0.0.1:" + server.port() + "/API_JCQX/API_LiveII/{\"ele_type\":\"" + (i + 2) + "\"}";
            String body;
            // Fetches the same API_LiveII reply with its JSON parameter in the path. Quotes and
            // braces are percent-encoded by hand because java.net.URL does not encode them.
            try (InputStream in = new URL(url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D")).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<String> expected = new ArrayList<>();
            // Expected titles come from the reply's data.实况数据 array, as 站名 followed by 值, the same
            // form the markers use.
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("实况数据")) {
                expected.add(e.getAsJsonObject().get("站名").getAsString() + e.getAsJsonObject().get("值").getAsString());
            }
            waitFor(() -> titles(a).equals(expected));
            // For these elements the time field shows the current hour in yyyy-MM-dd HH:00 form
            // instead of a period range.
            assertEquals(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00")), text(a, R.id.time));
            assertEquals(expected.get(0), row(list(a), 0, R.id.tv_zan_name, R.id.tv_name));
        }
    }

    @Test
    public void refreshReloadsRain() {
        DuanLingActivity a = open();
        a.findViewById(R.id.tu_feng).performClick();
        // Waits until wind markers have replaced the rain ones, so the refresh has something to
        // undo.
        waitFor(() -> !titles(a).isEmpty() && !titles(a).equals(RAIN_1H));
        // Refresh resets the screen to rain: the rain tab is selected, the other tab is cleared,
        // img_time shows again, and the one-hour data reloads.
        a.findViewById(R.id.img_shuaxin).performClick();
        assertTrue(a.findViewById(R.id.tu_jiangshui).isSelected());
        assertFalse(a.findViewById(R.id.tu_feng).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_time).getVisibility());
        waitFor(() -> titles(a).equals(RAIN_1H));
        assertTrue(isPeriod(text(a, R.id.time), 1));
    }

    @Test
    public void standardAndSatelliteSwitchMapTypeAndButtons() {
        DuanLingActivity a = open();
        TextView standard = a.findViewById(R.id.biaozhun);
        TextView satellite = a.findViewById(R.id.weixing);
        satellite.performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(a).getMapType());
        assertEquals(Color.WHITE, satellite.getCurrentTextColor());
        // The unselected button gets text #303F9F on a transparent ColorDrawable; the selected one
        // gets white text on a GradientDrawable filled with #4E7CFF.
        assertEquals(Color.parseColor("#303F9F"), standard.getCurrentTextColor());
        assertEquals(Color.parseColor("#4E7CFF"), ((GradientDrawable) satellite.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) standard.getBackground()).getColor());

        standard.performClick();
        assertEquals(AMap.MAP_TYPE_NORMAL, map(a).getMapType());
        assertEquals(Color.WHITE, standard.getCurrentTextColor());
        assertEquals(Color.parseColor("#303F9F"), satellite.getCurrentTextColor());
        assertEquals(Color.parseColor("#4E7CFF"), ((GradientDrawable) standard.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) satellite.getBackground()).getColor());
    }

    @Test
    public void globeAndEditSwitchListAndMap() {
        DuanLingActivity a = open();
        // diqiu switches to list mode. The edit layout and its title show, while the map, its
        // title and biaoweilayout are hidden.
        a.findViewById(R.id.diqiu).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bianji_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bianjititle).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.diqiutitle).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.biaoweilayout).getVisibility());
        assertEquals("金昌0.0", row(list(a), 0, R.id.tv_zan_name, R.id.tv_name));

        // bianji switches back to map mode, reversing each of those visibilities.
        a.findViewById(R.id.bianji).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.bianji_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.diqiutitle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.map).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.biaoweilayout).getVisibility());
    }

    @Test
    public void cityPopupCentresChosenCountyAndClearsMaskWhenClosed() {
        DuanLingActivity a = open();
        a.findViewById(R.id.img_city).performClick();
        assertTrue(popup().isShowing());
        // Opening the county popup also shows layout_mask over the screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_mask).getVisibility());
        ListView cities = popup().getContentView().findViewById(R.id.tu_listview);
        waitFor(() -> cities.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            names.add(row(cities, i, R.id.tv_time));
        }
        assertEquals(Arrays.asList("金川区", "永昌县", "山丹县", "民乐县", "民勤县", "凉州区"), names);

        // Row 2 is 山丹县. Choosing it closes the popup and centres the camera on 38.78, 101.09, the
        // coordinates HomeJobsTest lists for that county; the markers stay the one-hour rain ones.
        cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 2);
        assertFalse(popup().isShowing());
        assertEquals(38.78, map(a).getCameraPosition().target.latitude, 1e-9);
        assertEquals(101.09, map(a).getCameraPosition().target.longitude, 1e-9);
        assertEquals(RAIN_1H, titles(a));
        assertMaskGoneAndPeriodsOpen(a);

        a.findViewById(R.id.img_city).performClick();
        // Calling dismiss directly takes the popup's dismiss path, which must also hide the mask.
        popup().dismiss(); // a touch outside
        assertMaskGoneAndPeriodsOpen(a);
    }

    /**
     * After either way of closing, the mask is GONE and the period popup still opens; it is
     * dismissed again before returning.
     */
    private static void assertMaskGoneAndPeriodsOpen(DuanLingActivity a) {
        assertEquals(View.GONE, a.findViewById(R.id.layout_mask).getVisibility());
        a.findViewById(R.id.img_time).performClick();
        assertTrue(popup().getContentView().findViewById(R.id.lv_chaxun_dialog_list) != null);
        popup().dismiss();
    }

    @Test
    public void bothBackAreasClose() {
        DuanLingActivity a = open();
        // In map mode, lyout_finsh closes the screen.
        a.findViewById(R.id.lyout_finsh).performClick();
        assertTrue(a.isFinishing());

        DuanLingActivity b = open();
        b.findViewById(R.id.diqiu).performClick();
        // In list mode, reached through diqiu, the back area is lyout_finsh1.
        b.findViewById(R.id.lyout_finsh1).performClick();
        assertTrue(b.isFinishing());

        DuanLingActivity c = open();
        c.findViewById(R.id.diqiu).performClick();
        c.findViewById(R.id.bianji).performClick();
        // After returning to map mode with bianji, lyout_finsh works again.
        c.findViewById(R.id.lyout_finsh).performClick();
        assertTrue(c.isFinishing());
    }
}
