/*
 * Starts the app from its manifest under Robolectric and checks the whole launch path. The
 * application object is JinChangWeatherApplication and its static instance is set, the launcher
 * MainActivity shows five pages in vp_main, and the forecast tab label reads 预报. The test then
 * runs the main looper for thirty seconds of virtual time so the location retries can play out.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;

import com.jalnerex.jinchangweather.app.JinChangWeatherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends StandInTest {

    @Test
    public void applicationAndLauncherStartFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JinChangWeatherApplication);
        assertNotNull(JinChangWeatherApplication.getInstance());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("预报", ((TextView) activity.findViewById(R.id.tv_yubao)).getText().toString());
        // no fix on this device: locating is tried again three times, then given up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Four lines under the "Amap" tag, one for each locating attempt the comment above
        // describes.
        assertEquals(4, ShadowLog.getLogsForTag("Amap").size());
    }
}
