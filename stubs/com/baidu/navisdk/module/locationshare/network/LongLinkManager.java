// Stand-in for the map app's navigation host: the long link to the group service; holds the registered listeners.
package com.baidu.navisdk.module.locationshare.network;

import com.baidu.navisdk.module.locationshare.listener.LongLinkListener;

import java.util.ArrayList;

public class LongLinkManager {
    private static final LongLinkManager INSTANCE = new LongLinkManager();
    public final ArrayList<LongLinkListener> listeners = new ArrayList<LongLinkListener>();

    public static LongLinkManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(LongLinkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(LongLinkListener listener) {
        listeners.remove(listener);
    }
}
