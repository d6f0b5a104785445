/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): hosts a real AMap MapView and hands its AMap through DJIMap.getMap(). */
package dji.ux.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.dji.mapkit.core.maps.DJIMap;
import com.dji.mapkit.core.models.DJILatLng;
import com.dji.mapkit.core.models.annotations.DJICircle;
import com.dji.mapkit.core.models.annotations.DJICircleOptions;
import com.dji.mapkit.core.models.annotations.DJIPolygon;
import com.dji.mapkit.core.models.annotations.DJIPolygonOptions;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class MapWidget extends FrameLayoutWidget implements View.OnTouchListener, View.OnClickListener {
    private MapView mapView;
    private DJIMap djiMap;
    private boolean homeVisible;
    private boolean flightPathVisible;
    private MapCenterLock mapCenterLock;

    public MapWidget(Context context) {
        this(context, null, 0);
    }

    public MapWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /** Creates the AMap view; the listener gets the map once the host's onCreate has run. */
    public void initAMap(final OnMapReadyListener listener) {
        if (mapView == null) {
            mapView = new MapView(getContext());
            addView(mapView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            djiMap = new AMapDJIMap(mapView.getMap());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && mapView != null) {
                    listener.onMapReady(djiMap);
                }
            }
        });
    }

    public DJIMap getMap() {
        return djiMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            removeView(mapView);
            mapView = null;
        }
    }

    public void destroy() {
        onDestroy();
    }

    /**
     * Only stored: this stub draws no home marker, while the SDK widget shows or hides one.
     */
    public void setHomeVisible(boolean visible) {
        homeVisible = visible;
    }

    /**
     * Only stored: no flight path line is drawn here, while the SDK widget draws the aircraft's
     * path.
     */
    public void setFlightPathVisible(boolean visible) {
        flightPathVisible = visible;
    }

    /**
     * Only stored: the map is never moved to follow the aircraft or the home point, as the SDK
     * widget does.
     */
    public void setMapCenterLock(MapCenterLock lock) {
        mapCenterLock = lock;
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /**
     * No keys are registered, so the aircraft position never reaches this widget and no aircraft
     * marker is drawn, as the SDK widget would draw one.
     */
    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    public void updateWidget(DJIKey key) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public enum MapCenterLock {
        NONE, AIRCRAFT, HOME
    }

    public interface OnMapReadyListener {
        void onMapReady(DJIMap map);
    }

    /** The DJIMap of an AMap: shapes and taps go to the AMap. */
    private static final class AMapDJIMap implements DJIMap {
        private final AMap aMap;

        AMapDJIMap(AMap aMap) {
            this.aMap = aMap;
        }

        @Override
        public DJICircle addMarkerCircle(DJICircleOptions options) {
            DJILatLng center = options.getCenter();
            aMap.addCircle(new CircleOptions()
                    .center(new LatLng(center.getLatitude(), center.getLongitude()))
                    .radius(options.getRadius())
                    .strokeColor(options.getStrokeColor()));
            return new DJICircle() {
            };
        }

        @Override
        public DJIPolygon addPolygon(DJIPolygonOptions options) {
            PolygonOptions polygon = new PolygonOptions()
                    .fillColor(options.getFillColor())
                    .strokeColor(options.getStrokeColor());
            for (DJILatLng point : options.getPoints()) {
                polygon.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            aMap.addPolygon(polygon);
            return new DJIPolygon() {
            };
        }

        @Override
        public Object getMap() {
            return aMap;
        }

        @Override
        public void setOnMapClickListener(final OnMapClickListener listener) {
            aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    listener.onMapClick(new DJILatLng(latLng.latitude, latLng.longitude));
                }
            });
        }
    }
}
