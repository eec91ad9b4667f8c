// Stand-in for the Baidu map SDK entry point (com.baidu.mapapi.SDKInitializer): the map SDK is a
// renderer and an outside search service that are not available here; initialising only records the
// coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    /**
     * Empty in this stub, unlike the real SDK, which starts its map engine here.
     */
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
