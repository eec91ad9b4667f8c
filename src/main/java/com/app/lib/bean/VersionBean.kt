/*
 * Holds two parallel sets of APK update fields, prefixed wl_ and hz_, each with a version, a url,
 * a force flag and a description.
 */
package com.app.lib.bean

class VersionBean {
    var wl_apk_ver: String = ""
    var wl_apk_url: String = ""
    /**
     * 1:强制更新
     * 0:不强制更新
     */
    var wl_apk_force: Int = 0
    var wl_apk_des: String = ""//更新描述
    var hz_apk_ver: String = ""
    var hz_apk_url: String = ""
    var hz_apk_force: Int = 0
    var hz_apk_des: String = ""
}
