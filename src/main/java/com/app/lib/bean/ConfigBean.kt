/*
 * Wraps one optional AndroidVersionBean, which stays null until set.
 */
package com.app.lib.bean

class ConfigBean {
    var version: AndroidVersionBean? = null
}
