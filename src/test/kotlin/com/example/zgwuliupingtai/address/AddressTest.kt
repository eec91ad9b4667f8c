package com.example.zgwuliupingtai.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.ui.MapActivity
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.addressbook.EditSenderAddressActivity
import com.example.zgwuliupingtai.activity.addressbook.NewSenderAddressActivity
import com.example.zgwuliupingtai.activity.addressbook.SenderAddressBookActivity
import com.example.zgwuliupingtai.bean.AddressBookBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1-A3: address books, set default / delete, new and edit address form, with their refusals. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * Seeds a type 1 address for the sender book with a fixed longitude and returns its id, the
     * key into store().addresses; in a1 and the refusal test the row seeded with latitude 0.0 is
     * the one refused as incomplete.
     */
    private fun addSender(uid: Int, name: String, lat: Double, status: Int = 0) =
        store().addAddress(uid, 1, name, "13800000001", "广东省", "广州市", "天河区", "体育西路1号", lat, 113.32, status)

    /**
     * The 1 passed to forward matches the type addSender stores, and next opens the screen the
     * host started.
     */
    private fun senderBook() = host().let { SenderAddressBookActivity.forward(it, 1); next<SenderAddressBookActivity>(it) }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_address_book)

    /**
     * Polls the adapter's item count through the main looper, so awaitRows(0) waits for a load
     * that found nothing.
     */
    private fun Activity.awaitRows(n: Int) = await { list().adapter!!.itemCount == n }

    /**
     * row lays the list out 1080 px wide before asking for the holder, so rows below the fold
     * exist too.
     */
    private fun Activity.row(position: Int) = list().row(position)

    private fun confirmDialog(message: String) {
        assertEquals(message, latestDialog().findViewById<TextView>(R.id.dialog_simple_confirm_tv_message).text)
        latestDialog().click(R.id.dialog_simple_confirm_tv_confirm)
    }

    /**
     * Checked right after the tap, with no await, so the refusal must come before any request; a
     * form that finished would mean it saved.
     */
    private fun saveRefusedWith(form: Activity, toast: String) {
        form.click(R.id.btnNewAddress)
        assertEquals(toast, toast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun a1_senderBookListsByTypeRefreshesSearchesAndReturnsTheChosenAddress() {
        val uid = signedIn().id
        addSender(uid, "张三", 23.13, 1)
        // Latitude 0.0 makes this the incomplete row tapped at position 1 below.
        addSender(uid, "王五", 0.0)
        // Type 2 keeps this address out of the sender book, so only two rows load.
        store().addAddress(uid, 2, "李四", "13800000002", "上海市", "上海市", "浦东新区", "世纪大道100号", 31.23, 121.5, 0)
        val book = senderBook()
        book.awaitRows(2)
        assertEquals("寄件地址簿", book.text(R.id.easy_tv_title))
        assertEquals("张三", book.row(0).text(R.id.txtAddressUsername))
        assertEquals("广东省广州市天河区 体育西路1号", book.row(0).text(R.id.tv_full_address))
        // Status 1 is shown as the checked default box.
        assertTrue(book.row(0).findViewById<CheckBox>(R.id.chkBoxSetDefaultAddress).isChecked)

        // Tapping an incomplete row keeps the book open instead of returning it.
        book.row(1).click()
        assertEquals("地址信息不完整，请编辑后再选择", toast())
        assertFalse(book.isFinishing)

        // The new address is only seen after the pull-to-refresh below reloads the list.
        addSender(uid, "赵六", 22.5)
        val refresh = book.findViewById<View>(R.id.smart_address_book)
        val t = SystemClock.uptimeMillis()
        // A down, two moves to 600 px and an up on the refresh layout simulate a pull far enough
        // to trigger a reload.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        book.awaitRows(3)

        val search = book.findViewById<EditText>(R.id.editSearchAddress)
        // Enter with an empty search box is refused with a toast that repeats the box's hint.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(search.hint.toString(), toast())
        search.setText("赵六")
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // Searching "赵六" narrows the three rows to one.
        book.awaitRows(1)

        // A complete row ends the book with RESULT_OK and the chosen bean under "addressBean".
        book.row(0).click()
        assertTrue(book.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(book).resultCode)
        val chosen = shadowOf(book).resultIntent.getSerializableExtra("addressBean") as AddressBookBean.ResultBean
        assertEquals("赵六", chosen.name)
        assertEquals(22.5, chosen.latitude, 0.0)
    }

    @Test
    fun a2_setDefaultSenderAndDeleteAfterConfirmation() {
        val uid = signedIn().id
        val first = addSender(uid, "张三", 23.13, 1)
        val second = addSender(uid, "王五", 23.2)
        val book = senderBook()
        book.awaitRows(2)

        // Checking the second row's box moves the default in the store: the second gets status 1
        // and the first drops to 0.
        book.row(1).click(R.id.chkBoxSetDefaultAddress)
        await { toast() == "设置成功" }
        assertEquals(1, store().addresses[second]!!.status)
        assertEquals(0, store().addresses[first]!!.status)
        assertFalse(book.row(0).findViewById<CheckBox>(R.id.chkBoxSetDefaultAddress).isChecked)

        // Delete only happens after the confirm dialog is accepted; then the list reloads to the
        // one left.
        book.row(0).click(R.id.linearDeleteAddress)
        confirmDialog("确定要删除该地址吗？")
        await { toast() == "删除成功" }
        book.awaitRows(1)
        assertEquals(setOf(second), store().addresses.keys)
        assertEquals("王五", book.row(0).text(R.id.txtAddressUsername))
    }

    @Test
    fun a3_newAddressFormFillsFromPickersAndStopsAtTheHiddenAreaText() {
        val uid = signedIn().id
        val book = senderBook()
        book.awaitRows(0)
        book.click(R.id.btnAddAddress)
        val form = next<NewSenderAddressActivity>(book)

        // The permission is granted first so the tap goes on to locating and shows its "locating"
        // toast from ToastUtils' own view.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        form.click(R.id.linearGetLocation)
        assertTrue(shadowOf(app()).shownToasts.any { it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "正在定位……" }) // the location stand-in answers "no fix"
        assertEquals("", form.text(R.id.txtBuildingName))

        form.click(R.id.txtNewAddressArea)
        val picker = latestDialog().findViewById<ListView>(R.id.listCityPicker)
        // Each click picks an index at the next level: province, city, then district.
        for (i in listOf(1, 0, 1)) picker.performItemClick(null, i, 0) // 上海市 / 上海市 / 徐汇区
        // With a district picked the form starts the map screen for a result, passing the chosen
        // city.
        val map = shadowOf(form).nextStartedActivityForResult
        assertEquals(MapActivity::class.java.name, map.intent.component!!.className)
        assertEquals("上海市", map.intent.getStringExtra("city"))
        val place = PoiInfo().apply { address = "漕溪北路88号"; location = LatLng(31.19, 121.44) }
        // Feeding a PoiInfo back under "data" fills the building name from its address.
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("data", place))
        assertEquals("漕溪北路88号", form.text(R.id.txtBuildingName))

        form.type(R.id.editUserName, "李四")
        form.type(R.id.editPhoneNumber, "13800000002")
        // the area text comes from a format the first commit leaves empty: the save stops here
        assertEquals("", form.text(R.id.txtNewAddressArea))
        saveRefusedWith(form, "请选择省市区")
        assertTrue(store().addresses.values.none { it.uid == uid })

        // Pasting the mixed text leaves the name box empty and puts the text, spaces removed, in
        // the building name.
        form.type(R.id.editAddressMixInfo, "王五 13800000003 北京市海淀区中关村1号")
        assertEquals("", form.text(R.id.editUserName))
        assertEquals("王五13800000003北京市海淀区中关村1号", form.text(R.id.txtBuildingName))
        // Clearing needs confirmation and empties the building name.
        form.click(R.id.txtClearAddressInfo)
        confirmDialog("是否清空当前信息？")
        assertEquals("", form.text(R.id.txtBuildingName))
    }

    @Test
    fun a3_aLocationFixWithoutAddressDetailsDoesNotCrashTheForm() {
        signedIn()
        val form = host().let { NewSenderAddressActivity.forward(it, 1); next<NewSenderAddressActivity>(it) }
        // Calls the form's listener directly with an empty BDLocation, so the province, city and
        // district names stay empty instead of throwing.
        form.MyLocationListener().onReceiveLocation(BDLocation()) // a fix with no province, city or district
        assertEquals("", form.mProvinceName + form.mCityName + form.mDistrictName)
    }

    @Test
    fun a3_editAddressSavesAndTheBookReloads() {
        val uid = signedIn().id
        val id = addSender(uid, "张三", 23.13)
        val book = senderBook()
        book.awaitRows(1)
        book.row(0).click(R.id.linearEditAddress)
        val form = next<EditSenderAddressActivity>(book)
        assertEquals("编辑地址", form.text(R.id.easy_tv_title))
        // The edit form shows the stored province, city and district joined by spaces.
        assertEquals("广东省 广州市 天河区", form.text(R.id.txtNewAddressArea))

        form.type(R.id.editUserName, "张三丰")
        form.click(R.id.btnNewAddress)
        await { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val saved = store().addresses[id]!!
        assertEquals("张三丰", saved.name)
        // One address for the user after saving shows the edit updated the row instead of adding
        // one.
        assertEquals(1, store().addresses.values.count { it.uid == uid })

        // Handing the form's result to the book makes it reload and show the new name.
        shadowOf(book).receiveResult(form.intent, Activity.RESULT_OK, null)
        await { book.row(0).text(R.id.txtAddressUsername) == "张三丰" }
    }

    @Test
    fun formRefusesEmptyFieldsAnInvalidPhoneAndNoCoordinates() {
        val uid = signedIn().id
        val bean = AddressBookBean.ResultBean(id = addSender(uid, "张三", 0.0), name = "张三", mobile = "13800000001",
            province = "广东省", city = "广州市", district = "天河区", address = "体育西路1号", type = 1)
        val caller = host()
        EditSenderAddressActivity.forward(caller, bean, 2)
        val form = next<EditSenderAddressActivity>(caller)

        form.type(R.id.editUserName, "")
        saveRefusedWith(form, "填写寄件人姓名")
        form.type(R.id.editUserName, "张三")
        form.type(R.id.editPhoneNumber, "")
        saveRefusedWith(form, "填写寄件人手机号")
        // Ten digits starting with 2 fail the phone format check.
        form.type(R.id.editPhoneNumber, "2380000000")
        saveRefusedWith(form, "请输入正确的手机号")
        form.type(R.id.editPhoneNumber, "13900000009")
        saveRefusedWith(form, "地址信息不完整，请重新选择详细地址")
        // The stored mobile is unchanged, so none of the refused saves reached the server.
        assertEquals("13800000001", store().addresses[bean.id]!!.mobile)
    }
}
