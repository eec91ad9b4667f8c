/*
 * Holds the name used for shared preferences storage.
 */
package com.app.lib.constant

object ConTract {
    const val SP_NAME = "androidOne"

}
