/*
 * Edit screen for a receiver address: it keeps the inherited edit flow, relabels the form for the
 * receiver and hides the default-address checkbox.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import com.app.lib.constant.Constant
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.AddressBookBean

class EditReceiverAddressActivity : AbsEditAddressActivity() {
    override fun main() {
        // Runs after the inherited setup, so these labels and the hidden checkbox are applied
        // last.
        super.main()
        findViewById<TextView>(R.id.txtTopLabel).text = "收件人信息"
        findViewById<EditText>(R.id.editUserName).hint = "填写收件人姓名"
        findViewById<EditText>(R.id.editPhoneNumber).hint = "填写收件人手机号"
        findViewById<CheckBox>(R.id.chkBoxSetDefaultAddress).visibility = View.GONE
    }


    companion object {
        @JvmStatic
        fun forward(activity: Activity, addressBean: AddressBookBean.ResultBean, requestCode: Int) {
            // Marks the type as receiver and passes the address; the caller's onActivityResult
            // gets the outcome under requestCode.
            val intent = Intent(activity, EditReceiverAddressActivity::class.java)
            intent.putExtra("addressBookType", Constant.AddressBook_Receiver)
            intent.putExtra("addressBean", addressBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
