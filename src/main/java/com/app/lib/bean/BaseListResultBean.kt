/*
 * A generic result bean that adds a nullable list of E as data, with E fixed by each subclass.
 */
package com.app.lib.bean

open class BaseListResultBean<E> : BaseResultBean() {
    var data: List<E>? = null
}
