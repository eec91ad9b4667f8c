/*
 * Shows the outcome of an authentication passed in the "result" extra and returns it to the caller
 * when the button is pressed. On success the layout's defaults stay; on failure a failure icon
 * appears, the "hint" extra is shown as text and as a toast, and the button is relabeled.
 */
package com.app.lib.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils

class ResultActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var btClose: Button
    private var isAuthSuccess = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        btClose = findViewById(R.id.bt_close)
        // A missing extra counts as failure.
        val result = intent.getBooleanExtra("result", false)
        isAuthSuccess = result
        val iv_r = findViewById<ImageView>(R.id.iv_r)
        val tv_r = findViewById<TextView>(R.id.tv_r)
        if (!result) {

            iv_r.setImageResource(R.mipmap.icon_failed)
            tv_r.text = intent.getStringExtra("hint")
            btClose.text = "重新认证"
            ToastUtils.showShort(tv_r.text)
        }
        btClose.setOnClickListener(this)
        Log.e("ResultActivity", "tv_r =" +  tv_r.text)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_close -> {
                // The button is disabled at once so that a second tap cannot set the result and
                // finish again.
                btClose.isEnabled = false
                val intent = Intent()
                intent.putExtra("isAuthSuccess", isAuthSuccess)
                setResult(RESULT_OK, intent)
                finish()

            }

        }
    }
}
