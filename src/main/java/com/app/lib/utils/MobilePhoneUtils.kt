package com.app.lib.utils

/**
 * 手机号校验工具
 *
 */
object MobilePhoneUtils {
    /**
     * 校验手机号
     */
    fun isValid(mobile: String?): Boolean {
        if (mobile == null || mobile.isBlank()) {
            return false;
        }
        if (!mobile.startsWith("1")) {
            return false;
        }
        // The leading 1, the length and that every character is a digit are checked.
        return if (mobile.length != 11 || !mobile.all { it in '0'..'9' }) {
            false;
        } else true;
    }
}
