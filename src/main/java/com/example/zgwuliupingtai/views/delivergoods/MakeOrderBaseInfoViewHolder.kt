/*
 * Manages the base-info part of the order form: sender and receiver contacts, goods volume and
 * goods weight, kept both in properties and in the bound views. Tapping either address-book row
 * opens a picker activity. Its result comes back through onActivityResult, is stored through the
 * address setters, and then starts a signed driving-route request whose first route length is
 * saved in distance. Each setter notifies the single registered OnMakeOrderBaseInfoListener so the
 * host can recompute what depends on these fields, and isInvalid is the check run before
 * submitting.
 */
package com.example.zgwuliupingtai.views.delivergoods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.maitexun.wlxtclient.R

import com.app.lib.views.AbsViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.activity.addressbook.ReceiverAddressBookActivity
import com.example.zgwuliupingtai.activity.addressbook.SenderAddressBookActivity
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.bean.BDDistanceBean
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.example.zgwuliupingtai.utils.SnCal

import java.util.Locale

open class MakeOrderBaseInfoViewHolder(context: Context, parentView: ViewGroup?) : AbsViewHolder(context, parentView),
    View.OnClickListener {
    interface OnMakeOrderBaseInfoListener {
        // Called whenever the goods volume or weight is set
        fun onSetBaseInfo()

        // Called when an address has been chosen or the distance has been updated
        fun onAddressSelected()
    }

    /**
     * Request codes that tell the two address-book results apart in onActivityResult, so they must
     * differ from each other.
     */
    private val requestCodeOpenSenderAddressBook = 1
    private val requestCodeOpenReceiverAddressBook = 2

    /**
     * Null until the host registers one; every notification below uses a safe call, so events
     * fired before registration are dropped.
     */
    private var onMakeOrderBaseInfoListener: OnMakeOrderBaseInfoListener? = null
    fun setOnMakeOrderBaseInfoListener(listener: OnMakeOrderBaseInfoListener?) { onMakeOrderBaseInfoListener = listener }
    private val txtSenderName: TextView = findViewById(R.id.txtSenderName)
    private val txtSenderPhoneNumber: TextView = findViewById(R.id.txtSenderPhoneNumber)
    private val tvSenderAddress: TextView = findViewById(com.example.zgwuliupingtai.R.id.tvSenderAddress)
    private val txtReceiverName: TextView = findViewById(R.id.txtReceiverName)
    private val txtReceiverPhoneNumber: TextView = findViewById(R.id.txtReceiverPhoneNumber)
    private val tvReceiverAddress: TextView = findViewById(com.example.zgwuliupingtai.R.id.tvReceiverAddress)
    private val editGoodsVolume: EditText = findViewById(com.example.zgwuliupingtai.R.id.editGoodsVolume)
    private val editGoodsWeight: EditText = findViewById(com.example.zgwuliupingtai.R.id.editGoodsWeight)

    /**
     * Setting a bean fills the three sender views and notifies onAddressSelected; setting null
     * blanks the views without any notification.
     */
    var senderAddress: AddressBookBean.ResultBean? = null
        set(value) {
            field = value
            if (value != null) {
                txtSenderName.text = value.name
                txtSenderPhoneNumber.text = value.mobile
                tvSenderAddress.text = value.fullAddress
                onMakeOrderBaseInfoListener?.onAddressSelected()
            } else {
                txtSenderName.text = ""
                txtSenderPhoneNumber.text = ""
                tvSenderAddress.text = ""
            }
        }

    /**
     * Mirrors senderAddress for the receiver views, with the same rule that clearing does not
     * notify the listener.
     */
    var receiverAddress: AddressBookBean.ResultBean? = null
        set(value) {
            field = value
            if (value != null) {
                txtReceiverName.text = value.name
                txtReceiverPhoneNumber.text = value.mobile
                tvReceiverAddress.text = value.fullAddress
                onMakeOrderBaseInfoListener?.onAddressSelected()
            } else {
                txtReceiverName.text = ""
                txtReceiverPhoneNumber.text = ""
                tvReceiverAddress.text = ""
            }
        }

    init {
        findViewById<View>(com.example.zgwuliupingtai.R.id.linear_sender_address_book).setOnClickListener(this)
        findViewById<View>(com.example.zgwuliupingtai.R.id.linear_receiver_address_book).setOnClickListener(this)
        editGoodsVolume.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The comparison breaks a loop: the volume setter calls setText, which fires this
                // watcher again, and the second pass sees an equal string and stops. For example,
                // typing "2" sets volume to "2", the setter rewrites "2", and the repeat call is
                // skipped.
                if (volume != s.toString()) {
                    volume = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        editGoodsWeight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same guard as for volume, stopping the weight setter's setText from re-entering
                // this watcher endlessly.
                if (weight != s.toString()) {
                    weight = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Writes the value back into the field, moves the cursor to the end so typing continues after
     * the last character, and notifies onSetBaseInfo on every assignment, including null.
     */
    var volume: String? = null
        set(value) {
            field = value
            editGoodsVolume.setText(value)
            editGoodsVolume.setSelection(editGoodsVolume.length())
            onMakeOrderBaseInfoListener?.onSetBaseInfo()
        }
    var weight: String? = null
        set(value) {
            field = value
            editGoodsWeight.setText(value)
            editGoodsWeight.setSelection(editGoodsWeight.length())
            onMakeOrderBaseInfoListener?.onSetBaseInfo()
        }

    /**
     * Opens the matching address book for a result; the chosen bean comes back in onActivityResult
     * tagged with the same request code. Other view ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.example.zgwuliupingtai.R.id.linear_sender_address_book -> {
                SenderAddressBookActivity.forward(activity, requestCodeOpenSenderAddressBook)
            }
            com.example.zgwuliupingtai.R.id.linear_receiver_address_book -> {
                ReceiverAddressBookActivity.forward(activity, requestCodeOpenReceiverAddressBook)
            }
            else -> {
            }
        }
    }


    /**
     * Only an OK result with data is handled. The addressBean extra is cast softly, so a missing
     * or other-typed extra sets that address to null and blanks its views. The distance request
     * follows either pick and returns at once until both addresses are present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestCodeOpenSenderAddressBook) {
                senderAddress =
                    data.getSerializableExtra("addressBean") as? AddressBookBean.ResultBean
            } else if (requestCode == requestCodeOpenReceiverAddressBook) {
                receiverAddress =
                    data.getSerializableExtra("addressBean") as? AddressBookBean.ResultBean
            }
            requestDistance()
        }
    }

    /**
     * Holds the first route's distance text from a successful lookup; it is only written in the
     * response handler of requestDistance and stays null until then.
     */
    var distance: String? = null

    private fun requestDistance() {
        if (senderAddress == null || receiverAddress == null) {
            return
        }

        // One millisecond timestamp feeds both the signed map and the sent map, so the signed
        // value matches the one the server receives.
        val time = System.currentTimeMillis().toString()
        // A fixed locale keeps the decimal point independent of device settings, so the comma
        // joining latitude and longitude stays the only comma; six places turn 39.9 into
        // "39.900000".
        val striLat1 = String.format(Locale.CHINESE, "%.6f", senderAddress!!.latitude)
        val striLon1 = String.format(Locale.CHINESE, "%.6f", senderAddress!!.longitude)
        val striLat2 = String.format(Locale.CHINESE, "%.6f", receiverAddress!!.latitude)
        val striLon2 = String.format(Locale.CHINESE, "%.6f", receiverAddress!!.longitude)
        //计算sn跟参数对出现顺序有关，get请求请使用LinkedHashMap保存<key,value>，该方法根据key的插入顺序排序；post请使用TreeMap保存<key,value>，该方法会自动将key按照字母a-z顺序排序。
        //所以get请求可自定义参数顺序（sn参数必须在最后）发送请求，但是最后的请求的参数顺序要跟sn值" 计算的一样" 。post请求时必须对参数按照a-z顺序排序，并且要跟sn值计算的顺序一样，
        val paramsMap = linkedMapOf<String, String>()
        paramsMap["origin"] = "$striLat1,$striLon1"
        paramsMap["destination"] = "$striLat2,$striLon2"
        paramsMap["timestamp"] = time
        paramsMap["output"] = "json"
        paramsMap["ak"] = "YOUR_BAIDU_MAP_AK"

        // SnCal signs the path together with the ordered parameters, and the result must travel
        // with exactly these values.
        val sn: String = SnCal.getSN(
            "/directionlite/v1/driving?", paramsMap
        )

        try {
            val bdParamsMap = linkedMapOf<String, String>()
            bdParamsMap["origin"] = "$striLat1,$striLon1"
            bdParamsMap["destination"] = "$striLat2,$striLon2"
            bdParamsMap["timestamp"] = time
            bdParamsMap["output"] = "json"
            bdParamsMap["ak"] = "YOUR_BAIDU_MAP_AK"
            bdParamsMap["sn"] = sn

            val observable = RtRxOkHttp.apiService.gitDistance(bdParamsMap)
            // The response arrives in the listener below; it ignores the sort value, so the -1 tag
            // only fills the argument.
            RtRxOkHttp.instance.createSubscription(
                activity, observable,
                object :
                    HttpRxListener<BDDistanceBean?> {
                    override fun httpResponse(
                        info: BDDistanceBean?,
                        isSuccess: Boolean,
                        sort: Int
                    ) {
                        if (isSuccess && info != null) {
                            // A response without a routes list shows the server message; an empty
                            // list changes nothing and leaves distance as it was.
                            val routes = info.result?.routes
                            if (routes != null) {
                                if (routes.isNotEmpty()) {
                                    // Only the first route counts; its distance is stored as text
                                    // and reported through onAddressSelected so the host can
                                    // refresh.
                                    distance = routes[0].distance
                                    onMakeOrderBaseInfoListener?.onAddressSelected()
                                }
                            } else {
                                ToastUtils.showLong(info.message)
                            }
                        }
                    }
                }, -1
            )
        } catch (e: Exception) {
            // Failures while building or subscribing are only logged, and distance keeps its
            // previous value.
            e.printStackTrace()
        }
    }

    /**
     * Checks fields in form order and stops at the first missing one, showing that view's hint as
     * the toast text and returning true. A blank volume or weight such as "  " counts as missing.
     */
    fun isInvalid(): Boolean {
        if (senderAddress == null) {
            ToastUtils.showShort(tvSenderAddress.hint)
            return true
        }
        if (receiverAddress == null) {
            ToastUtils.showShort(tvReceiverAddress.hint)
            return true
        }
        if (volume.isNullOrBlank()) {
            ToastUtils.showShort(editGoodsVolume.hint)
            return true
        }
        if (weight.isNullOrBlank()) {
            ToastUtils.showShort(editGoodsWeight.hint)
            return true
        }
        return false
    }

    /**
     * This layout must hold every view id looked up above, since those lookups run while the
     * holder is constructed.
     */
    override fun getLayoutId(): Int {
        return com.example.zgwuliupingtai.R.layout.view_make_order_freight
    }
}
