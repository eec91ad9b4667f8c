/*
 * Binds address-book entries to rows with name, phone and full address. The default-address
 * checkbox appears only for the sender book type, and taps on it or on the edit and delete areas
 * reach the adapter's child click listener.
 */
package com.example.zgwuliupingtai.adapter

import android.widget.CheckBox

import com.app.lib.constant.Constant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.AddressBookBean

class AddressBookAdapter(mList: MutableList<AddressBookBean.ResultBean>, private val addressBookType: Int) : BaseQuickAdapter<AddressBookBean.ResultBean, BaseViewHolder>(R.layout.item_address_book, mList) {
    init {
        addChildClickViewIds(cn.maitexun.wlxtclient.R.id.chkBoxSetDefaultAddress, R.id.linearEditAddress, R.id.linearDeleteAddress)
    }

    override fun convert(holder: BaseViewHolder, item: AddressBookBean.ResultBean) {
        holder.setText(R.id.txtAddressUsername, item.name)
        holder.setText(R.id.txtAddressPhone, item.mobile)
        holder.setText(R.id.tv_full_address, item.fullAddress)
        // BaseViewHolder.setVisible makes the view invisible rather than gone, so rows of other
        // book types keep the same layout spacing.
        holder.setVisible(cn.maitexun.wlxtclient.R.id.chkBoxSetDefaultAddress, addressBookType == Constant.AddressBook_Sender)

        val chkBoxSetDefaultAddress = holder.getView<CheckBox>(cn.maitexun.wlxtclient.R.id.chkBoxSetDefaultAddress)
        // Only status 1 marks the default; setting the flag on every bind also clears it on
        // recycled rows.
        chkBoxSetDefaultAddress.isChecked = item.status == 1
    }
}
