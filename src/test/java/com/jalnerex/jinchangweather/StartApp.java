/*
 * Starts the app the way a launcher would, with the device placed at a fixed fix and address, and
 * waits for the home screen to fill in. It then prints the screen's values and forecast and index
 * rows, and saves a PNG of the screen. placeDevice runs before the activity is built, so the
 * location and the geocoder's answer are ready when the app asks for them. texts() flattens each
 * row's view tree into one line of text.
 */
package com.jalnerex.jinchangweather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity from the manifest against the weather
 * service's stand-in, the device placed in 金川区; prints what the home screen shows and writes
 * target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        // Grants fine location, sets the GPS provider's last known fix and makes the shadowed
        // Geocoder answer every fix with this address.
        placeDevice(38.52, 102.19, "甘肃省", "金昌市", "金川区");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity resolving the launcher intent for this package; get(0) throws if the
        // manifest declares none.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Waits for the recycler to exist, the temperature to be filled and at least one index row
        // to be laid out; waitFor fails after thirty seconds.
        waitFor(() -> activity.findViewById(R.id.recycler) != null && text(activity, R.id.tv_temperaturre).length() > 0
                && ((RecyclerView) activity.findViewById(R.id.recycler)).getChildCount() > 0);

        System.out.println("县区: " + text(activity, R.id.tv_title_location));
        System.out.println("实况: " + text(activity, R.id.tv_temperaturre) + "℃ " + text(activity, R.id.tv_weather)
                + " " + text(activity, R.id.tv_wind_level) + " 湿度" + text(activity, R.id.tv_humidity_level)
                + " 能见度" + text(activity, R.id.tv_visibility_level) + " 空气质量" + text(activity, R.id.tv_air_qulity_level)
                + " 降水" + text(activity, R.id.tv_precipitation_level));
        System.out.println("今天: " + text(activity, R.id.tv_today_temperature) + " " + text(activity, R.id.tv_today_weather)
                + "  明天: " + text(activity, R.id.tv_tomorrow_temperature) + " " + text(activity, R.id.tv_tomorrow_weather));
        // The forecast view's first child holds one child per day, each printed as its joined
        // texts.
        ViewGroup days = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.weather_view)).getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            System.out.println("预报: " + texts(days.getChildAt(i)));
        }
        RecyclerView indices = activity.findViewById(R.id.recycler);
        for (int i = 0; i < indices.getChildCount(); i++) {
            System.out.println("生活指数: " + texts(indices.getChildAt(i)));
        }

        // The weather icons fade in from their placeholders once drawn: draw, let a moment pass, draw again.
        View screen = activity.getWindow().getDecorView();
        // The decor view has a real size because the Config qualifiers fix a 360×760 dp screen at
        // xhdpi, and NATIVE graphics mode draws actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The second draw comes after about a second of wall time, during which the looper also
        // runs, so the icons' fade-in can finish.
        long shown = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > shown);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: target/home.png");
    }

    private static String texts(View view) {
        // A TextView gives its trimmed text; any other view without children gives an empty
        // string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        // Children's non-empty texts are joined by single spaces, depth first; e.g. children
        // "Mon", "" and "12" give "Mon 12".
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}
