// Stand-in for the map app's navigation host: the callback the long link hands received data to.
package com.baidu.mapframework.api2;

public interface ComLongLinkDataCallback {
    boolean handleLongLinkData(EComLongLinkStatus status, int type, byte[] data, boolean isPush);
}
