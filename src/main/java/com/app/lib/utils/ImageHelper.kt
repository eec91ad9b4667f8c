/*
 * Opens the Matisse gallery picker for images, from an Activity or a Fragment, or for a single
 * video, after checking the runtime permissions it needs. The image overloads without maxCount
 * forward with 1. When permissions are missing, each method requests them and returns. Only the
 * Activity image path reopens the picker itself once everything is granted; the Fragment and video
 * paths request through the Activity with RequestCode.REQUEST_PERMISSION_CODE and leave the retry
 * to the caller. The chosen media come back to onActivityResult of the Activity or Fragment passed
 * to Matisse.from, under the given requestCode.
 */
package com.app.lib.utils

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.lib.R
import com.app.lib.constant.Constant
import com.app.lib.constant.RequestCode
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

object ImageHelper {

    fun openPictureChoosePage(activity: Activity, requestCode: Int) {
        openPictureChoosePage(activity, 1, requestCode)
    }

    /**
     * 图片选择
     *
     * @param maxCount 最大选择数
     */
    fun openPictureChoosePage(activity: Activity, maxCount: Int, requestCode: Int) {
        // Storage and camera are both required because capture(true) offers taking a photo. The
        // request is asynchronous, so this call returns at once and the picker opens only from the
        // callback.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .callback(object : PermissionUtils.SingleCallback {
                    override fun callback(
                        isAllGranted: Boolean,
                        granted: List<String>,
                        deniedForever: List<String>,
                        denied: List<String>
                    ) {
                        // On any denial, a short toast is shown, and after Constant.WaitToastTime
                        // the app's system settings page opens so the user can grant by hand. When
                        // all are granted, the method calls itself, now passes isGranted, and
                        // reaches Matisse.
                        if (!isAllGranted) {
                            ToastUtils.showShort(R.string.common_permission_fail)
                            ThreadUtils.runOnUiThreadDelayed(
                                { PermissionUtils.launchAppDetailsSettings() },
                                Constant.WaitToastTime
                            )
                        } else {
                            openPictureChoosePage(activity, maxCount, requestCode)
                        }
                    }
                }).request()
            return
        }
        // CaptureStrategy(true, ...) saves captured photos to public storage. Its authority, the
        // package name plus ".utilcode.provider", has to match a FileProvider declared for the
        // app, or FileProvider cannot produce a Uri for the photo file.
        Matisse.from(activity)
            .choose(MimeType.ofImage()) //图片类型
            .theme(R.style.ImageSelectorTheme)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, activity.packageName + ".utilcode.provider"))
            .countable(true) //选中后显示数字;false:选中后显示对号
            .maxSelectable(maxCount) //可选的最大数
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.65f) //缩放比例
            .imageEngine(Glide4Engine()) //Glide加载方式
            .showSingleMediaType(true)
            .forResult(requestCode) //请求码
    }


    fun openPictureChoosePage(
        fragment: Fragment,
        requestCode: Int
    ) {
        openPictureChoosePage(fragment, 1, requestCode)
    }

    /**
     * 图片选择,支持Fragment
     *
     * @param maxCount 最大选择数
     */
    fun openPictureChoosePage(
        fragment: Fragment,
        maxCount: Int, requestCode: Int
    ) {
        // As in the Activity overload, storage and camera are both checked, because capture(true)
        // puts a camera entry in the picker.
        if (ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Requested through the hosting Activity, so the answer arrives in the Activity's
            // onRequestPermissionsResult under REQUEST_PERMISSION_CODE, not in this Fragment, and
            // nothing here reopens the picker.
            ActivityCompat.requestPermissions(
                fragment.requireActivity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                RequestCode.REQUEST_PERMISSION_CODE
            )
            return
        }
        // requireContext and requireActivity throw IllegalStateException when the Fragment is not
        // attached. Matisse.from(fragment) delivers the result to this Fragment's
        // onActivityResult.
        Matisse.from(fragment)
            .choose(MimeType.ofImage()) //图片类型
            .theme(R.style.ImageSelectorTheme)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, fragment.requireContext().packageName + ".utilcode.provider"))
            .countable(true) //选中后显示数字;false:选中后显示对号
            .maxSelectable(maxCount) //可选的最大数
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.65f) //缩放比例
            .imageEngine(Glide4Engine()) //Glide加载方式
            .showSingleMediaType(true)
            .forResult(requestCode) //请求码
    }

    /**
     * 视频选择
     */
    fun openVideoChoosePage(activity: Activity?, requestCode: Int) {
        // activity!! throws NullPointerException for a null activity. Only storage is checked,
        // since capture is not enabled for video. Selection is capped at 1, and no theme is set,
        // so Matisse's default theme applies.
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                RequestCode.REQUEST_PERMISSION_CODE
            )
            return
        }
        Matisse.from(activity)
            .choose(MimeType.ofVideo()) //视频类型
            .countable(true) //选中后显示数字;false:选中后显示对号
            .maxSelectable(1) //可选的最大数
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.65f) //缩放比例
            .imageEngine(Glide4Engine()) //Glide加载方式
            .showSingleMediaType(true)
            .forResult(requestCode) //请求码
    }

}
