// Stand-in for the map app's navigation host: the listener of the location share overlay on the map.
package com.baidu.navisdk.module.locationshare.listener;

public class LocationShareOverlayListener {
}
