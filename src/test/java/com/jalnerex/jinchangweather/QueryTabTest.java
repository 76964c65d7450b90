/*
 * Tests the 查询 tab's six rows and the screens they open: ChaXunActivity for the two rain rows and
 * XiaoShiWenDuActivity for temperature and wind. The static block picks the stations, which are
 * the 地区 entries with a non-empty PreID. rain(), values() and expected() then recompute from the
 * same data what the server should answer, formatted as rows() reads station rows from the list,
 * so each test compares whole lists. open() goes from MainActivity to a row's screen, and
 * popupList(), item() and pick() drive the latest popup window. The tests poll with waitFor
 * because every list is filled by asynchronous requests.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnerex.jinchangweather.ui.activity.ChaXunActivity;
import com.jalnerex.jinchangweather.ui.activity.XiaoShiWenDuActivity;
import com.lzy.okhttputils.OkHttpUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 查询 tab: the six rows, ChaXunActivity and XiaoShiWenDuActivity against the stand-in. */
public class QueryTabTest extends StandInTest {
    /**
     * Both are filled once in the static block. STATIONS order is the unsorted order the server is
     * expected to return, and a station's index in it feeds the per-station offsets of temp() and
     * of the wind rule.
     */
    private static final JsonObject DATA;
    private static final List<JsonObject> STATIONS = new ArrayList<>();
    /**
     * NAMES and ROWS are parallel: NAMES[i] is the title of the screen that the row ROWS[i] opens.
     */
    private static final String[] NAMES = {"固定时段降水", "任意时段降水", "小时温度", "24小时温度(08-08)", "24小时温度(20-20)", "极大风速"};
    private static final int[] ROWS = {R.id.ll_guding, R.id.ll_renyi, R.id.ll_xiaoshi, R.id.ll_cha, R.id.ll_chaxun, R.id.ll_fengsu};

    static {
        DATA = weatherData();
        for (JsonElement e : DATA.getAsJsonArray("地区")) {
            // An entry with an empty PreID is not a station; a station's PreID names the 地区 entry,
            // matched by ID, whose 县 becomes the row's county.
            if (!e.getAsJsonObject().get("PreID").getAsString().isEmpty()) {
                STATIONS.add(e.getAsJsonObject());
            }
        }
    }

    @Test
    public void rowsOpenTheirScreensTitledByNameAndBackCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_jianshui).performClick();
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Rows 0 and 1 open ChaXunActivity; rows 2 to 5 open XiaoShiWenDuActivity.
            assertEquals((i < 2 ? ChaXunActivity.class : XiaoShiWenDuActivity.class).getName(), intent.getComponent().getClassName());
            Activity screen = start(intent);
            assertEquals(NAMES[i], text(screen, R.id.tv_app_bar_top));
            screen.findViewById(R.id.lyout_finsh).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void fixedPeriodShowsStationsAndPopupReQueriesMarkingTheChoice() {
        Activity a = open(0);
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> rows(list).equals(rain(1)));
        assertEquals("最近:1小时", text(a, R.id.cha_shiduan));
        // The first station row has a blue_light background and the second a white one.
        assertEquals(a.getResources().getColor(R.color.blue_light), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty_view).getVisibility());

        a.findViewById(R.id.cha_shiduan).performClick();
        ListView periods = popupList();
        // The period popup offers five choices; position 1 asks for the last 3 hours, so rows must
        // match rain(3).
        assertEquals(5, periods.getCount());
        pick(periods, 1);
        waitFor(() -> rows(list).equals(rain(3)));
        // The dot in the pattern accepts any single character between 最近 and 3.
        assertTrue(text(a, R.id.cha_shiduan).matches("最近.3小时"));
        a.findViewById(R.id.cha_shiduan).performClick();
        periods = popupList();
        // When the popup is reopened the current choice is drawn blue and the other items #D0D0D0.
        assertEquals(Color.BLUE, item(periods, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#D0D0D0"), item(periods, 0).getCurrentTextColor());
    }

    @Test
    public void anyPeriodRowOpensAWorkingPeriodQuery() {
        Activity a = open(1);
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> rows(list).equals(rain(1)));
        assertEquals("任意时段降水", text(a, R.id.tv_app_bar_top));
        assertEquals("最近:1小时", text(a, R.id.cha_shiduan));
    }

    @Test
    public void temperatureAndWindScreensShowTheirTimeAndStepIt() {
        // kind 0 to 3 opens rows 2 to 5: hourly temperature, 24-hour temperature to 08:00, 24-hour
        // temperature to 20:00 and maximum wind; only kind 0 steps by hours, the others by days.
        for (int kind = 0; kind < 4; kind++) {
            Activity a = open(kind + 2);
            ListView list = a.findViewById(R.id.lv_list);
            boolean hourly = kind == 0;
            DateTimeFormatter f = DateTimeFormatter.ofPattern(hourly ? "yyyy-MM-dd HH:00" : "yyyy-MM-dd");
            // Truncated to the hour so that both the HH:00 label and the hourly values use the
            // same time.
            LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
            LocalDateTime before = hourly ? now.minusHours(2) : now.minusDays(2);
            assertEquals(now.format(f), text(a, R.id.cha_shiduan));
            final int k = kind;
            waitFor(() -> rows(list).equals(values(k, now, "")));
            // Only the two daily-temperature screens show the sort button.
            assertEquals(kind == 1 || kind == 2 ? View.VISIBLE : View.GONE, a.findViewById(R.id.tv_sort).getVisibility());

            // Two steps back and then three forward leave the label one step past now; for
            // example, hourly at 14:00 it goes to 12:00 and then to 15:00.
            a.findViewById(R.id.shiduan_jianshao).performClick();
            a.findViewById(R.id.shiduan_jianshao).performClick();
            assertEquals(before.format(f), text(a, R.id.cha_shiduan));
            waitFor(() -> rows(list).equals(values(k, before, "")));
            for (int n = 0; n < 3; n++) {
                a.findViewById(R.id.shiduan_zengjia).performClick();
            }
            assertEquals((hourly ? now.plusHours(1) : now.plusDays(1)).format(f), text(a, R.id.cha_shiduan));
            // all answers in: an earlier one must not fill the list under the newer label
            Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            // All requests must have finished and the main looper must have run every posted
            // callback; for a time after now the list must then be hidden with the empty view
            // shown, so a late reply for an earlier time cannot have filled it.
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty_view).getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        }
    }

    @Test
    public void sortPopupReQueriesTheDailyTemperaturesInOrder() {
        // Parallel arrays: popup position 1 is 高温 with MAX (descending), 2 is 低温 with MIN
        // (ascending), and 0 is 自动 with no order; 自动 comes last, so the list must return to server
        // order.
        String[] labels = {"高温", "低温", "自动"};
        String[] orders = {"MAX", "MIN", ""};
        int[] positions = {1, 2, 0};
        // Not truncated, because the daily kinds pass only its date to values().
        LocalDateTime now = LocalDateTime.now();
        for (int kind = 1; kind <= 2; kind++) {
            Activity a = open(kind + 2);
            ListView list = a.findViewById(R.id.lv_list);
            final int k = kind;
            waitFor(() -> rows(list).equals(values(k, now, "")));
            for (int j = 0; j < 3; j++) {
                a.findViewById(R.id.tv_sort).performClick();
                ListView popup = popupList();
                assertEquals("自动", item(popup, 0).getText().toString());
                pick(popup, positions[j]);
                assertEquals(labels[j], text(a, R.id.tv_sort));
                String order = orders[j];
                waitFor(() -> rows(list).equals(values(k, now, order)));
            }
        }
    }

    @Test
    public void errorCodeShowsItsMessage() {
        // Month 13 is invalid; writing it straight into the label makes the screen query, and the
        // server's error is toasted. Screen 2 (hourly) reports a time format error; screens 3 and
        // 5 report a date format error.
        String[] labels = {"2024-13-01 08:00", "2024-13-01", "2024-13-01"};
        String[] msgs = {"时间格式错误: 2024-13-01 08:00", "日期格式错误: 2024-13-01", "日期格式错误: 2024-13-01"};
        int[] screens = {2, 3, 5};
        for (int i = 0; i < 3; i++) {
            Activity a = open(screens[i]);
            ((TextView) a.findViewById(R.id.cha_shiduan)).setText(labels[i]);
            String msg = msgs[i];
            waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** MainActivity → tab 查询 → row i, then the screen that row starts. */
    private static Activity open(int i) {
        // Every call starts a fresh MainActivity, so no screen state carries over between uses.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_jianshui).performClick();
        main.findViewById(ROWS[i]).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);   // 0 is the header
    }

    /** Each station row as "站名 县区 值". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The bound i + 1 < count leaves out the header, so the list holds one string per station
        // row.
        for (int i = 0; i + 1 < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            out.add(((TextView) r.findViewById(R.id.tv_zan_name)).getText() + " " + ((TextView) r.findViewById(R.id.tv_address)).getText()
                    + " " + ((TextView) r.findViewById(R.id.tv_name)).getText());
        }
        return out;
    }

    private static ListView popupList() {
        // Robolectric keeps the latest PopupWindow shown by the app; its content holds the choice
        // list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_chaxun_dialog_list);
    }

    private static TextView item(ListView list, int i) {
        return (TextView) list.getAdapter().getView(i, null, list);
    }

    private static void pick(ListView list, int i) {
        // Passes i as both the position and the id of the clicked item.
        list.performItemClick(item(list, i), i, i);
    }

    /** Stand-in rule: rain over the last `hours` = the station's 24-hour rain × hours / 24. */
    private static List<String> rain(int hours) {
        // For example, a station with 4.8 of 24-hour rain gives 4.8 × 3 / 24 = 0.6 for the 3-hour
        // period.
        return expected(st -> round1(st.get("降水").getAsDouble() * hours / 24), "");
    }

    /** Stand-in rules of 小时温度, 24小时温度 08/20 (mean of 24 hours to 08:00/20:00) and 极大风速, for time t and OrderBy. */
    private static List<String> values(int kind, LocalDateTime t, String order) {
        if (kind == 0) {
            return expected(st -> temp(st, t), order);
        }
        if (kind == 3) {
            // Wind is 风速 times a factor from 1.8 to 2.4, chosen by (epochDay × 5 + index × 3) mod
            // 7; a remainder of 4 gives 2.2, so a 风速 of 5.0 gives 11.0.
            return expected(st -> round1(st.get("风速").getAsDouble()
                    * (1.8 + 0.1 * Math.floorMod(t.toLocalDate().toEpochDay() * 5 + STATIONS.indexOf(st) * 3, 7))), order);
        }
        // end is 08:00 or 20:00 on t's date, and the value is the mean of the 24 hourly
        // temperatures ending there; for kind 1 these are 08:00 back to 09:00 of the day before.
        LocalDateTime end = t.toLocalDate().atTime(kind == 1 ? 8 : 20, 0);
        return expected(st -> {
            double sum = 0;
            for (int h = 0; h < 24; h++) {
                sum += temp(st, end.minusHours(h));
            }
            return round1(sum / 24);
        }, order);
    }

    /**
     * Copies STATIONS. For MAX it sorts by value descending, for any other non-empty order
     * ascending, and for an empty order it keeps the unsorted order. Each string is the name, the
     * county of the 地区 entry whose ID equals PreID (the last match wins, empty if none) and the
     * value with one decimal. Locale.ROOT keeps the decimal separator a dot.
     */
    private static List<String> expected(ToDoubleFunction<JsonObject> value, String order) {
        List<JsonObject> sorted = new ArrayList<>(STATIONS);
        if (!order.isEmpty()) {
            Comparator<JsonObject> by = Comparator.comparingDouble(value);
            sorted.sort(order.equals("MAX") ? by.reversed() : by);
        }
        List<String> out = new ArrayList<>();
        for (JsonObject st : sorted) {
            String county = "";
            for (JsonElement e : DATA.getAsJsonArray("地区")) {
                if (e.getAsJsonObject().get("ID").getAsString().equals(st.get("PreID").getAsString())) {
                    county = e.getAsJsonObject().get("县").getAsString();
                }
            }
            out.add(st.get("名称").getAsString() + " " + county + " " + String.format(Locale.ROOT, "%.1f", value.applyAsDouble(st)));
        }
        return out;
    }

    private static double temp(JsonObject st, LocalDateTime t) {
        // The seasonal term lies between -14 and +14 and is lowest at day 15 of the year. The
        // station offset is (epochDay × 7 + index × 3) mod 9 minus 4, halved, so it lies from -2.0
        // to +2.0. The daily term is +6 at 15:00 and -6 at 03:00.
        double season = -14 * Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365.25);
        double offset = 0.5 * (Math.floorMod(t.toLocalDate().toEpochDay() * 7 + STATIONS.indexOf(st) * 3, 9) - 4);
        return round1(st.get("温度").getAsDouble() + season + offset + 6 * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24));
    }

    private static double round1(double v) {
        // Rounds to one decimal with Math.round; for example, 12.34 becomes 123.4, then 123, then
        // 12.3.
        return Math.round(v * 10) / 10.0;
    }
}
