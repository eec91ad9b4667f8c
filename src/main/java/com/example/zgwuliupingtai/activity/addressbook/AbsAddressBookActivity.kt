/*
 * Shows a searchable, pull-to-refresh list of saved addresses of one kind, chosen by the
 * "addressBookType" extra, and lets the user pick, edit, delete or mark one as default. main()
 * wires the views and starts the first load. Every network call goes through RtRxOkHttp with this
 * activity as listener and carries a sort code (1 list or search, 2 delete, 3 set default), which
 * httpResponse switches on. Picking an address finishes with RESULT_OK and the bean in the
 * "addressBean" extra. The new and edit screens are started for result, so onActivityResult can
 * reload the list when they report success.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.InputMethodUtil
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.AddressBookAdapter
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import kotlinx.android.synthetic.main.activity_address_book.*

abstract class AbsAddressBookActivity : AbsWhiteActivity(), HttpRxListener<BaseResultBean> {
    // Sent as the "type" parameter of the list and search calls and passed to the adapter and the
    // new-address screen; stays 0 when the intent lacks the extra.
    private var addressBookType = 0
    // Request codes that let onActivityResult tell a return from the new-address screen (1) from a
    // return from the edit screen (2).
    private val requestCodeOpenNewAddress = 1
    internal val requestCodeOpenEditAddress = 2
    // Backing list given to the adapter; the default-address handler walks it to clear the old
    // default flag.
    internal val list: MutableList<AddressBookBean.ResultBean> = ArrayList()
    private lateinit var adapter: AddressBookAdapter
    override fun getLayoutId(): Int = R.layout.activity_address_book
    override fun main() {
        intent?.let { addressBookType = it.getIntExtra("addressBookType", 0) }
        editSearchAddress.setOnEditorActionListener { _, _, keyEvent ->
            if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                when (keyEvent.keyCode) {
                    // Only a key-down event for Enter or Search triggers a search; an empty field shows
                    // its hint as a toast and keeps focus instead of sending an empty keyword.
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SEARCH -> if (editSearchAddress.length() > 0) {
                        InputMethodUtil.close(editSearchAddress)
                        getSearchAddress()
                    } else {
                        ToastUtils.showShort(editSearchAddress.hint)
                        editSearchAddress.requestFocus()
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        smart_address_book.setOnRefreshListener { getAddressList() }
        smart_address_book.setEnableLoadMore(true)
        // Load more requests the same full list as a refresh, with no page parameter, and closes
        // the load-more indicator at once instead of waiting for the response.
        smart_address_book.setOnLoadMoreListener {
            getAddressList()
            smart_address_book.finishLoadMore()
        }
        adapter = AddressBookAdapter(list, addressBookType)
        adapter.setOnItemClickListener { _, _, position ->
            val addressBean = adapter.getItem(position)
            // Only an address with both coordinates non-zero can be returned to the caller;
            // latitude or longitude of exactly 0.0 makes the user edit it first.
            if (addressBean.latitude != 0.0 && addressBean.longitude != 0.0) {
                val intent = Intent()
                intent.putExtra("addressBean", addressBean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.showShort("地址信息不完整，请编辑后再选择")
            }
        }
        adapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            val addressBean = this.adapter.getItem(position)
            when (view.id) {
                R.id.chkBoxSetDefaultAddress -> {
                    // Clears every status-1 entry in list and redraws those rows before marking
                    // the tapped one, so at most one entry keeps status 1.
                    for ((index, bean) in list.withIndex()) {
                        if (bean.status == 1) {
                            bean.status = 0
                            this.adapter.notifyItemChanged(index)
                        }
                    }
                    // If the tapped row was the default, the loop has just cleared it, so it is
                    // set back to 1 here and setDefault is sent again.
                    if (addressBean.status != 1) {
                        addressBean.status = 1
                        setDefault(addressBean.id)
                    }
                    this.adapter.notifyItemChanged(position)
                }
                R.id.linearEditAddress -> {
                    // 编辑地址
                    AbsEditAddressActivity.forwardEdit(activity, addressBean, requestCodeOpenEditAddress)
                }
                R.id.linearDeleteAddress -> {
                    // 删除地址
                    SimpleConfirmDialog(context)
                            .setMessage("确定要删除该地址吗？")
                            .setOnListener { deleteAddress(addressBean.id) }
                            .show()
                }
            }
        })
        recycler_address_book.layoutManager = LinearLayoutManager(activity)
        recycler_address_book.adapter = adapter
        btnAddAddress.setOnClickListener { AbsNewAddressActivity.forward(activity, addressBookType, requestCodeOpenNewAddress) }
        getAddressList()
    }

    // Loads the full list of the current type under sort code 1, the same code as search, so both
    // results replace the adapter rows in the same way.
    private fun getAddressList() {
        val map = BaseApi.getBaseParamMap()
        map["type"] = addressBookType.toString()
        val observable = RtRxOkHttp.apiService.getAddressListNet(map)
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    // Searches by the text in the box, starting from the logged-in parameter map, unlike the list
    // call.
    private fun getSearchAddress() {
        val map = BaseApi.getLoggedInParamMap()
        map["type"] = addressBookType.toString()
        map["keyword"] = editSearchAddress.text.toString()
        val observable = RtRxOkHttp.apiService.searchAddressNet(map)
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    // Deletes by id under sort code 2; the list reloads only after the server reports success.
    internal fun deleteAddress(addressBookId: Int) {
        val map = BaseApi.getBaseParamMap()
        map["aid"] = addressBookId.toString()
        val observable = RtRxOkHttp.apiService.deleteAddress(map)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    // Sends the new default under sort code 3; the local flags were already changed before this
    // call and stay changed if it fails.
    internal fun setDefault(addressBookId: Int) {
        val map = BaseApi.getLoggedInParamMap()
        map["aid"] = addressBookId.toString()
        val observable = RtRxOkHttp.apiService.setDefaultAddress(map)
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            // Ends the refresh state whatever the outcome, then replaces the rows only when the
            // body and its data are non-null; otherwise the old rows stay.
            1 -> {
                smart_address_book.finishRefresh()
                val bean = info as AddressBookBean?
                bean?.data?.let { adapter.setList(it) }
            }
            2 -> if (isSuccess) {
                ToastUtils.showShort(R.string.delete_success)
                // autoRefresh fires the refresh listener, which calls getAddressList again.
                smart_address_book.autoRefresh()
            }
            3 -> if (isSuccess) ToastUtils.showShort("设置成功")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either screen returning RESULT_OK reloads the list; a cancelled screen leaves it as it
        // is.
        if (requestCode == requestCodeOpenNewAddress) {
            if (resultCode == Activity.RESULT_OK) {
                getAddressList()
            }
        } else if (requestCode == requestCodeOpenEditAddress) {
            if (resultCode == Activity.RESULT_OK) {
                getAddressList()
            }
        }
    }
}
