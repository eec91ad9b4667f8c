/*
 * Opens the sign-in or registration screen with an explicit Intent. Starting from a non-Activity
 * Context requires FLAG_ACTIVITY_NEW_TASK, which is not added here, so pass an Activity.
 */
package com.example.zgwuliupingtai.utils

import android.content.Context
import android.content.Intent
import com.example.zgwuliupingtai.activity.login.RegisterActivity
import com.example.zgwuliupingtai.activity.login.SignInActivity

/**
 * 页面跳转
 */
object RouteUtil {
    fun forwardLogin(context: Context) {
        context.startActivity(Intent(context, SignInActivity::class.java))
    }

    fun forwardRegister(context: Context) {
        context.startActivity(Intent(context, RegisterActivity::class.java))
    }
}
