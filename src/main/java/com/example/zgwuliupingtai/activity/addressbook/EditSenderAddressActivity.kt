/*
 * Edit screen for a sender address, using the inherited edit form unchanged; forward starts it for
 * result with the sender type and the address to edit.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import com.app.lib.constant.Constant
import com.example.zgwuliupingtai.bean.AddressBookBean

class EditSenderAddressActivity : AbsEditAddressActivity() {

    companion object {
        @JvmStatic
        fun forward(activity: Activity, addressBean: AddressBookBean.ResultBean, requestCode: Int) {
            val intent = Intent(activity, EditSenderAddressActivity::class.java)
            intent.putExtra("addressBookType", Constant.AddressBook_Sender)
            intent.putExtra("addressBean", addressBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
