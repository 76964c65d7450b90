package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalnerex.jinchangweather.app.JinChangWeatherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends StandInTest {

    @Test
    public void applicationAndLauncherStartFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JinChangWeatherApplication);
        assertNotNull(JinChangWeatherApplication.getInstance());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("预报", ((TextView) activity.findViewById(R.id.tv_yubao)).getText().toString());
    }
}
