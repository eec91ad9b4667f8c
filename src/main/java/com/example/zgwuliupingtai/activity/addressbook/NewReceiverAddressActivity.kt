/*
 * Opens the shared new-address form in receiver mode and relabels it for a recipient. forward
 * starts this activity for a result, with the receiver address-book type under the addressBookType
 * extra. main sets the heading and the name and phone hints, and hides the set-as-default checkbox
 * on this screen.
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

/**
 * 收件人信息
 */
class NewReceiverAddressActivity : AbsNewAddressActivity() {

    companion object {
        @JvmStatic
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, NewReceiverAddressActivity::class.java)
            intent.putExtra("addressBookType", Constant.AddressBook_Receiver)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun main() {
        // Runs the base setup before the overrides below, so these texts and the hidden checkbox
        // win over whatever the base setup puts in those views.
        super.main()
        val txtTopLabel = findViewById<TextView>(R.id.txtTopLabel)
        txtTopLabel.text = "收件人信息"
        val editUserName = findViewById<EditText>(R.id.editUserName)
        editUserName.hint = "填写收件人姓名"
        val editPhoneNumber = findViewById<EditText>(R.id.editPhoneNumber)
        editPhoneNumber.hint = "填写收件人手机号"
        val chkBoxSetDefaultAddress = findViewById<CheckBox>(R.id.chkBoxSetDefaultAddress)
        chkBoxSetDefaultAddress.visibility = View.GONE
    }

}
