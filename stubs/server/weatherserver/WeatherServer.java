// Stand-in for the weather service's HTTP server (/API_JCQX/... on port 8008): answers the app's endpoints from stubs/data.
package weatherserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;

public class WeatherServer {
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Path files;
    private final JsonObject data;
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> counties = new ArrayList<>();
    private final List<JsonObject> stations = new ArrayList<>();

    private WeatherServer(int port, Path dir) throws IOException {
        files = dir.resolve("files").toAbsolutePath().normalize();
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("weather.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("地区")) {
            JsonObject a = e.getAsJsonObject();
            areas.add(a);
            (s(a, "PreID").isEmpty() ? counties : stations).add(a);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 = any free port), with data from -Dweatherserver.data or stubs/data under the working directory. */
    public static WeatherServer start(int port) {
        try {
            return new WeatherServer(port, Paths.get(System.getProperty("weatherserver.data", "stubs/data")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8008);
        System.out.println("weather stand-in on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) {
                    send(ex, HttpURLConnection.HTTP_OK, f.toString().endsWith(".pdf") ? "application/pdf" : "image/png", Files.readAllBytes(f));
                } else {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JsonObject answer = null;
            if (path.startsWith("/API_JCQX/")) {
                String rest = path.substring(10);
                int slash = rest.indexOf('/');
                String arg = slash < 0 ? "" : rest.substring(slash + 1);
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = ex.getRequestURI().getAuthority();
                }
                JsonObject p;
                try {
                    p = arg.isEmpty() ? new JsonObject() : JsonParser.parseString(arg).getAsJsonObject();
                } catch (RuntimeException e) {
                    p = null;
                }
                answer = p == null ? fail("参数格式错误") : answer(slash < 0 ? rest : rest.substring(0, slash), p, "http://" + host + "/files/");
            }
            if (answer == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, HttpURLConnection.HTTP_OK, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for one endpoint, or null for an unknown one. */
    private JsonObject answer(String name, JsonObject p, String files) {
        LocalDateTime now = LocalDateTime.now();
        switch (name) {
            case "API_City": {
                String pre = s(p, "PreID");
                if (!pre.isEmpty() && byId(pre) == null) {
                    return fail("无此地区: " + pre);
                }
                JsonArray out = new JsonArray();
                for (JsonObject a : areas) {
                    if (s(a, "PreID").equals(pre)) {
                        out.add(cityRow(a));
                    }
                }
                return ok(out);
            }
            case "API_CityOth": {
                String q = s(p, "CityName").trim();
                JsonArray out = new JsonArray();
                for (JsonObject c : counties) {
                    if (!q.isEmpty() && (s(c, "省").contains(q) || s(c, "市").contains(q) || s(c, "县").contains(q))) {
                        out.add(cityRow(c));
                    }
                }
                return ok(out);
            }
            case "API_HP_Live":
            case "API_HP_Warning":
            case "API_HP_ForcastHour":
            case "API_HP_ForcastDay":
            case "API_HP_LivingIdx": {
                JsonObject c = county(p);
                return c == null ? fail("未找到该县区") : home(name, c, now, files);
            }
            case "API_Traffic": {
                JsonArray route = data.getAsJsonObject("交通").getAsJsonArray(s(p, "ID"));
                if (route == null) {
                    return fail("无此交通线路: " + s(p, "ID"));
                }
                JsonArray out = new JsonArray();
                for (JsonElement id : route) {
                    JsonObject st = byId(id.getAsString());
                    JsonArray today = byId(s(st, "PreID")).getAsJsonArray("预报").get(0).getAsJsonArray();
                    JsonObject row = new JsonObject();
                    row.addProperty("站名", s(st, "名称"));
                    row.addProperty("天气提醒", today.get(2).getAsString() + " " + today.get(1).getAsString() + "~"
                            + today.get(0).getAsString() + "℃，" + byKeyword("交通提醒", today.get(2).getAsString()));
                    out.add(row);
                }
                return ok(new JsonPrimitive(out.toString()));   // FragmentYuBao parses getData().toString(): a string holding the array
            }
            case "API_RainCfg": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("降水时段")) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    r.remove("小时");
                    out.add(r);
                }
                return ok(out);
            }
            case "API_LiveII":
                return liveII(p, now);
            case "API_TemperatureHour": {
                LocalDateTime t;
                try {
                    t = LocalDateTime.parse(s(p, "DDateTime"), MINUTE);
                } catch (DateTimeParseException e) {
                    return fail("时间格式错误: " + s(p, "DDateTime"));
                }
                if (t.isAfter(now)) {
                    return ok(none(t.format(HOUR)));
                }
                return ok(observations(t.format(HOUR), "2", st -> temp(st, t), s(p, "OrderBy")));
            }
            case "API_Temperature08_20":
            case "API_Wind": {
                LocalDate d;
                try {
                    d = LocalDate.parse(s(p, "DDate"), DAY);
                } catch (DateTimeParseException e) {
                    return fail("日期格式错误: " + s(p, "DDate"));
                }
                if (d.isAfter(now.toLocalDate())) {
                    return ok(none(d.format(DAY)));
                }
                String ele = s(p, "EleType");
                if (name.equals("API_Wind")) {
                    if (!ele.equals("1")) {
                        return fail("无此要素: " + ele);
                    }
                    return ok(observations(d.format(DAY), "3", st -> round1(d(st, "风速")
                            * (1.8 + 0.1 * Math.floorMod(d.toEpochDay() * 5 + stations.indexOf(st) * 3, 7))), s(p, "OrderBy")));
                }
                if (!ele.equals("08") && !ele.equals("20")) {
                    return fail("无此要素: " + ele);
                }
                // mean of the 24 hourly temperatures ending at DDate 08:00 or 20:00
                LocalDateTime end = d.atTime(Integer.parseInt(ele), 0);
                return ok(observations(d.format(DAY) + " " + ele + "时", "2", st -> {
                    double sum = 0;
                    for (int h = 0; h < 24; h++) {
                        sum += temp(st, end.minusHours(h));
                    }
                    return round1(sum / 24);
                }, s(p, "OrderBy")));
            }
            case "API_Product": {
                JsonObject prod = data.getAsJsonObject("产品").getAsJsonObject(s(p, "FCode"));
                return prod == null ? fail("无此产品: " + s(p, "FCode")) : ok(products(s(p, "FCode"), prod, now, files));
            }
            case "API_ZH": {
                JsonArray arts = data.getAsJsonObject("科普").getAsJsonArray(s(p, "FCode"));
                if (arts == null) {
                    return fail("无此栏目: " + s(p, "FCode"));
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : arts) {
                    JsonObject a = e.getAsJsonObject(), r = new JsonObject();
                    r.addProperty("ID", s(a, "ID"));
                    r.addProperty("标题", s(a, "标题"));
                    r.addProperty("发布时间", s(a, "发布时间"));
                    r.addProperty("图片", files + s(a, "图片"));
                    out.add(r);
                }
                return ok(out);
            }
            case "API_ZHQW": {
                JsonObject r = new JsonObject();   // KePuDetailsBean: code is a String, data the article's HTML
                for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("科普").entrySet()) {
                    for (JsonElement e : list.getValue().getAsJsonArray()) {
                        JsonObject a = e.getAsJsonObject();
                        if (s(a, "ID").equals(s(p, "ID"))) {
                            r.addProperty("code", "1");
                            r.addProperty("msg", "");
                            r.addProperty("data", "<html><head><meta charset=\"utf-8\"></head><body><h3>" + s(a, "标题")
                                    + "</h3><p>" + s(a, "发布时间") + "</p>" + s(a, "正文") + "</body></html>");
                            return r;
                        }
                    }
                }
                r.addProperty("code", "0");
                r.addProperty("msg", "无此文章: " + s(p, "ID"));
                r.addProperty("data", "");
                return r;
            }
            default:
                return null;
        }
    }

    /** A row of API_City / API_CityOth; it carries both the ChaBean keys (省, 市, 县) and the TianJiaBean keys (名称, 下级数量). */
    private JsonObject cityRow(JsonObject a) {
        JsonObject c = s(a, "PreID").isEmpty() ? a : byId(s(a, "PreID"));
        int children = 0;
        for (JsonObject b : areas) {
            children += s(b, "PreID").equals(s(a, "ID")) ? 1 : 0;
        }
        JsonObject r = new JsonObject();
        r.addProperty("ID", s(a, "ID"));
        r.addProperty("省", s(c, "省"));
        r.addProperty("市", s(c, "市"));
        r.addProperty("县", s(c, "县"));
        r.addProperty("名称", a == c ? s(c, "县") : s(a, "名称"));
        r.addProperty("下级数量", String.valueOf(children));
        r.addProperty("经度", s(a, "经度"));
        r.addProperty("纬度", s(a, "纬度"));
        r.addProperty("StationNum", s(a, "StationNum"));
        return r;
    }

    /** The county of a HomeDataRequestBean: by county name, else the nearest to lon/lat. */
    private JsonObject county(JsonObject p) {
        for (JsonObject c : counties) {
            if (s(c, "县").equals(s(p, "county"))) {
                return c;
            }
        }
        double lon, lat;
        try {
            lon = Double.parseDouble(s(p, "lon"));
            lat = Double.parseDouble(s(p, "lat"));
        } catch (NumberFormatException e) {
            return null;
        }
        double k = Math.cos(Math.toRadians(lat));
        return counties.stream().min(Comparator.comparingDouble(c -> Math.pow((d(c, "经度") - lon) * k, 2)
                + Math.pow(d(c, "纬度") - lat, 2))).orElse(null);
    }

    private JsonObject home(String name, JsonObject c, LocalDateTime now, String files) {
        JsonArray days = c.getAsJsonArray("预报");
        JsonArray out = new JsonArray();
        switch (name) {
            case "API_HP_Live": {
                JsonObject live = c.getAsJsonObject("实况").deepCopy();
                live.addProperty("时次", now.format(HOUR));
                live.addProperty("星期", "星期" + WEEK[now.getDayOfWeek().getValue() - 1]);
                live.addProperty("天气现象图标", files + byKeyword("天气图标", s(live, "天气现象")));
                return ok(live);
            }
            case "API_HP_Warning":
                for (JsonElement e : c.getAsJsonArray("预警")) {
                    JsonObject w = e.getAsJsonObject().deepCopy();
                    w.addProperty("时间", now.toLocalDate().format(DAY) + " " + s(w, "时间"));
                    w.addProperty("图标", files + s(w, "图标"));
                    out.add(w);
                }
                return ok(out);   // a bare array; empty = no warning
            case "API_HP_ForcastHour":
                if (!c.get("格点").getAsBoolean()) {
                    return fail("格点数据调用失败");
                }
                for (int i = 1; i <= 24; i++) {
                    LocalDateTime t = now.truncatedTo(ChronoUnit.HOURS).plusHours(i);
                    JsonArray day = days.get((int) Math.min(ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate()), days.size() - 1)).getAsJsonArray();
                    double max = day.get(0).getAsDouble(), min = day.get(1).getAsDouble();
                    String wx = day.get(t.getHour() >= 8 && t.getHour() < 20 ? 2 : 3).getAsString();
                    JsonObject r = new JsonObject();
                    r.addProperty("时次", t.format(DateTimeFormatter.ofPattern("HH时")));
                    r.addProperty("天气现象", wx);
                    r.addProperty("天气现象图标", files + byKeyword("天气图标", wx));
                    r.addProperty("温度", String.valueOf(Math.round((max + min) / 2 + (max - min) / 2 * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24))));
                    r.addProperty("降水", wx.contains("雨") || wx.contains("雪") ? String.format(Locale.ROOT, "%.1f", 0.2 + 0.1 * (t.getHour() % 4)) : "0.0");
                    out.add(r);
                }
                return ok(out);
            case "API_HP_ForcastDay":
                for (int i = 0; i < days.size(); i++) {
                    JsonArray day = days.get(i).getAsJsonArray();
                    LocalDate d = now.toLocalDate().plusDays(i);
                    JsonObject r = new JsonObject();
                    r.addProperty("最高温度", day.get(0).getAsString());
                    r.addProperty("最低温度", day.get(1).getAsString());
                    r.addProperty("天气现象1", day.get(2).getAsString());
                    r.addProperty("天气现象2", day.get(3).getAsString());
                    r.addProperty("天气现象1图标", files + byKeyword("天气图标", day.get(2).getAsString()));
                    r.addProperty("天气现象2图标", files + byKeyword("天气图标", day.get(3).getAsString()));
                    r.addProperty("日期", d.format(DateTimeFormatter.ofPattern("MM月dd日")));
                    r.addProperty("星期", "周" + WEEK[d.getDayOfWeek().getValue() - 1]);
                    out.add(r);
                }
                return ok(out);
            default: {   // API_HP_LivingIdx: the county's level of each index
                JsonArray defs = data.getAsJsonArray("生活指数"), levels = c.getAsJsonArray("指数");
                for (int i = 0; i < defs.size(); i++) {
                    JsonObject def = defs.get(i).getAsJsonObject();
                    JsonArray grades = def.getAsJsonArray("等级");
                    JsonArray grade = grades.get(levels.get(i).getAsInt() - 1).getAsJsonArray();
                    JsonObject r = new JsonObject();
                    r.addProperty("指数名称", s(def, "指数名称"));
                    r.addProperty("最大等级", String.valueOf(grades.size()));
                    r.addProperty("指数等级", grade.get(0).getAsString());
                    r.addProperty("生活建议", grade.get(1).getAsString());
                    r.addProperty("指数图标", files + s(def, "图标"));
                    out.add(r);
                }
                return ok(out);
            }
        }
    }

    /** API_LiveII: rain over a period (ele_type 1 with rain_id), or temperature (2), wind (3), humidity (4) now. */
    private JsonObject liveII(JsonObject p, LocalDateTime now) {
        String ele = s(p, "ele_type");
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        switch (ele) {
            case "1":
                for (JsonElement e : data.getAsJsonArray("降水时段")) {
                    JsonObject period = e.getAsJsonObject();
                    if (s(period, "RainID").equals(s(p, "rain_id"))) {
                        int hours = period.get("小时").getAsInt();
                        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日HH时");
                        return ok(observations(hour.minusHours(hours).format(f) + "至" + hour.format(f), ele,
                                st -> round1(d(st, "降水") * hours / 24), s(p, "OrderBy")));
                    }
                }
                return fail("无此降水时段: " + s(p, "rain_id"));
            case "2":
                return ok(observations(hour.format(HOUR), ele, st -> temp(st, hour), s(p, "OrderBy")));
            case "3":
                return ok(observations(hour.format(HOUR), ele, st -> round1(d(st, "风速")
                        * (1 + 0.3 * Math.sin(2 * Math.PI * (hour.getHour() - 9) / 24))), s(p, "OrderBy")));
            case "4":
                return ok(observations(hour.format(HOUR), ele, st -> Math.round(Math.max(5, Math.min(100, d(st, "湿度")
                        - 2 * daily(hour)))), s(p, "OrderBy")));
            default:
                return fail("无此要素: " + ele);
        }
    }

    /** {时次, 实况数据:[{StationNum,站名,经度,纬度,值,填充颜色,站点颜色,县区}]}, sorted by value for OrderBy MAX / MIN. */
    private JsonObject observations(String time, String ele, ToDoubleFunction<JsonObject> value, String order) {
        List<JsonObject> sorted = new ArrayList<>(stations);
        if (order.equals("MAX") || order.equals("MIN")) {
            Comparator<JsonObject> by = Comparator.comparingDouble(value);
            sorted.sort(order.equals("MAX") ? by.reversed() : by);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject st : sorted) {
            double v = value.applyAsDouble(st);
            String colour = "";
            for (JsonElement step : data.getAsJsonObject("色标").getAsJsonArray(ele)) {
                if (colour.isEmpty() || v >= step.getAsJsonArray().get(0).getAsDouble()) {
                    colour = step.getAsJsonArray().get(1).getAsString();
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("StationNum", s(st, "StationNum"));
            r.addProperty("站名", s(st, "名称"));
            r.addProperty("经度", s(st, "经度"));
            r.addProperty("纬度", s(st, "纬度"));
            r.addProperty("值", ele.equals("4") ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v));
            r.addProperty("填充颜色", colour);
            r.addProperty("站点颜色", "#000000");
            r.addProperty("县区", s(byId(s(st, "PreID")), "县"));
            rows.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("时次", time);
        out.add("实况数据", rows);
        return out;
    }

    /** The product's frames or issues, newest first, each issued on the product's interval (minutes) before now. */
    private JsonArray products(String code, JsonObject prod, LocalDateTime now, String files) {
        int step = prod.get("间隔").getAsInt();
        long minute = now.toEpochSecond(ZoneOffset.UTC) / 60;
        LocalDateTime latest = LocalDateTime.ofEpochSecond((minute - minute % step) * 60, 0, ZoneOffset.UTC);
        JsonArray names = prod.getAsJsonArray("文件");
        JsonArray out = new JsonArray();
        for (int i = names.size() - 1; i >= 0; i--) {
            LocalDateTime t = latest.minusMinutes((long) step * (names.size() - 1 - i));
            JsonObject r = new JsonObject();
            r.addProperty("ID", code + "_" + (i + 1));
            r.addProperty("标题", s(prod, "标题") + " " + t.format(DateTimeFormatter.ofPattern(step >= 1440 ? "yyyy年MM月dd日" : "MM月dd日HH:mm")));
            r.addProperty("发布时间", t.format(MINUTE));
            r.addProperty("FileName", files + names.get(i).getAsString());
            out.add(r);
        }
        return out;
    }

    /** Station temperature: annual mean + season + a day-to-day offset + the daily cycle (warmest at 15:00). */
    private double temp(JsonObject st, LocalDateTime t) {
        double season = -14 * Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365.25);
        double offset = 0.5 * (Math.floorMod(t.toLocalDate().toEpochDay() * 7 + stations.indexOf(st) * 3, 9) - 4);
        return round1(d(st, "温度") + season + offset + daily(t));
    }

    /** The daily cycle: +6 at 15:00, -6 at 03:00. */
    private static double daily(LocalDateTime t) {
        return 6 * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24);
    }

    /** The value of the first [keyword, value] pair of a table whose keyword the text contains ("" matches all). */
    private String byKeyword(String table, String text) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (text.contains(e.getAsJsonArray().get(0).getAsString())) {
                return e.getAsJsonArray().get(1).getAsString();
            }
        }
        return "";
    }

    private JsonObject byId(String id) {
        for (JsonObject a : areas) {
            if (s(a, "ID").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Nothing observed yet: a time after now has an empty 实况数据. */
    private static JsonObject none(String time) {
        JsonObject out = new JsonObject();
        out.addProperty("时次", time);
        out.add("实况数据", new JsonArray());
        return out;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.addProperty("msg", "");
        r.add("data", data);
        return r;
    }

    /** code 0 with "data":"" (callers test getData().toString() for emptiness). */
    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", msg);
        r.addProperty("data", "");
        return r;
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double d(JsonObject o, String key) {
        return Double.parseDouble(s(o, key));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
