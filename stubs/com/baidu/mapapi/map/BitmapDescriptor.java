// Stand-in for the Baidu map SDK marker image (com.baidu.mapapi.map.BitmapDescriptor): keeps the
// resource id it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only clears the id here; the real SDK frees the bitmap.
     */
    public void recycle() {
        resourceId = 0;
    }
}
