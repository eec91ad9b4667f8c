package com.app.lib.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils

/**
 * App版本更新
 */
object VersionUtil {
    private var sVersion: String = ""

    /**
     * 当前版本是否是最新
     *
     * @param context Context
     * @param version 服务器的最新版本号
     */
    fun isLatest(context: Activity, version: String): Boolean {
        // An empty server version or unreadable local version counts as latest, so no update is
        // offered.
        if (TextUtils.isEmpty(version)) return true
        val currentVer: String = getVersion(context)
        if (TextUtils.isEmpty(currentVer)) return true
        // The parts are compared as numbers from the left, a missing part counting as 0, so
        // "1.10.0" is newer than "1.9.9".
        val currentParts = currentVer.split(".")
        val newParts = version.split(".")
        for (i in 0 until maxOf(currentParts.size, newParts.size)) {
            val current = NumericUtil.parseFloat(currentParts.getOrNull(i))
            val newPart = NumericUtil.parseFloat(newParts.getOrNull(i))
            if (current != newPart) return current > newPart
        }
        return true
    }

    /**
     * 获取当前app版本名
     */
    fun getVersion(context: Context): String {
        // The version name is cached after the first lookup that does not come back empty.
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        return sVersion
    }
}
