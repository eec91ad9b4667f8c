// Stand-in for the map app's navigation host: the listener the map layer manager hands layer events to.
package com.baidu.baidunavis.maplayer;

public interface MapLayerListener {
}
