/*
 * A result bean whose data is a nullable list of DataBean entries.
 */
package com.app.lib.bean

class BannerImagesBean : BaseResultBean() {
    var data: List<DataBean>? = null
}
