/*
 * Checks through the package manager that JPush's message and wake-up broadcasts each resolve to
 * exactly one receiver in this app and that its service action resolves to MyJCommonService, then
 * that Robolectric can create both MyJCommonService and PushService.
 */
package com.example.zgwuliupingtai.push

import android.content.Intent
import com.example.zgwuliupingtai.app
import com.example.zgwuliupingtai.receiver.MyJPushMessageReceiver
import com.example.zgwuliupingtai.receiver.MyWakedResultReceiver
import com.example.zgwuliupingtai.service.MyJCommonService
import com.example.zgwuliupingtai.service.PushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** P1: the push receivers and services are reached through the manifest's declarations and start. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun pushReceiversAndServicesAreDeclaredAndStart() {
        // The category and package both set to the app's package limit the match to this app's
        // declarations; single() fails on zero or several matches.
        fun receiver(action: String) = app().packageManager.queryBroadcastReceivers(
            Intent(action).addCategory(app().packageName).setPackage(app().packageName), 0).single().activityInfo.name
        assertEquals(MyJPushMessageReceiver::class.java.name, receiver("cn.jpush.android.intent.RECEIVE_MESSAGE"))
        assertEquals(MyWakedResultReceiver::class.java.name, receiver("cn.jpush.android.intent.WakedReceiver"))
        val service = app().packageManager.queryIntentServices(
            Intent("cn.jiguang.user.service.action").setPackage(app().packageName), 0).single().serviceInfo.name
        assertEquals(MyJCommonService::class.java.name, service)
        assertNotNull(Robolectric.buildService(MyJCommonService::class.java).create().get())
        assertNotNull(Robolectric.buildService(PushService::class.java).create().get())
    }
}
