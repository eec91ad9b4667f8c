/*
 * A result bean carrying one nullable ConfigBean as its data.
 */
package com.app.lib.bean

class BasicConfigBean : BaseResultBean() {
    /**
     * 基础配置
     */
    var data: ConfigBean? = null
}
