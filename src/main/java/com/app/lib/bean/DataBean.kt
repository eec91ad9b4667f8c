package com.app.lib.bean

/**
 * One image from the server: a banner image or an uploaded picture.
 */
class DataBean {
    /**
     * Null when the server sends no url field.
     */
    var url: String? = null
}
