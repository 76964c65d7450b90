/*
 * Places the device at a county's coordinates, opens the main screen and checks that its
 * live-weather fields show that county's observation from the test data, asserting only after the
 * temperature field has been filled.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends StandInTest {

    @Test
    public void homeScreenShowsTheLocatedCountysLiveData() {
        placeDevice(38.25, 101.97, "甘肃省", "金昌市", "永昌县");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The temperature view is filled asynchronously after location and network replies, so the
        // assertions wait until it exists and holds non-empty text; checking it first for null
        // keeps the poll from failing before the layout is in place.
        waitFor(() -> activity.findViewById(R.id.tv_temperaturre) != null
                && text(activity, R.id.tv_temperaturre).length() > 0);

        // 永昌县's live observation in stubs/data/weather.json
        assertEquals("永昌县", text(activity, R.id.tv_title_location));
        assertEquals("14", text(activity, R.id.tv_temperaturre));
        assertEquals("多云", text(activity, R.id.tv_weather));
        assertEquals("西风2级", text(activity, R.id.tv_wind_level));
        assertEquals("45优", text(activity, R.id.tv_air_qulity_level));
    }
}
