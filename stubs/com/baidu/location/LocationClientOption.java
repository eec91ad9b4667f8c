// Stand-in for the Baidu location SDK options (com.baidu.location.LocationClientOption): plain data.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean needNewVersionRgc;
    boolean needLocationPoiList;

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setNeedNewVersionRgc(boolean need) {
        needNewVersionRgc = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needLocationPoiList = need;
    }
}
