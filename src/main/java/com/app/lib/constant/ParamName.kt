/*
 * Request parameter names used for ids and paging.
 */
package com.app.lib.constant

object ParamName {

    const val id = "id"
    const val oid = "oid"
    const val page = "page"
}
