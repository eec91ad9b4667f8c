// Stand-in for the map app's navigation host: shows or hides the group members' positions on the map.
package com.baidu.navisdk.module.locationshare.impl;

public class LocationShareMapController {
    private static final LocationShareMapController INSTANCE = new LocationShareMapController();
    public boolean started;

    public static LocationShareMapController getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
