// Stand-in for the Baidu map SDK map controller (com.baidu.mapapi.map.BaiduMap): the renderer is not
// available, so this only keeps the state the app sets (camera, flags, type, overlays, click listener).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    // The SDK opens on central Beijing until the app moves the camera.
    private LatLng target = new LatLng(39.914935, 116.403119);
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    OnMapClickListener onMapClickListener;

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    /** Centre of the shown map; a tap on the stand-in view picks this point. */
    LatLng getTarget() {
        return target;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }
}
