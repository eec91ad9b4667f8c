// Stand-in for the map app's navigation host: the status of a long-link delivery.
package com.baidu.mapframework.api2;

public enum EComLongLinkStatus {
    OK
}
