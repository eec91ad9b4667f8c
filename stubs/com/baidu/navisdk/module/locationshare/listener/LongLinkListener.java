// Stand-in for the map app's navigation host: the handler of long-link data; keeps the messages it was handed.
package com.baidu.navisdk.module.locationshare.listener;

import com.baidu.mapframework.api2.ComLongLinkDataCallback;
import com.baidu.mapframework.api2.EComLongLinkStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class LongLinkListener implements ComLongLinkDataCallback {
    /** The messages handled, as text. */
    public final ArrayList<String> messages = new ArrayList<String>();

    @Override
    public boolean handleLongLinkData(EComLongLinkStatus status, int type, byte[] data, boolean isPush) {
        messages.add(new String(data, StandardCharsets.UTF_8));
        return true;
    }
}
