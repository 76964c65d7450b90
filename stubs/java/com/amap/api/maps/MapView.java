// Stand-in for AMap's MapView: no map tiles; draws a plain background per map type and the markers placed around the camera centre.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera and map type kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_lat")) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lon")),
                    savedInstanceState.getFloat("amap_zoom"), 0, 0)));
            map.setMapType(savedInstanceState.getInt("amap_type"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("amap_lat", camera.target.latitude);
        outState.putDouble("amap_lon", camera.target.longitude);
        outState.putFloat("amap_zoom", camera.zoom);
        outState.putInt("amap_type", map.getMapType());
    }

    // Nothing runs in the background, so resuming only redraws and pausing has nothing to stop.
    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean satellite = map.getMapType() == AMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? Color.rgb(46, 74, 52) : Color.rgb(242, 239, 233));
        CameraPosition camera = map.getCameraPosition();
        // Plain projection: 256 px per 360 degrees at zoom 0, doubling with each zoom level.
        float density = getResources().getDisplayMetrics().density;
        double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - camera.target.longitude) * pxPerDegree);
            float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - camera.target.latitude) * pxPerDegree);
            Bitmap picture = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (picture != null) {
                canvas.drawBitmap(picture, x - picture.getWidth() / 2f, y - picture.getHeight(), null);
            } else {
                float hue = marker.getIcon() != null ? marker.getIcon().getHue() : 0;
                paint.setColor(Color.HSVToColor(new float[]{hue, 1, 1}));
                canvas.drawCircle(x, y, 6 * density, paint);
            }
            // A picture made from a view already shows its text; otherwise the title goes under the point.
            if (marker.getTitle() != null && (picture == null || marker.isInfoWindowShown())) {
                paint.setColor(satellite ? Color.WHITE : Color.BLACK);
                canvas.drawText(marker.getTitle(), x, y + 20 * density, paint);
            }
        }
    }
}
