/*
 * Holds an optional VersionBean under android, which stays null until it is assigned.
 */
package com.app.lib.bean

class AndroidVersionBean {
    /**
     * 版本信息
     */
    var android: VersionBean? = null
}
