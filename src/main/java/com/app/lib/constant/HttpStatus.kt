/*
 * Numeric HTTP status codes compared against responses.
 */
package com.app.lib.constant

object HttpStatus {
    const val SC_OK = 200
    const val SC_FORBIDDEN = 403
}
