// Stand-in for the map app's navigation host: the map's layers; holds the layer listener and the member icons drawn on the layers.
package com.baidu.baidunavis.maplayer;

import java.util.HashMap;

public class MapLayerManager {
    private static final MapLayerManager INSTANCE = new MapLayerManager();

    /** Member icons on the map: user id to icon type. */
    public final HashMap<String, Integer> memberIcons = new HashMap<String, Integer>();
    public MapLayerListener layerListener;

    public static MapLayerManager getInstance() {
        return INSTANCE;
    }

    public void setLayerListener(MapLayerListener listener) {
        layerListener = listener;
    }

    public void clearLayers() {
        memberIcons.clear();
    }
}
