/*
 * Sender variant of the address-book list. forward starts it for a result with the sender type
 * under addressBookType, so the outcome reaches the caller's onActivityResult under requestCode.
 * main runs the base setup and then sets the title bar text.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import com.app.lib.constant.Constant
import com.app.lib.widget.EasyTitle
import com.example.zgwuliupingtai.R

/**
 * 寄件人地址簿
 */
class SenderAddressBookActivity: AbsAddressBookActivity() {

    companion object {
        @JvmStatic
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SenderAddressBookActivity::class.java)
            intent.putExtra("addressBookType", Constant.AddressBook_Sender)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun main() {
        super.main()
        val titleAddressBook = this.findViewById<EasyTitle>(R.id.titleAddressBook)
        titleAddressBook.setTitle("寄件地址簿")
    }
}
