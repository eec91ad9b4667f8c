/*
 * Opens the shared new-address form in sender mode: forward starts it for a result with the sender
 * address-book type under addressBookType, and adds no behaviour of its own.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import com.app.lib.constant.Constant

/**
 * 创建地址信息
 */
class NewSenderAddressActivity : AbsNewAddressActivity() {

    companion object {
        @JvmStatic
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, NewSenderAddressActivity::class.java)
            intent.putExtra("addressBookType", Constant.AddressBook_Sender)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
