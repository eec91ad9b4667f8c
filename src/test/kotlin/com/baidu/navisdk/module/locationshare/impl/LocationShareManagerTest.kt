/*
 * Robolectric tests of LocationShareManager, driven through the same singletons the manager uses.
 * Each test fills the groups list with JSON built by member() and group(), calls one of the
 * manager's entry points, and checks the cached group, the setting flags, the long-link listeners,
 * the drawn icons and the bus messages. setUp resets every shared singleton first, because they
 * outlive a single test. Pulls started by onForeground2 run only when the main looper is idled, so
 * a test can check both the pending and the delivered state.
 */
package com.baidu.navisdk.module.locationshare.impl

import android.app.Application
import android.os.Looper
import com.baidu.baidunavis.maplayer.MapLayerManager
import com.baidu.navisdk.comapi.setting.BNSettingManager
import com.baidu.navisdk.framework.AppContextProvider
import com.baidu.navisdk.framework.BNMapProxy
import com.baidu.navisdk.framework.message.MessageBus
import com.baidu.navisdk.framework.message.bean.LocationShareMessage
import com.baidu.navisdk.module.locationshare.listener.GroupQueryListener
import com.baidu.navisdk.module.locationshare.listener.LongLinkListener
import com.baidu.navisdk.module.locationshare.model.GroupInfoManager
import com.baidu.navisdk.module.locationshare.model.MemberPosition.ICON_DETAIL
import com.baidu.navisdk.module.locationshare.model.MemberPosition.ICON_SIMPLE
import com.baidu.navisdk.module.locationshare.network.LocationShareHttpClient
import com.baidu.navisdk.module.locationshare.network.LongLinkManager
import com.baidu.navisdk.module.routeresult.RouteResultManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Drives LocationShareManager the way the navigation host does, on the host's stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationShareManagerTest {
    /**
     * Singletons: their state carries from one test to the next unless setUp clears it.
     */
    private val manager = LocationShareManager.getInstance()
    /**
     * The groups the HTTP client answers queries from; what a test adds here decides what
     * queryGroupInfo2 and the pulls see.
     */
    private val groups = LocationShareHttpClient.getInstance().groups
    /**
     * Drawn member icons keyed by user id, read after each redraw.
     */
    private val icons = MapLayerManager.getInstance().memberIcons

    /**
     * By default the nickname is the id upper-cased (u2 gives U2) and the location is "1,1", so
     * callers pass only the fields a test changes.
     */
    private fun member(id: String, nick: String = id.uppercase(), loc: String = "1,1") = JSONObject()
        .put("user_id", id).put("nickname", nick).put("location", loc).put("avatar", "").put("last_active_time", "0")

    /**
     * group_members_cnt is the member count as text, and group_code is "c" plus the id, for
     * example cg1.
     */
    private fun group(id: String, name: String, creator: String, vararg members: JSONObject) = JSONObject()
        .put("group_id", id).put("group_name", name).put("group_code", "c$id").put("group_expire_time", "0")
        .put("code_expire_time", "0").put("group_creator", creator).put("is_group_creator", "0")
        .put("group_create_time", "0").put("group_members_cnt", "${members.size}").put("group_members_size", "10")
        .put("group_members", JSONArray(members.toList()))

    /**
     * Long-link messages received by the registered listener, each parsed to JSON with its type
     * and content.
     */
    private fun messages() = (manager.longLinkListener as LongLinkListener).messages.map { JSONObject(it) }

    @Before
    fun setUp() {
        AppContextProvider.getInstance().init(RuntimeEnvironment.getApplication())
        BNSettingManager.setLocationShareOpen(true)
        BNSettingManager.setLocationShareUsing(false)
        // u1 is the signed-in user in every test, so a member with that id is the user themself.
        BNMapProxy.setUserId("u1")
        groups.clear()
        GroupInfoManager.getInstance().clear()
        manager.unRegisterLongLinkListener2()
        manager.stopLocationShare()
        MessageBus.getInstance().posted.clear()
        LocationShareHttpClient.getInstance().locationUploading = false
    }

    @Test
    fun queryMyGroupsCachesOneAndStartsLongLinkAndUpload() {
        // Stays -1 if the callback never runs.
        var code = -1
        val listener = object : GroupQueryListener {
            override fun onQueryResult(c: Int) { code = c }
            override fun onQueryFailure() {}
        }
        manager.queryGroupInfo2(listener)
        // With no groups, the query still reports 0, but sharing stays off and no long link is
        // registered.
        assertEquals(0, code)
        assertFalse(BNSettingManager.isLocationShareUsing())
        assertNull(manager.longLinkListener)

        groups.add(group("g2", "joined", "u9", member("u9"), member("u1")))
        groups.add(group("g1", "mine", "u1", member("u1"), member("u2")))
        val refreshes = RouteResultManager.getInstance().detailRefreshCount
        manager.queryGroupInfo2(listener)
        assertEquals("g1", GroupInfoManager.getInstance().groupId) // a created group before a joined one
        // Members keep the order they have in the JSON.
        assertEquals(listOf("u1", "u2"), GroupInfoManager.getInstance().groupMemberList.map { it.userId })
        assertTrue(BNSettingManager.isLocationShareUsing())
        // The query that turned sharing on refreshed the route detail exactly once.
        assertEquals(refreshes + 1, RouteResultManager.getInstance().detailRefreshCount)
        // The manager's own listener is the only one registered with LongLinkManager.
        assertEquals(listOf(manager.longLinkListener), LongLinkManager.getInstance().listeners)
        assertTrue(LocationShareHttpClient.getInstance().locationUploading)

        // Removes g1, leaving only the joined group g2.
        groups.removeAt(1)
        manager.queryGroupInfo2(listener)
        assertEquals("g2", GroupInfoManager.getInstance().groupId)
        // Moving to g2 while sharing is already in use adds no further route refresh.
        assertEquals(refreshes + 1, RouteResultManager.getInstance().detailRefreshCount)
    }

    @Test
    fun theShareSwitchIsReadOnEachCall() {
        groups.add(group("g1", "trip", "u1", member("u1"), member("u2")))
        // With the switch off, the query caches nothing. After the switch is turned back on, the
        // next call caches g1, which shows the flag is read on every call rather than once.
        BNSettingManager.setLocationShareOpen(false)
        manager.queryGroupInfo2(null)
        assertNull(GroupInfoManager.getInstance().groupId)
        BNSettingManager.setLocationShareOpen(true)
        manager.queryGroupInfo2(null)
        assertEquals("g1", GroupInfoManager.getInstance().groupId)
    }

    @Test
    fun registerAndUnregisterLongLink() {
        manager.registerLongLinkListener2() // no group yet
        assertNull(manager.longLinkListener)

        GroupInfoManager.getInstance().parseGroupInfo(group("g1", "trip", "u1", member("u1")))
        manager.registerLongLinkListener2()
        // The second register adds no duplicate: the list still holds a single listener.
        manager.registerLongLinkListener2()
        assertEquals(listOf(manager.longLinkListener), LongLinkManager.getInstance().listeners)

        manager.unRegisterLongLinkListener2()
        assertNull(manager.longLinkListener)
        // Unregistering clears both the manager's field and LongLinkManager's list.
        assertTrue(LongLinkManager.getInstance().listeners.isEmpty())
    }

    @Test
    fun pullGroupInfoTurnsDifferencesIntoLongLinkMessages() {
        // Baseline: u2 is B at 2,2 and u4 is a member. The next pull renames the group, changes
        // u2's nickname and position, swaps u4 for u3 and adds a destination.
        groups.add(group("g1", "trip", "u1", member("u1"), member("u2", "B", "2,2"), member("u4")))
        manager.queryGroupInfo2(null)
        groups[0] = group("g1", "trip2", "u1", member("u1"), member("u2", "B2", "2,3"), member("u3"))
            .put("group_destination", JSONObject("{name:park,location:'5,5',uid:p1,ctime:'100'}"))

        manager.onForeground2()
        manager.onForeground2() // replaces the pending pull
        // Nothing is delivered until the main looper runs the pending pull.
        assertTrue(messages().isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val m = messages()
        // Exactly one pull's worth of messages, in this order: u2's nickname, u2's new position,
        // u3 joining, u4 leaving, the new group name, then the destination.
        assertEquals(listOf(6, 9, 2, 4, 7, 8), m.map { it.getInt("type") })
        assertEquals("B2", m[0].getJSONObject("content").getString("nickname"))
        val moved = m[1].getJSONObject("content").getJSONArray("list").getJSONObject(0)
        assertEquals("u2 2,3", moved.getString("user_id") + " " + moved.getString("location"))
        assertEquals("u3", m[2].getJSONObject("content").getString("user_id"))
        assertEquals("u4", m[3].getJSONObject("content").getString("user_id"))
        assertEquals("trip2", m[4].getJSONObject("content").getString("group_name"))
        assertEquals("park", m[5].getJSONObject("content").getString("name"))

        // the user is no longer a member (2108), then the group is gone (2103)
        (manager.longLinkListener as LongLinkListener).messages.clear()
        // u1 no longer appears among the group's members.
        groups[0] = group("g1", "trip2", "u2", member("u2"))
        manager.onForeground2()
        shadowOf(Looper.getMainLooper()).idle()
        groups.clear()
        manager.onForeground2()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3, 5), messages().map { it.getInt("type") })
        // The removal message lists u1 as the removed member.
        assertEquals("[\"u1\"]", messages()[0].getJSONObject("content").getJSONArray("member_ids").toString())
        // The gone-group message carries the name "trip" that queryGroupInfo2 cached, not the
        // "trip2" seen in the pulls.
        assertEquals("g1 trip", messages()[1].getJSONObject("content").run { getString("group_id") + " " + getString("group_name") })
    }

    @Test
    fun refreshStartsSharingAndSignOutStopsIt() {
        // Sharing is marked as in use before any group has been cached.
        BNSettingManager.setLocationShareUsing(true)
        groups.add(group("g1", "trip", "u1", member("u1"), member("u2"), member("u3")))
        manager.refreshLocationShare() // no cached group: queries it first
        // The first refresh posts exactly one LocationShareMessage, of type 0, on the MessageBus.
        assertEquals(0, (MessageBus.getInstance().posted.single() as LocationShareMessage).type)
        assertTrue(LocationShareMapController.getInstance().started)
        assertNotNull(manager.overlay)
        // Only the other members get icons, in detail form; u1 itself is not drawn.
        assertEquals(mapOf("u2" to ICON_DETAIL, "u3" to ICON_DETAIL), icons)

        MapLayerManager.getInstance().clearLayers()
        manager.refreshLocationShare() // cached group: redraws the others
        assertEquals(setOf("u2", "u3"), icons.keys)
        // The refresh with a cached group posts no second bus message.
        assertEquals(1, MessageBus.getInstance().posted.size)

        // A null user id, as after signing out, makes the refresh stop the map controller, drop
        // the overlay and clear every icon.
        BNMapProxy.setUserId(null)
        manager.refreshLocationShare()
        assertFalse(LocationShareMapController.getInstance().started)
        assertNull(manager.overlay)
        assertTrue(icons.isEmpty())
    }

    @Test
    fun switchMemberIconsBetweenSimpleAndDetail() {
        groups.add(group("g1", "trip", "u1", member("u1"), member("u2"), member("u3")))
        manager.queryGroupInfo2(null)
        manager.updateSimpleHeadIcon()
        // Simple icons are drawn for both other members.
        assertEquals(mapOf("u2" to ICON_SIMPLE, "u3" to ICON_SIMPLE), icons)
        MapLayerManager.getInstance().clearLayers()
        manager.updateSimpleHeadIcon() // already simple: nothing redrawn
        assertTrue(icons.isEmpty())

        manager.updateDetailHeadIcon()
        // Detail mode redraws both members even though the layers were just cleared.
        assertEquals(mapOf("u2" to ICON_DETAIL, "u3" to ICON_DETAIL), icons)

        manager.updateSimpleHeadIcon()
        manager.stopLocationShare() // resets the simple flags
        manager.updateSimpleHeadIcon()
        // After the reset, a simple request draws again instead of being skipped as already
        // simple.
        assertEquals(mapOf("u2" to ICON_SIMPLE, "u3" to ICON_SIMPLE), icons)
    }
}
