package com.example.zgwuliupingtai.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.utils.SpUtils
import com.example.zgwuliupingtai.MainActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.utils.RouteUtil

class StartPageActivityActivity : AppCompatActivity() {
    private var route: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_page_activity)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onStart() {
        super.onStart()
        // The route check runs after a one-second delay on the root view, so the splash layout
        // stays visible for at least that long; it re-arms on every onStart and is removed on onStop.
        route = Runnable {
            val token = SpUtils.getToken(this)
            val id = SpUtils.getIntId(this)
            // An empty token or an id of 0 counts as logged out, and either one sends the user to
            // login.
            if (TextUtils.isEmpty(token) || id == 0) {
                RouteUtil.forwardLogin(this)
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Finishing in both branches keeps the splash page out of the back stack.
            finish()
        }
        findViewById<View>(R.id.launcherRoot).postDelayed(route, 1000)
    }

    override fun onStop() {
        super.onStop()
        findViewById<View>(R.id.launcherRoot).removeCallbacks(route)
    }

}
