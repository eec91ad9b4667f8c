// Stand-in for the Baidu map SDK point (com.baidu.mapapi.model.LatLng): plain data.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
