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
        // Only the leading 1 and length are checked, not that every character is a digit.
        return if (mobile.length != 11) {
            false;
        } else true;
    }
}
