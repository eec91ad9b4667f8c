/*
 * Opens the phone dialer for a number, first making sure the CALL_PHONE permission is granted. A
 * missing permission triggers a request: granting it re-runs the same call, and denying it shows a
 * toast and then opens the app's settings screen after a delay. The hotline helpers read the
 * number from the hot_line string resource and either dial it directly or ask in a confirm dialog
 * first.
 */
package com.app.lib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.app.lib.R
import com.app.lib.constant.Constant
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils

object CallPhoneUtil {

    /**
     * Contexts that are not an Activity, null included, are silently ignored; the smart cast makes
     * the inner call resolve to the Activity overload.
     */
    fun call(context: Context?, phone: String?) {
        if (context is Activity) {
            call(context, phone)
        }
    }

    fun call(activity: Activity, phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("号码不存在")
            return
        }
        val permissionGranted = PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)
        if (!permissionGranted) {
            PermissionUtils.permission(Manifest.permission.CALL_PHONE)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // Re-entering call now passes the permission check and reaches the dialer.
                        call(activity, phone)
                    }

                    override fun onDenied() {
                        ToastUtils.showShort(R.string.common_permission_fail)
                        // The settings screen opens only after Constant.WaitToastTime, so the
                        // toast is shown first.
                        ThreadUtils.runOnUiThreadDelayed(
                            {
                                // 跳到应用详情界面，让用户授权
                                PermissionUtils.launchAppDetailsSettings()
                            },
                            Constant.WaitToastTime
                        )
                    }
                }).request()
        } else {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills in the number, and the user still presses call; if no
                // activity can handle it, the catch shows a failure toast.
                intent.data = Uri.parse("tel:$phone")
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("打开拨号画面失败")
            }
        }
    }

    /**
     * 拨打客服电话
     */
    @JvmStatic
    fun callHotLine(activity: Activity) {
        call(activity, activity.getString(R.string.hot_line))
    }

    /**
     * 确认是否拨打客服电话
     */
    fun confirmCallService(activity: Activity) {
        val phone = activity.getString(R.string.hot_line)
        SimpleConfirmDialog(activity)
            .setMessage("是否拨打客服电话", phone)
            .setConfirmText("拨打")
            .setOnListener {
                call(activity, phone)
            }.show()
    }

}
