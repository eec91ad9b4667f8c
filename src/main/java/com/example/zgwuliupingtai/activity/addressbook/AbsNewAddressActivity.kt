/*
 * Base screen for entering a new address-book entry; concrete screens extend it. The shared
 * province, city, district, area, detail and coordinate fields can be filled in four ways: by
 * parsing pasted mixed text, from the city picker, from the map screen's result under request code
 * 258, or from a Baidu location callback. Each way writes the same fields and the two address
 * TextViews. saveNewAddress checks those values and submits them, and httpResponse for request 1
 * closes the screen with RESULT_OK. The location client is built on the first location tap and
 * stopped in onDestroy.
 */
package com.example.zgwuliupingtai.activity.addressbook

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.Constant
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.ui.MapActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.MobilePhoneUtils
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.baidu.mapapi.search.core.PoiInfo
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import kotlinx.android.synthetic.main.activity_new_address.*

import rx.Observable

abstract class AbsNewAddressActivity : AbsWhiteActivity(), View.OnClickListener,
    HttpRxListener<BaseResultBean> {

	/**
	 * Read from the launching intent, with 0 as the default, and sent as the "type" parameter.
	 */
	private var addressBookType: Int = 0
	/**
	 * Nothing in this class assigns it, so it is submitted as 0 unless a subclass sets it.
	 */
	var mId: Int = 0
	/**
	 * A value of 0.0 means no point has been picked yet. saveNewAddress rejects the form while
	 * either coordinate is 0.0, and clearAllInfo resets both to 0.0.
	 */
	var mLongitude: Double = 0.0
	var mLatitude: Double = 0.0
	/**
	 * Only the city picker fills the ids. Text parsing, the map result and location set names
	 * only, so the ids can be empty while the names are filled.
	 */
	var mProvinceId: String = ""
	var mProvinceName: String = ""
	var mCityId: String = ""
	var mCityName: String = ""
	var mDistrictId: String = ""
	var mDistrictName: String = ""
	var mArea: String = ""
	var mAddressDetail: String = ""

	private var mLocationClient: LocationClient? = null
	/**
	 * Set when requestLocation is issued on a client that is already running, and cleared in
	 * onReceiveLocation. A second tap while a request is pending therefore does not issue another
	 * one.
	 */
	private var isLocationStarted: Boolean = false

	override fun getLayoutId(): Int {
		return R.layout.activity_new_address
	}

	override fun main() {
		intent?.let {
			addressBookType = it.getIntExtra("addressBookType", 0)
		}

		linearGetLocation.setOnClickListener(this)
		linearNewAddressArea.setOnClickListener(this)
		txtNewAddressArea.setOnClickListener(this)
		linearNewAddressDetail.setOnClickListener(this)
		txtBuildingName.setOnClickListener(this)
		txtClearAddressInfo.setOnClickListener(this)
		linearImageRecogize.setOnClickListener(this)
		// The image-recognition row gets a listener but is hidden, so it cannot be tapped.
		linearImageRecogize.visibility = View.GONE
		btnNewAddress.setOnClickListener(this)

		editAddressMixInfo.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// Every edit first clears the whole form, including the default checkbox and the
				// coordinates. If splitAddress returns null, the form stays empty. clearAllInfo
				// does not touch editAddressMixInfo, so clearing here does not fire this watcher
				// again.
				val addressBean = StringUtils.splitAddress(s.toString())
				clearAllInfo()
				addressBean?.let {
					mProvinceName = it.province
					mCityName = it.city
					mDistrictName = it.area
					mAddressDetail = it.address
					txtBuildingName.text = it.address
					// For example, province "A", city "B" and area "C" give "A B C". If all three
					// are blank the text is left empty, so the hint shows.
					mArea = if (it.province.isBlank() && it.city.isBlank() && it.area.isBlank()) "" else String.format("%s %s %s", it.province, it.city, it.area)
					txtNewAddressArea.text = mArea
					editUserName.setText(it.realname)
					editPhoneNumber.setText(it.mobile)
				}
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})

	}

	private fun startGetLocation() {
		ToastUtils.showLong("正在定位……")
		// The client and its options are set up only once. Later taps reuse the same client.
		if (mLocationClient == null) {
			mLocationClient = LocationClient(applicationContext)
			//声明LocationClient类
			mLocationClient?.registerLocationListener(MyLocationListener())
			//注册监听函数
			val option = LocationClientOption()
			//配置定位SDK各配置参数
			option.setIsNeedAddress(true)
			//设置定位结果中包含详细地址信息
			option.setNeedNewVersionRgc(true)
			//设置返回新版的地址信息
			option.setIsNeedLocationPoiList(true)
			//设置需要POI结果
			mLocationClient?.setLocOption(option)

		}
		// The first tap starts the client. After that, a tap only sends requestLocation, and only
		// when no earlier request is still waiting for its callback.
		if (mLocationClient?.isStarted == false) {
			mLocationClient?.start()
		} else {
			if (!isLocationStarted) {
				isLocationStarted = true
				mLocationClient?.requestLocation()
			}
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.linearGetLocation -> {
				if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
					startGetLocation()
				} else {
					PermissionUtils.permission("android.permission.ACCESS_FINE_LOCATION").callback(object : PermissionUtils.SingleCallback {
						override fun callback(isAllGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
							if (isAllGranted) {
								startGetLocation()
							} else {
								ToastUtils.showShort("请开启定位权限后，获取位置信息")
								// The delay lets the toast show before the app settings screen
								// opens.
								ThreadUtils.runOnUiThreadDelayed(Runnable {
									PermissionUtils.launchAppDetailsSettings()
								}, Constant.WaitToastTime)
							}
						}
					}).request()
				}
			}
			R.id.linearNewAddressArea, R.id.txtNewAddressArea -> {
				selectAddress()
			}
			R.id.linearNewAddressDetail, R.id.txtBuildingName -> {
				// The map search needs a city. The building text is used as the search keyword
				// when present, otherwise the area string.
				if (mCityName.isNotEmpty()) {
					MapActivity.start(getActivity(), 258, mCityName, if (txtBuildingName.length() > 0) txtBuildingName.text.toString() else mArea)
				} else {
					ToastUtils.showShort("" + txtNewAddressArea.hint)
				}
			}
			R.id.txtClearAddressInfo -> {
				SimpleConfirmDialog(getContext()).setMessage("是否清空当前信息？").setOnListener {
					clearAllInfo()
				}.show()
			}
			R.id.btnNewAddress -> {
				ToastUtils.showShort("正在保存……")
				saveNewAddress()
			}
			R.id.linearImageRecogize -> {
				ToastUtils.showShort("")
			}
		}
	}

	/**
	 * Resets every address field and the form, but leaves the pasted mixed text as it is.
	 */
	private fun clearAllInfo() {
		mProvinceId = ""
		mProvinceName = ""
		mCityId = ""
		mCityName = ""
		mDistrictId = ""
		mDistrictName = ""
		mArea = ""
		mAddressDetail = ""
		mLongitude = 0.0
		mLatitude = 0.0
		txtNewAddressArea.text = ""
		txtBuildingName.text = ""
		editUserName.setText("")
		editPhoneNumber.setText("")
		chkBoxSetDefaultAddress.isChecked = false
	}

	private fun selectAddress() {
		// Hides the keyboard first so it does not cover the picker.
		InputMethodUtil.close(currentFocus)

		CityPickerUtil.init(this).let {
			it.setOnCityItemClickListener(object : OnCityItemClickListener() {
				override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
					mProvinceId = province.id
					mProvinceName = province.name
					mCityId = city.id
					mCityName = city.name
					mDistrictId = district.id
					mDistrictName = district.name
					mArea = String.format("", province.name, city.name, district.name)
					txtNewAddressArea.text = mArea
					if (mCityName.isNotEmpty()) {
						// After a region is picked, the map opens at once so the user can choose
						// an exact point.
						MapActivity.start(getActivity(), 258, mCityName, mArea)
					}
				}

				override fun onCancel() {

				}
			})
			it.showCityPicker()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Matches the request code used by both MapActivity.start calls. resultCode is not
		// checked, so a result is applied whenever data carries a "data" PoiInfo.
		if (requestCode == 258) {
			data?.let {
				it.getParcelableExtra<PoiInfo>("data")?.let { bean ->
					bean.province?.let {
						// A name is replaced only when the map gives a non-empty value that
						// differs from it. In that case its id is cleared, because the picker's id
						// no longer matches. An identical name keeps its id.
						if (!it.isNullOrEmpty() && it != mProvinceName) {
							mProvinceId = ""
							mProvinceName = bean.province
						}
					}
					bean.city?.let {
						if (!it.isNullOrEmpty() && it != mCityName) {
							mCityId = ""
							mCityName = bean.city
						}
					}
					bean.area?.let {
						if (!it.isNullOrEmpty() && it != mDistrictName) {
							mDistrictId = ""
							mDistrictName = bean.area
						}
					}

					mArea = String.format("", mProvinceName, mCityName, mDistrictName)
					txtNewAddressArea.text = mArea

					// Coordinates are always taken from the chosen point, which makes the form
					// able to pass the coordinate check in saveNewAddress.
					mLongitude = bean.location.longitude
					mLatitude = bean.location.latitude
					mAddressDetail = if (TextUtils.isEmpty(bean.name)) bean.address else String.format("", bean.address, bean.name)
					txtBuildingName.text = mAddressDetail
				}
			}
		}
	}

	private fun saveNewAddress() {
		// Checks run in this order: area, detail, name, phone, phone format, coordinates. The
		// first failure shows a toast and returns, and the first five also move focus to the
		// field.
		if (txtNewAddressArea.text.isEmpty()) {
			ToastUtils.showShort("" + txtNewAddressArea.hint)
			txtNewAddressArea.requestFocus()
			return
		}
		if (txtBuildingName.text.isEmpty()) {
			ToastUtils.showShort("" + txtBuildingName.hint)
			txtBuildingName.requestFocus()
			return
		}
		if (editUserName.text.isEmpty()) {
			ToastUtils.showShort("" + editUserName.hint)
			editUserName.requestFocus()
			return
		}

		if (editPhoneNumber.text.isEmpty()) {
			ToastUtils.showShort("" + editPhoneNumber.hint)
			editPhoneNumber.requestFocus()
			return
		}

		if (!MobilePhoneUtils.isValid(editPhoneNumber.text.toString())) {
			ToastUtils.showShort(R.string.input_valid_phone)
			editPhoneNumber.requestFocus()
			return
		}

		// For example, pasted text fills the names but leaves 0.0 coordinates, so saving stops
		// here until the map or location supplies a point.
		if (mLatitude == 0.0 || mLongitude == 0.0) {
			ToastUtils.showShort("地址信息不完整，请重新" + txtBuildingName.hint)
			return
		}

		ToastUtils.showShort("正在保存……")

		val paramMap = BaseApi.getLoggedInParamMap()
		paramMap.put("", mId.toString())
		paramMap.put("name", editUserName.text.toString())
		paramMap.put("province", mProvinceId)
		paramMap.put("province_name", mProvinceName)
		paramMap.put("city", mCityId)
		paramMap.put("city_name", mCityName)
		paramMap.put("district", mDistrictId)
		paramMap.put("district_name", mDistrictName)
		paramMap.put("type", addressBookType.toString())
		paramMap.put("address", txtBuildingName.text.toString())
		paramMap.put("mobile", editPhoneNumber.text.toString())
		paramMap.put("longitude", mLongitude.toString())
		paramMap.put("latitude", mLatitude.toString())
		paramMap.put("status", if (chkBoxSetDefaultAddress.isChecked) "1" else "0")

		val observable: Observable<BaseResultBean> = RtRxOkHttp.apiService.submitAddress(paramMap)
		// Sort value 1 tags this request, and httpResponse uses it to route the reply.
		RtRxOkHttp.instance.request(getActivity(), observable, this, 1)

	}

	override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
		when (sort) {
			1 -> {
				// Only a success with a body closes the screen. A failure leaves the form open and
				// unchanged.
				if (isSuccess && info != null) {
					ToastUtils.showShort("")
					setResult(Activity.RESULT_OK)
					finish()
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Stops location updates so the client does not keep running after the screen is gone.
		if (mLocationClient != null) {
			mLocationClient?.stop()
		}
	}

	inner class MyLocationListener : BDAbstractLocationListener() {
		override fun onReceiveLocation(location: BDLocation?) {
			//此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

			if (location != null) {
				ToastUtils.showShort("" + if (location.province.isNullOrEmpty()) "" else "")
				// The location result gives names but no ids, so the ids from any earlier pick are
				// cleared.
				mProvinceId = ""
				mProvinceName = location.province ?: ""
				mCityId = ""
				mCityName = location.city ?: ""
				mDistrictId = ""
				mDistrictName = location.district ?: ""

				mArea = String.format("", location.province, location.city, location.district)
				txtNewAddressArea.text = mArea

				//获取经度信息
				mLongitude = location.longitude
				//获取纬度信息
				mLatitude = location.latitude
				// 优先取首个POI，否则用街道信息拼接详细地址
				val address: String =
					if (location.poiList != null && location.poiList.size > 0) {
						val poi: Poi = location.poiList[0]
						if (TextUtils.isEmpty(poi.name)) poi.addr else String.format("", poi.addr, poi.name)
					} else {
						// Without POIs, the detail is put together from town, street and street
						// number, and the building name when there is one.
						val streetNumber = location.streetNumber
						val streetSuffix = if (streetNumber.isNullOrEmpty()) "" else streetNumber.trimEnd(*charArrayOf()) + ""
						if (TextUtils.isEmpty(location.buildingName)) {
							location.town + " " + location.street + streetSuffix
						} else {
							String.format("", location.town, location.street, streetSuffix, location.buildingName)
						}
					}
				mAddressDetail = address
				txtBuildingName.text = mAddressDetail
			} else {
				ToastUtils.showShort("")
			}
			// Cleared whether or not a location came back, so the next tap can request again.
			isLocationStarted = false
		}
	}

	companion object {
		@JvmStatic
		fun forward(activity: Activity, addressType: Int, requestCode: Int) {
			// Sends the user to the sender or receiver subclass by address type. Any other type
			// does nothing.
			when (addressType) {
				Constant.AddressBook_Sender -> NewSenderAddressActivity.forward(activity, requestCode)
				Constant.AddressBook_Receiver -> NewReceiverAddressActivity.forward(activity, requestCode)
			}
		}

	}

}
