/*
 * Lets the user pick a place on a Baidu map and hands the chosen PoiInfo back to the screen that
 * started it. start() launches the activity for a result with optional city and address extras.
 * initView wires the search box, result list and buttons, and initData sets up the map and
 * geocoder and forward-geocodes the incoming address. Typing in the box runs a city-limited
 * suggestion search, and tapping the map reverse-geocodes the tapped point; both fill the shared
 * adapter and move the single marker. Tapping a list row finishes with RESULT_OK and the row's
 * PoiInfo under "data".
 */
package com.app.lib.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.R
import com.app.lib.adapter.MapAdapter
import com.app.lib.utils.CommonUtils
import com.app.lib.utils.InputMethodUtil
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.blankj.utilcode.util.ToastUtils

class MapActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "city" extra, it scopes every suggestion search (citylimit true) and the
     * initial geocode; if null or empty, the initial geocode in initData is skipped.
     */
    private var city: String? = null
    private var address: String? = null

    private lateinit var mBaiduMap: BaiduMap
    private lateinit var mCoder: GeoCoder
    /**
     * One marker icon shared by the geocode, suggestion and map-tap paths; it is recycled in
     * onDestroy, so no marker can be drawn after that.
     */
    private val mBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)
    /**
     * Last point placed by forward geocoding or by the first located suggestion, with its address
     * and name; row taps return the adapter item, not this object.
     */
    private val poiInfo = PoiInfo()

    override fun initView() {
        setContentView(R.layout.activity_map)
        city = intent.getStringExtra("city")
        // Every occurrence of one fixed substring in the city is replaced with another before the
        // city is used in any search.
        city?.also { city = it.replace("城区", "市") }
        address = intent.getStringExtra("address")
        CommonUtils.log("MapActivity initView city:$city,address:$address")
        // Each edit that leaves text in the box shows the OK button and sends a new suggestion
        // request, so fast typing can send several requests; clearing the box only hides OK and
        // leaves the list as it is.
        findViewById<EditText>(R.id.editMapSearchAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.txtMapOK).visibility = View.VISIBLE
                    mSuggestionSearch.requestSuggestion(
                        SuggestionSearchOption()
                            .city(city)
                            .citylimit(true)
                            .keyword(s.toString())
                    )
                } else {
                    findViewById<TextView>(R.id.txtMapOK).visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Enter, numpad Enter or Search key triggers the search button
        findViewById<EditText>(R.id.editMapSearchAddress).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    findViewById<TextView>(R.id.txtMapOK).performClick()
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it
            // normally after the OK click.
            false
        }
        // The result list stays hidden until a suggestion or reverse-geocode result arrives with
        // entries.
        findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerAddressList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerAddressList).addItemDecoration(object : RecyclerView.ItemDecoration() {})
        adapter = MapAdapter()
        // The tapped row's PoiInfo goes back under "data" with RESULT_OK, and onBackPressed then
        // closes the screen so the caller receives it.
        adapter.setOnItemClickListener { _, _, position ->
            val poiInfo = adapter.getItem(position)
            val intent = Intent()
            intent.putExtra("data", poiInfo)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.recyclerAddressList).adapter = adapter

        findViewById<TextView>(R.id.txtMapOK).setOnClickListener(this)
        findViewById<TextView>(R.id.txtMapCancel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relativeMapBack).setOnClickListener(this)
        requestPermission()
    }

    override fun initData() {
        mBaiduMap = findViewById<MapView>(R.id.bMapView).map
        // Starts at zoom 18 and only moves the centre later (newLatLng), so the zoom level is kept
        // when results recentre the map.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(18f).build()))
        mBaiduMap.isMyLocationEnabled = true
        mBaiduMap.isBuildingsEnabled = true
        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap.setOnMapClickListener(onMapClickListener)
        mCoder = GeoCoder.newInstance()
        mCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener)
        // Runs only when both extras are non-empty; the answer arrives asynchronously in
        // onGetGeoCodeResult.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
            CommonUtils.log("MapActivity initData city:$city,address:$address")
            mCoder.geocode(GeoCodeOption().city(city).address(address))
        }
        mSuggestionSearch.setOnGetSuggestionResultListener(suggestionResultListener)
    }

    /**
     * Taps on empty map and taps on a map POI both go through updateMapState; only the position of
     * a POI is used, not its name.
     */
    private val onMapClickListener = object : BaiduMap.OnMapClickListener {
        override fun onMapClick(point: LatLng) {
            CommonUtils.log("MapActivity OnMapClickListener onMapClick")
            updateMapState(point)
        }

        override fun onMapPoiClick(mapPoi: MapPoi) {
            CommonUtils.log("MapActivity OnMapClickListener onMapPoiClick")
            updateMapState(mapPoi.position)
        }
    }

    private val onGetGeoCoderResultListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            // A null result and a result carrying any error code both end in the same error toast,
            // and the map is left unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(activity, "搜索出错", Toast.LENGTH_SHORT).show()
            } else {
                CommonUtils.log("MapActivity onGetGeoCodeResult 0:")
                // With an empty result address or an empty city nothing happens at all, not even a
                // toast.
                if (!TextUtils.isEmpty(result.address) && !TextUtils.isEmpty(city)) {
                    CommonUtils.log("MapActivity onGetGeoCodeResult 1:")
                    val location = result.location
                    if (location == null) {
                        Toast.makeText(activity, "没有结果", Toast.LENGTH_SHORT).show()
                        return
                    }
                    CommonUtils.log("MapActivity onGetGeoCodeResult location.latitude:${location.latitude},longitude:${location.longitude}")
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location))
                    val mMarkerOptions = MarkerOptions().position(location).icon(mBitmap)
                    // The map is cleared before the marker is added, so at most one marker is ever
                    // shown.
                    mBaiduMap.clear()
                    mBaiduMap.addOverlay(mMarkerOptions)
                    poiInfo.setLocation(location)
                    // The stored address is the current search-box text, not the address from the
                    // geocode result, and the name is set blank.
                    poiInfo.setAddress(findViewById<EditText>(R.id.editMapSearchAddress).text.toString())
                    poiInfo.setName("")
                    findViewById<TextView>(R.id.txtMapOK).visibility =
                        if (findViewById<EditText>(R.id.editMapSearchAddress).length() == 0)
                            View.INVISIBLE else View.VISIBLE
                }
            }
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                CommonUtils.log("MapActivity onGetReverseGeoCodeResult 0:")
            } else {
                CommonUtils.log("MapActivity onGetReverseGeoCodeResult 1:")
                val mData = result.poiList
                // The list is emptied before the POIs are checked, so a reply with no POIs leaves
                // an empty list while the panel keeps its previous visibility.
                adapter.setList(null)
                if (mData != null && mData.size > 0) {
                    val parentAddressInfo = result.addressDetail
                    if (parentAddressInfo != null) {
                        // Blank province, city or area fields on each POI are filled from the
                        // result's address detail, with district going into area; for example, a
                        // POI with an empty city gets the city of the reverse-geocoded point.
                        mData.forEach {
                            if (it.province.isNullOrEmpty()) {
                                it.province = parentAddressInfo.province
                            }
                            if (it.city.isNullOrEmpty()) {
                                it.city = parentAddressInfo.city
                            }
                            if (it.area.isNullOrEmpty()) {
                                it.area = parentAddressInfo.district
                            }
                        }
                    }
                    findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.VISIBLE
                    adapter.setList(mData)
                }
            }
        }
    }

    private val mSuggestionSearch = SuggestionSearch.newInstance()
    private val poiSuggestList = mutableListOf<PoiInfo>()
    private val suggestionResultListener = object : OnGetSuggestionResultListener {
        override fun onGetSuggestionResult(result: SuggestionResult) {
            // The same list instance is cleared and refilled on every reply and then handed to the
            // adapter, so old entries never pile up.
            poiSuggestList.clear()
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.showShort("未搜索到该地址")
                findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.GONE
                adapter.setList(poiSuggestList)
            } else {
                val data = result.allSuggestions
                if (data != null && data.size > 0) {
                    var sAddress: SuggestionResult.SuggestionInfo? = null
                    var sAddressPt: LatLng? = null
                    data.forEach {
                        // A suggestion without coordinates is skipped entirely: it is neither
                        // listed nor a candidate for the marker.
                        if (it.pt == null) {
                            return@forEach
                        }
                        // Only the first suggestion that has coordinates is marked; for example,
                        // with [no point, A, B] the marker goes to A and the list shows A and B.
                        if (sAddressPt == null) {
                            sAddressPt = it.pt
                            sAddress = it
                        }
                        poiSuggestList.add(PoiInfo().apply {
                            name = it.key
                            city = it.city
                            area = it.district
                            address = it.address
                            location = it.pt
                        })
                    }
                    // When no suggestion had coordinates, the map and poiInfo are left as they
                    // were.
                    if (sAddress != null && sAddressPt != null) {
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(sAddressPt))
                        val mMarkerOptions = MarkerOptions().position(sAddressPt).icon(mBitmap)
                        mBaiduMap.clear()
                        mBaiduMap.addOverlay(mMarkerOptions)
                        poiInfo.setLocation(sAddressPt)
                        poiInfo.setAddress(sAddress?.address)
                        poiInfo.setName(sAddress?.key)
                    }
                    // The panel is shown whenever the reply had suggestions, even if all of them
                    // were skipped and the list is empty.
                    findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.VISIBLE
                    adapter.setList(poiSuggestList)
                } else {
                    ToastUtils.showShort("未搜索到该地址")
                    findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.GONE
                    adapter.setList(poiSuggestList)
                }
            }
        }
    }

    /**
     * Drops a marker at the tapped point and starts a reverse geocode with radius 500; the nearby
     * POIs arrive in onGetReverseGeoCodeResult. A null point only shows a toast.
     */
    private fun updateMapState(mCurrentPt: LatLng?) {
        if (mCurrentPt == null) {
            Toast.makeText(this, "请重新点击选中", Toast.LENGTH_SHORT).show()
        } else {
            val mMarkerOptions = MarkerOptions().position(mCurrentPt).icon(mBitmap)
            mBaiduMap.clear()
            mBaiduMap.addOverlay(mMarkerOptions)
            mCoder.reverseGeoCode(ReverseGeoCodeOption().location(mCurrentPt).radius(500))
        }
    }

    /**
     * Only on API 23 and later, and only once per process because of the companion flag; only
     * permissions not yet granted are requested, with request code 0.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermissionRequested) {
                isPermissionRequested = true
                val permissions = arrayListOf<String>()
                arrayOf(
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                ).forEach {
                    if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(it)
                    }
                }
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions.toTypedArray(), 0)
                }
            }
        }
    }

    /**
     * The MapView must follow the activity lifecycle, so resume and pause are forwarded to it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.bMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.bMapView).onPause()
    }

    /**
     * Releases the map view, the geocoder, the suggestion search and the marker bitmap; any marker
     * drawn after this would use the recycled bitmap.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBaiduMap.isMyLocationEnabled = false
        findViewById<MapView>(R.id.bMapView).onDestroy()
        mCoder.destroy()
        mSuggestionSearch.destroy()
        mBitmap.recycle()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.relativeMapBack -> onBackPressed()
            // Cancel hides the panel and empties the adapter, but it leaves the search text and
            // the marker in place.
            R.id.txtMapCancel -> {
                findViewById<RelativeLayout>(R.id.relativeAddressList).visibility = View.GONE
                adapter.setList(null)
                adapter.notifyDataSetChanged()
            }
            // The OK button closes the keyboard and repeats the suggestion request with the
            // current text; the Enter and Search keys reach here through performClick.
            R.id.txtMapOK -> {
                InputMethodUtil.close(findViewById(R.id.editMapSearchAddress))
                mSuggestionSearch.requestSuggestion(
                    SuggestionSearchOption()
                        .city(city)
                        .citylimit(true)
                        .keyword(findViewById<EditText>(R.id.editMapSearchAddress).text.toString())
                )
            }
        }
    }

    /**
     * Assigned in initView; the row-click, reverse-geocode and suggestion callbacks all use it, so
     * it must be set before any of them runs.
     */
    private lateinit var adapter: MapAdapter

    companion object {

        /**
         * The caller gets the picked PoiInfo in onActivityResult under this requestCode, with the
         * "data" extra; city and address may be null, and then no initial geocode is done.
         */
        fun start(activity: Activity, requestCode: Int, city: String?, address: String?) {
            val intent = Intent(activity, MapActivity::class.java)
            intent.putExtra("city", city)
            intent.putExtra("address", address)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Kept in the companion object, so the flag is shared by every MapActivity instance and
         * stays set for the life of the process.
         */
        private var isPermissionRequested = false
    }
}
