package com.app.lib.bean

/**
 * Result of an image upload; data.url is the uploaded image's address.
 */
class ImgBean : BaseResultBean() {
    /**
     * Null when the response carries no data; check code before reading it.
     */
    var data: DataBean? = null
}
