// Stand-in for the Baidu map SDK map POI (com.baidu.mapapi.map.MapPoi): plain data. The stand-in map
// shows no POIs, so none is ever made.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
