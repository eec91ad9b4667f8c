// Stand-in for the map app's navigation host: a location share message on the message bus.
package com.baidu.navisdk.framework.message.bean;

public class LocationShareMessage {
    public final int type;

    public LocationShareMessage(int type) {
        this.type = type;
    }
}
