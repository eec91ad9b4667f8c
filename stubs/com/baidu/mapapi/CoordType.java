// Stand-in for the Baidu map SDK coordinate type (com.baidu.mapapi.CoordType): plain enum.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
