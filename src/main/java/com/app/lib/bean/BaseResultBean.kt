package com.app.lib.bean

/**
 * Response envelope {code, message}; code 200 is success. Each subclass declares its own data.
 */
open class BaseResultBean {
    /**
     * Stays 0 when the response has no code, which does not count as success.
     */
    var code: Int = 0
    var message: String? = null
}
