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
        var currentVer: String = getVersion(context)
        if (TextUtils.isEmpty(currentVer)) return true
        // Dots are removed so the version reads as one number, e.g. "1.2.10" becomes 1210. This
        // can misorder versions: "1.10.0" gives 1100, which is less than "1.9.9" at 1999.
        currentVer = currentVer.replace(".", "")
        val newVersion: String = version.replace(".", "")
        return NumericUtil.parseFloat(currentVer) >= NumericUtil.parseFloat(newVersion)
    }

    /**
     * 获取当前app版本名
     */
    fun getVersion(context: Context): String {
        // The version name is cached after the first lookup that does not come back empty.
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = try {
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        return sVersion
    }
}
