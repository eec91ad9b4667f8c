/*
 * Reuses the new-address form for editing. After the parent's main() builds the form, the address
 * from the "addressBean" extra is copied into the parent's m-prefixed fields and shown in the
 * views, and the title becomes the edit title. forwardEdit picks the sender or receiver edit
 * screen from the address's type.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.lib.constant.Constant
import com.app.lib.widget.EasyTitle
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.AddressBookBean

abstract class AbsEditAddressActivity : AbsNewAddressActivity() {
    override fun main() {
        // Must run first, so that the parent's setup is finished before its fields and views are
        // filled with the saved address.
        super.main()
        intent?.let {
            // A missing extra, or one of another type, yields null and leaves the form empty.
            val addressBean = it.getSerializableExtra("addressBean") as? AddressBookBean.ResultBean
            addressBean?.let {
                mId = it.id
                mProvinceId = it.province_id
                mProvinceName = it.province
                mCityId = it.city_id
                mCityName = it.city
                mDistrictId = it.district_id
                mDistrictName = it.district
                // Joins the three region names with single spaces, e.g. province A, city B,
                // district C gives "A B C".
                mArea = String.format("%s %s %s", it.province, it.city, it.district)
                findViewById<TextView>(R.id.txtNewAddressArea).text = mArea
                mAddressDetail = it.address
                findViewById<TextView>(R.id.txtBuildingName).text = it.address
                findViewById<EditText>(R.id.editUserName).setText(it.name)
                findViewById<EditText>(R.id.editUserName).setSelection(findViewById<EditText>(R.id.editUserName).length())
                findViewById<EditText>(R.id.editPhoneNumber).setText(it.mobile)
                mLongitude = it.longitude
                mLatitude = it.latitude
                findViewById<CheckBox>(R.id.chkBoxSetDefaultAddress).isChecked = it.status == 1
            }
        }
        findViewById<EasyTitle>(R.id.easyTitleNewAddress).setTitle("编辑地址")
    }

    companion object {
        fun forwardEdit(activity: Activity, addressBean: AddressBookBean.ResultBean, requestCode: Int) {
            // A type matching neither constant starts no screen.
            when (addressBean.type) {
                Constant.AddressBook_Sender -> {
                    EditSenderAddressActivity.forward(activity, addressBean, requestCode)
                }
                Constant.AddressBook_Receiver -> {
                    EditReceiverAddressActivity.forward(activity, addressBean, requestCode)
                }
            }
        }
    }
}
