/*
 * Shows the liveness check's camera area and ties detection to the fragment's view lifecycle
 * through the SDK singleton. Detection starts once the view has been created and stops when the
 * view is destroyed. In between, stopDetector and resetDetector let the host pause detection or
 * start it again.
 */
package com.app.lib.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chuanglan.cllc.CLLCSDKManager

/**
 * 活体检测的相机预览区域；检测由 SDK 驱动
 */
class CameraOverlapFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // No camera preview is available: a dark area with a note stands in its place.
        return TextView(inflater.context).apply {
            setBackgroundColor(Color.DKGRAY)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            text = "无相机画面"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with stopDetect in onDestroyView, so each created view starts detection once and
        // stops it when the view goes away.
        CLLCSDKManager.getInstance().startDetect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CLLCSDKManager.getInstance().stopDetect()
    }

    /** 暂停检测 */
    fun stopDetector() {
        CLLCSDKManager.getInstance().stopDetect()
    }

    /** 从第一个动作重新检测 */
    fun resetDetector() {
        CLLCSDKManager.getInstance().startDetect()
    }
}
