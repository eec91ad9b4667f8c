/*
 * Runs group location sharing for the app from a single process-wide object, based on the settings
 * switch, the login state, network access and the cached group. queryGroupInfo2 loads the user's
 * first created or joined group into GroupInfoManager and sets the "using" flag that
 * refreshLocationShare reads. It then registers the long-link listener. refreshLocationShare
 * starts the map controller and draws an icon for each other member, and stopLocationShare tears
 * that down. onForeground2 schedules pullGroupInfo on a worker; it compares a fresh group/getinfo
 * reply with the cache and turns each difference into a synthetic message for the same
 * LongLinkListener that handles pushed data, so it emits nothing until registerLongLinkListener2
 * has set that listener.
 */
package com.baidu.navisdk.module.locationshare.impl;

import android.text.TextUtils;

import com.baidu.baidunavis.maplayer.MapLayerListener;
import com.baidu.baidunavis.maplayer.MapLayerManager;
import com.baidu.mapframework.api2.ComLongLinkDataCallback;
import com.baidu.mapframework.api2.EComLongLinkStatus;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.framework.AppContextProvider;
import com.baidu.navisdk.framework.BNMapProxy;
import com.baidu.navisdk.framework.message.MessageBus;
import com.baidu.navisdk.framework.message.bean.LocationShareMessage;
import com.baidu.navisdk.module.locationshare.listener.GroupQueryListener;
import com.baidu.navisdk.module.locationshare.listener.LocationShareOverlayListener;
import com.baidu.navisdk.module.locationshare.listener.LongLinkListener;
import com.baidu.navisdk.module.locationshare.model.GroupDestination;
import com.baidu.navisdk.module.locationshare.model.GroupInfoManager;
import com.baidu.navisdk.module.locationshare.model.MemberInfo;
import com.baidu.navisdk.module.locationshare.model.MemberPosition;
import com.baidu.navisdk.module.locationshare.network.LocationShareErrorCode;
import com.baidu.navisdk.module.locationshare.network.LocationShareHttpClient;
import com.baidu.navisdk.module.locationshare.network.LongLinkManager;
import com.baidu.navisdk.module.locationshare.view.MemberIconHelper;
import com.baidu.navisdk.module.routeresult.RouteResultManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtil;
import com.baidu.navisdk.util.http.center.HttpResponseHandler;
import com.baidu.navisdk.util.worker.BNWorkerCenter;
import com.baidu.navisdk.util.worker.BNWorkerConfig;
import com.baidu.navisdk.util.worker.BNWorkerTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that owns the long-link listener, the overlay handle, the pending foreground pull task
 * and the cached switch state. Every public method reads or writes these fields together with the
 * GroupInfoManager singleton.
 */
public class LocationShareManager {

    // 长链监听
    private LongLinkListener mLongLinkListener;

    private WeakReference<LocationSharePageListener> weakListener;

    /**
     * Holds the last task submitted by onForeground2, so that the next call can cancel it if it is
     * still waiting. Only one foreground pull is meant to be pending at a time.
     */
    private BNWorkerTask<String, String> pullGroupInfoTask;
    /**
     * Set to true after the first isLocationShareOpen2 call. The preference store is therefore
     * checked and initialised at most once through this path.
     */
    private boolean inited = false;
    /**
     * Last switch value read by isLocationShareOpen2. It is overwritten on every call, so it is
     * never used as a long-lived cache.
     */
    private boolean open;

    /**
     * Created lazily when refreshLocationShare finds a group and set back to null by
     * stopLocationShare. getOverlay returns null before the first refresh and after a stop.
     */
    private LocationShareOverlayListener overlay;

    private LocationShareManager() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE when the holder is first initialised, which
     * happens on the first getInstance call. Class initialisation makes this creation thread-safe
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static LocationShareManager INSTANCE = new LocationShareManager();
    }

    public static LocationShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取群组最新信息，并与本地旧信息对比
     */
    private void pullGroupInfo() {
        // Each guard returns quietly with no callback and no log, so a caller cannot tell a
        // skipped pull from a pull that found no changes.
        if (!isLocationShareOpen2()) {
            // 未打开位置共享开关
            return;
        }

        if (!BNMapProxy.userIsLogin()) {
            // 账号未登录
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppContextProvider.getInstance().getApplicationContext())) {
            // 无网络
            return;
        }

        // Without a cached group there is nothing to compare against, so no request is sent.
        if (!GroupInfoManager.getInstance().hasCreateOrAddGroup()) {
            return;
        }

        // The group ID wins over the group code. With both cached, the request is type "0" with
        // group_id. With only a code cached, it is type "1" with group_code. With neither cached,
        // the method returns before any network call.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(GroupInfoManager.getInstance().getGroupId())) {
            params.put("type", "0");
            params.put("group_id", GroupInfoManager.getInstance().getGroupId());
        } else if (!TextUtils.isEmpty(GroupInfoManager.getInstance().getGroupCode())) {
            params.put("type", "1");
            params.put("group_code", GroupInfoManager.getInstance().getGroupCode());
        } else {
            return;
        }
        // The handler runs when the HTTP client completes the request. All diff events below are
        // produced from inside this callback.
        LocationShareHttpClient.getInstance().request("group/getinfo/", params, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e("BNLocationShareManager", "pullGroupInfo(), onSuccess(), statusCode = " + statusCode
                            + ", responseString=" + responseString);
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    // optInt falls back to -1, so a reply missing either "error" or "type" stops
                    // here and changes nothing.
                    int errorCode = resultObject.optInt("error", -1);
                    int type = resultObject.optInt("type", -1);
                    if (LogUtil.LOGGABLE) {
                        LogUtil.e("BNLocationShareManager", "pullGroupInfo(), errorCode=" + errorCode + ", type="
                                + type);
                    }

                    if (errorCode == -1 || type == -1) {
                        return;
                    }

                    if (type != 2001) {
                        return;
                    }

                    // type=2001；url:group/getinfo/；获取群组最新信息

                    // 保存旧的信息，用于比较
                    String oldGroupId = null;
                    String oldGroupName = null;
                    String oldGroupCode = null;
                    String oldGroupExpireTime = null;
                    String oldCodeExpireTime = null;
                    String oldGroupCreator = null;
                    String oldIsGroupCreator = null;
                    String oldGroupCreateTime = null;
                    String oldGroupMemberCount = null;
                    String oldMaxMemberNumber = null;
                    String oldGroupStatus = null;
                    GroupDestination oldGroupDestination = null;
                    ArrayList<MemberPosition> oldGroupMemberList = null;
                    ArrayList<MemberPosition> oldQuitMemberList = null;

                    String newGroupName = null;
                    ArrayList<MemberPosition> diffJoinMemberList = new ArrayList<MemberPosition>(); // 群组中新增的用户列表

                    // Only error code 0 carries group data. Each of the other three listed codes
                    // becomes a single synthetic message without a diff, and any unlisted code
                    // falls out of the switch with no effect.
                    switch (errorCode) {
                        case 0:
                            // Snapshot of the cached group taken before any comparison. The member
                            // list and the group name are the values the diff below uses.
                            oldGroupId = GroupInfoManager.getInstance().getGroupId();
                            oldGroupName = GroupInfoManager.getInstance().getGroupName();
                            oldGroupCode = GroupInfoManager.getInstance().getGroupCode();
                            oldGroupExpireTime = GroupInfoManager.getInstance().getGroupExpireTime();
                            oldCodeExpireTime = GroupInfoManager.getInstance().getCodeExpireTime();
                            oldGroupCreator = GroupInfoManager.getInstance().getGroupCreator();
                            oldIsGroupCreator = GroupInfoManager.getInstance().getIsGroupCreator();
                            oldGroupCreateTime = GroupInfoManager.getInstance().getGroupCreateTime();
                            oldGroupMemberCount = GroupInfoManager.getInstance().getGroupMemberCount();
                            oldMaxMemberNumber = GroupInfoManager.getInstance().getMaxMemberNumber();
                            oldGroupStatus = GroupInfoManager.getInstance().getGroupStatus();
                            oldGroupDestination = GroupInfoManager.getInstance().getGroupDestination();
                            oldGroupMemberList = GroupInfoManager.getInstance().getGroupMemberList();
                            oldQuitMemberList = GroupInfoManager.getInstance().getQuitMemberList();

                            if (LogUtil.LOGGABLE) {
                                LogUtil.e("BNLocationShareManager",
                                        "pullGroupInfo(), oldGroupInfo = oldGroupId=" + oldGroupId
                                                + ", oldGroupName=" + oldGroupName + ", oldGroupCode=" + oldGroupCode
                                                + ", oldGroupExpireTime=" + oldGroupExpireTime + ", oldCodeExpireTime="
                                                + oldCodeExpireTime + ", oldGroupCreator=" + oldGroupCreator
                                                + ", oldIsGroupCreator=" + oldIsGroupCreator + ", oldGroupCreateTime="
                                                + oldGroupCreateTime + ", oldGroupMemberCount=" + oldGroupMemberCount
                                                + ", oldMaxMemberNumber=" + oldMaxMemberNumber + ", oldGroupStatus="
                                                + oldGroupStatus + ", oldGroupDestination=" + oldGroupDestination
                                                + ", oldGroupMemberList=" + oldGroupMemberList + ", oldQuitMemberList="
                                                + oldQuitMemberList);
                            }

                            // group_info is read from the top level of the reply, next to "result"
                            // and not inside it. getJSONObject throws if the key is missing, and
                            // the outer catch then handles it.
                            JSONObject groupDataObject = jsonObject.getJSONObject("group_info");
                            if (groupDataObject != null) {
                                GroupDestination newGroupDest = null;
                                ArrayList<MemberPosition> newMemberList = null;

                                // Required keys are read with getString or getJSONArray so that a
                                // missing one throws. The catch below then drops this reply, so no
                                // diff runs on a partial member list.
                                try {
                                    // 读取必填字段，缺失时抛出JSONException
                                    groupDataObject.getString("group_id");
                                    // group_name is the only one of these required fields whose
                                    // value is kept, for the rename check further down. The other
                                    // calls only prove that the key is present.
                                    newGroupName = groupDataObject.getString("group_name");
                                    groupDataObject.getString("group_code");
                                    groupDataObject.getString("group_expire_time");
                                    groupDataObject.getString("code_expire_time");
                                    groupDataObject.getString("group_creator");
                                    groupDataObject.getString("is_group_creator");
                                    groupDataObject.getString("group_create_time");
                                    groupDataObject.getString("group_members_cnt");
                                    groupDataObject.getString("group_members_size");

                                    // group_status and quited_members are optional. Their values
                                    // are not used in this method.
                                    groupDataObject.optString("group_status");

                                    // group_destination
                                    JSONObject groupDestinationObject = groupDataObject.optJSONObject("group_destination");
                                    // group_members
                                    JSONArray groupMemberArray = groupDataObject.getJSONArray("group_members");
                                    // quited_members
                                    groupDataObject.optJSONArray("quited_members");

                                    // group_destination
                                    if (groupDestinationObject != null) {
                                        // The destination object itself is optional, but once it
                                        // is present all four of its fields are required. A
                                        // missing field throws and drops the whole reply, just as
                                        // a missing group field does.
                                        String groupDestinationName = groupDestinationObject.getString("name");
                                        String groupDestinationLocation = groupDestinationObject.getString("location");
                                        String groupDestinationUid = groupDestinationObject.getString("uid");
                                        String groupDestinationCtime = groupDestinationObject.getString("ctime");
                                        newGroupDest = new GroupDestination(
                                                groupDestinationName, groupDestinationLocation, groupDestinationUid,
                                                groupDestinationCtime);
                                    }

                                    // member list
                                    for (int i = 0; i < groupMemberArray.length(); i++) {
                                        // Every member entry needs all five keys. One incomplete
                                        // entry therefore discards the entire reply rather than
                                        // just that member.
                                        JSONObject memberObject = groupMemberArray.getJSONObject(i);
                                        MemberInfo member = new MemberInfo();
                                        String userId = memberObject.getString("user_id");
                                        String nickName = memberObject.getString("nickname");
                                        String location = memberObject.getString("location");
                                        String avatar = memberObject.getString("avatar");
                                        String lastActiveTime = memberObject.getString("last_active_time");

                                        member.setAvatar(avatar);
                                        member.setLastActiveTime(lastActiveTime);
                                        member.setLocation(location);
                                        member.setNickname(nickName);
                                        member.setUserId(userId);
                                        // The list is created on the first member. An empty
                                        // group_members array therefore leaves newMemberList null,
                                        // and that skips both the join diff and the quit diff.
                                        if (newMemberList == null) {
                                            newMemberList = new ArrayList<MemberPosition>();
                                        }
                                        newMemberList.add(new MemberPosition(member));
                                    }

                                } catch (JSONException e1) {
                                    LogUtil.printException("BNLocationShareManager, pullGroupInfo", e1);
                                    return;
                                }

                                // 对比新老目的地
                                // 对比新老群名称
                                // 对比群聊成员昵称、位置刷新，有成员退出，新用户加入
                                JSONObject locationsObject = null;
                                JSONArray positionsObjectArray = null;
                                JSONObject positionObject = null;
                                // All three member events (position, nickname and join) need a
                                // cached list as well. On the first pull after the cache was
                                // emptied, no member events are raised at all.
                                if (newMemberList != null && oldGroupMemberList != null) {
                                    for (MemberPosition newMemberPosition : newMemberList) {
                                        boolean isNewMember = true;
                                        // 对比location，是否产生了变更
                                        for (MemberPosition oldMemberPosition : oldGroupMemberList) {
                                            // Members are matched by user ID only. A member counts
                                            // as moved when the location string differs in any
                                            // way, even if it is only reformatted.
                                            if (newMemberPosition.getUserId().equals(oldMemberPosition.getUserId())
                                                    && !newMemberPosition.getLocation().equals(oldMemberPosition.getLocation())) {
                                                // 位置刷新
                                                if (locationsObject == null && positionObject == null
                                                        && positionsObjectArray == null) {
                                                    locationsObject = new JSONObject();
                                                    locationsObject.put("type", 9);

                                                    positionObject = new JSONObject();
                                                    positionsObjectArray = new JSONArray();
                                                }

                                                JSONObject userObject = new JSONObject();
                                                userObject.put("user_id", newMemberPosition.getUserId());
                                                userObject.put("location", newMemberPosition.getLocation());
                                                userObject.put("last_active_time", newMemberPosition.getLastActiveTime());

                                                if (positionsObjectArray != null) {
                                                    positionsObjectArray.put(userObject);
                                                }
                                            }

                                            // 对比nickname，是否产生了变更
                                            if (newMemberPosition.getUserId().equals(oldMemberPosition.getUserId())
                                                    && !newMemberPosition.getNickname().equals(oldMemberPosition.getNickname())) {
                                                // Unlike position changes, each nickname change is
                                                // sent at once as its own type 6 message. All
                                                // nickname events therefore reach the listener
                                                // before the batched position message.
                                                if (mLongLinkListener != null) {
                                                    // 需要刷新昵称
                                                    JSONObject object = new JSONObject();
                                                    object.put("type", 6);
                                                    JSONObject contentObject = new JSONObject();
                                                    contentObject.put("user_id", newMemberPosition.getUserId());
                                                    contentObject.put("nickname", newMemberPosition.getNickname());
                                                    object.put("content", contentObject);
                                                    mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object
                                                            .toString().getBytes(), false);
                                                }
                                            }

                                            // 只处理第一个匹配的老成员
                                            if (newMemberPosition.getUserId().equals(oldMemberPosition.getUserId())) {
                                                // Stops at the first cached entry with the same ID.
                                                // If the cached list holds the same ID twice, the
                                                // later copy is never compared.
                                                isNewMember = false;
                                                break;
                                            }
                                        }

                                        // A fresh member whose user ID matches no cached member
                                        // becomes a join event below.
                                        if (isNewMember) {
                                            // Worked example: the cache holds A at x and B, and
                                            // the reply holds A at y and C. Then A goes into the
                                            // type 9 batch and C is added here as a join. B is
                                            // picked up later by the quit scan.
                                            diffJoinMemberList.add(newMemberPosition);
                                        }
                                    }
                                }

                                // 群聊成员当前的位置，type：9
                                if (mLongLinkListener != null) {
                                    if (positionObject != null && locationsObject != null
                                            && positionsObjectArray != null) {
                                        positionObject.put("list", positionsObjectArray);
                                        locationsObject.put("content", positionObject);
                                        mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, locationsObject
                                                .toString().getBytes(), false);
                                    }
                                }

                                // 新用户加入群聊，type：2
                                if (mLongLinkListener != null && diffJoinMemberList.size() > 0) {
                                    for (MemberPosition joinedMemberPosition : diffJoinMemberList) {
                                        JSONObject object = new JSONObject();
                                        object.put("type", 2);
                                        JSONObject contentObject = new JSONObject();
                                        contentObject.put("user_id", joinedMemberPosition.getUserId());
                                        contentObject.put("nickname", joinedMemberPosition.getNickname());
                                        contentObject.put("avatar", joinedMemberPosition.getAvatar());
                                        contentObject.put("location", joinedMemberPosition.getLocation());
                                        contentObject.put("last_active_time", joinedMemberPosition.getLastActiveTime());
                                        object.put("content", contentObject);
                                        mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object
                                                .toString().getBytes(), false);
                                    }
                                }

                                // 比新老成员列表，老成员在新成员列表中没出现，则说明成员有变化
                                ArrayList<MemberPosition> diffQuitMemberList = new ArrayList<MemberPosition>(); // 群组中退出的用户列表
                                // Quit detection is the reverse scan: a cached member whose ID is
                                // absent from the fresh list. It needs both lists, so an empty
                                // group_members array, which leaves newMemberList null, reports no
                                // quits.
                                if (oldGroupMemberList != null && newMemberList != null) {

                                    // isQuit is reset for each cached member. The inner loop does
                                    // not break on a match, so it always scans the whole fresh
                                    // list, but the result is the same.
                                    boolean isQuit = true;

                                    for (MemberPosition oldMemberPosition : oldGroupMemberList) {

                                        isQuit = true;
                                        for (MemberPosition newMemberPosition : newMemberList) {
                                            if (oldMemberPosition.getUserId().equals(newMemberPosition.getUserId())) {
                                                isQuit = false;
                                            }
                                        }

                                        if (isQuit) {
                                            diffQuitMemberList.add(oldMemberPosition);
                                        }
                                    }
                                }

                                // 群聊成员退出，type：4
                                if (mLongLinkListener != null && diffQuitMemberList.size() > 0) {
                                    // Quit messages carry only the user ID. Each quitting member
                                    // gets a separate type 4 message.
                                    for (MemberPosition oldMemberPosition : diffQuitMemberList) {
                                        JSONObject object = new JSONObject();
                                        object.put("type", 4);
                                        JSONObject contentObject = new JSONObject();
                                        contentObject.put("user_id", oldMemberPosition.getUserId());
                                        object.put("content", contentObject);
                                        mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object
                                                .toString().getBytes(), false);
                                    }
                                }

                                // 群名称变更，type：7
                                if (mLongLinkListener != null && !TextUtils.equals(oldGroupName, newGroupName)) {
                                    JSONObject object = new JSONObject();
                                    object.put("type", 7);
                                    JSONObject contentObject = new JSONObject();
                                    contentObject.put("group_name", newGroupName);
                                    object.put("content", contentObject);
                                    mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object
                                            .toString().getBytes(), false);
                                }

                                // 目的地变更，type：8
                                if (newGroupDest != null && mLongLinkListener != null
                                        && !newGroupDest.equals(oldGroupDestination)) {
                                    JSONObject object = new JSONObject();
                                    object.put("type", 8);
                                    JSONObject contentObject = new JSONObject();
                                    contentObject.put("name", newGroupDest.getName());
                                    contentObject.put("location", newGroupDest.getLocation());
                                    contentObject.put("uid", newGroupDest.getUid());
                                    contentObject.put("ctime", newGroupDest.getCtime());
                                    object.put("content", contentObject);
                                    mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object
                                            .toString().getBytes(), false);
                                }
                            }
                            break;
                        // The type 5 message is built from the cached group ID and name, because a
                        // reply with this code carries no group data to read.
                        case 2103:
                            if (mLongLinkListener != null) {
                                JSONObject object = new JSONObject();
                                object.put("type", 5);
                                JSONObject contentObject = new JSONObject();
                                contentObject.put("group_id", GroupInfoManager.getInstance().getGroupId());
                                contentObject.put("group_name", GroupInfoManager.getInstance().getGroupName());
                                object.put("content", contentObject);
                                mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object.toString().getBytes(),
                                        false);
                            }
                            break;
                        // Sends type 3 with a one-element member_ids array that holds only the
                        // current user's ID.
                        case 2108:
                            if (mLongLinkListener != null) {
                                JSONObject object = new JSONObject();
                                object.put("type", 3);
                                JSONObject contentObject = new JSONObject();
                                JSONArray arrayObject = new JSONArray();
                                arrayObject.put(GroupInfoManager.getCurrentUserId());
                                contentObject.put("member_ids", arrayObject);
                                object.put("content", contentObject);
                                mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object.toString().getBytes(),
                                        false);
                            }
                            break;
                        // Sends type 11 with no content object at all.
                        case 2116:
                            if (mLongLinkListener != null) {
                                JSONObject object = new JSONObject();
                                object.put("type", 11);
                                mLongLinkListener.handleLongLinkData(EComLongLinkStatus.OK, 1, object.toString().getBytes(),
                                        false);
                            }
                            break;
                    }

                } catch (Exception e) {
                    if (LogUtil.LOGGABLE) {
                        LogUtil.printException("BNLocationShareManager, pullGroupInfo", e);
                    }
                }
            }

            // A transport failure only logs. There is no retry, and nothing is sent to the
            // listener.
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e("BNLocationShareManager", "pullGroupInfo, onFailure(), statusCode = " + statusCode
                            + ", responseString=" + responseString);
                }
            }
        });
    }

    public WeakReference<LocationSharePageListener> getWeakListener() {
        return weakListener;
    }

    /**
     * 查看位置共享开关是否打开
     */
    public boolean isLocationShareOpen2() {
        // The logged values are taken before the lazy initialisation and the fresh read below.
        // Compare this line with the second log to see what changed.
        if (LogUtil.LOGGABLE) {
            LogUtil.e("BNLocationShareManager", "isLocationShareOpen() 111, mIsInited=" + inited
                    + ", mIsOpen=" + open + ", BNSettingManager.isPreferenceInited()="
                    + BNSettingManager.isPreferenceInited());
        }

        // The preference store is initialised from the application context only when it is not
        // already initialised. inited stops this check from repeating after the first call.
        if (!inited) {
            if (!BNSettingManager.isPreferenceInited()) {
                // 未初始化，需要进行初始化
                BNSettingManager.init(AppContextProvider.getInstance().getApplicationContext());
            }

            inited = true;
        }

        // 每次调用都读取位置共享的开关状态，设置页的切换随即生效
        open = BNSettingManager.isLocationShareOpen();

        if (LogUtil.LOGGABLE) {
            LogUtil.e("BNLocationShareManager", "isLocationShareOpen() 222, mIsInited=" + inited
                    + ", mIsOpen=" + open);
        }
        return open;
    }

    public void onForeground2() {
        // Cancels a pull that is still queued from an earlier foreground event, so repeated calls
        // leave at most one task tracked here.
        if (pullGroupInfoTask != null) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e("BNLocationShareManager", "onForeground(), cancel onForeground pullGroupInfo() task");
            }

            BNWorkerCenter.getInstance().cancelTask(pullGroupInfoTask, false);
            pullGroupInfoTask = null;
        }

        // The task's execute calls pullGroupInfo on the worker, so the switch, login and network
        // checks run there too. The return value is always null.
        pullGroupInfoTask = new BNWorkerTask<String, String>("pullGroupInfo", null) {

            @Override
            protected String execute() {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e("BNWorkerCenter", "execute onForeground pullGroupInfo() task");
                }

                pullGroupInfo();
                return null;
            }
        };

        // The worker settings numbers are passed to BNWorkerConfig unchanged. Submission returns
        // at once, and the pull happens later.
        BNWorkerCenter
                .getInstance()
                .submitNormalTask(pullGroupInfoTask,
                        new BNWorkerConfig(99, 0));
    }

    public void registerLongLinkListener2() {
        if (LogUtil.LOGGABLE) {
            LogUtil.e("BNLocationShareManager",
                    "registerLongLinkListener(), mLongLinkListener=" + mLongLinkListener
                            + ",  BNMapProxy.userIsLogin()=" + BNMapProxy.userIsLogin()
                            + ", GroupInfoManager.getInstance().hasCreateOrAddGroup()="
                            + GroupInfoManager.getInstance().hasCreateOrAddGroup());
        }

        // Registration is idempotent. A second call does nothing while a listener is held, and
        // unRegisterLongLinkListener2 must clear the field before the listener can be registered
        // again.
        if (mLongLinkListener == null) {
            // When the user is logged out or has no group, nothing is registered. pullGroupInfo
            // then finds mLongLinkListener null and sends none of its events.
            if (BNMapProxy.userIsLogin() && GroupInfoManager.getInstance().hasCreateOrAddGroup()) {
                // 用户已登录且已创建/加入位置共享的群组，才注册长链
                mLongLinkListener = new LongLinkListener();
                LongLinkManager.getInstance().registerListener(mLongLinkListener);
            }
        }
    }

    /**
     * 更新主图标的简略的头像列表
     */
    public void updateSimpleHeadIcon() {
        // The cached member list may be null or empty, and in that case nothing happens.
        ArrayList<MemberPosition> members = GroupInfoManager.getInstance()
                .getGroupMemberList();
        if (members != null && members.size() > 0) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e("BNLocationShareManager", "simpleHeadIcon(), memberList=" + members);
            }

            for (MemberPosition member : members) {
                if (GroupInfoManager
                        .isSelf(member.getUserId())) {
                    // 当前自己
                    continue;
                }

                // Sets every other member to the simple icon, but only redraws the members whose
                // flag was false. Example: with B simple and C detailed, only C is redrawn, and a
                // second call redraws nothing.
                boolean isShow = member.isSimpleIcon();
                member.setSimpleIcon(true);
                if (!isShow) {
                    MemberIconHelper.updateMemberIcon(member.getIconType(),
                            member);
                }
            }
        }
    }

    /**
     * 刷新位置共享数据状态
     * <p>
     * 1.检查设置页面位置共享是否关闭 2.检查用户是否登录 3.检查用户是否创建或加入群聊 4.查询群聊信息
     */
    public void refreshLocationShare() {
        // queryGroupInfo2 sets this flag: true once a created or joined group is found, false when
        // the user has neither. A false flag makes refresh a no-op.
        if (!BNSettingManager.isLocationShareUsing()) {
            // 当前未在使用位置共享
            return;
        }

        if (!isLocationShareOpen2()) {
            // 未打开位置共享开关
            return;
        }

        // A logged-out user with the switch on gets a full stopLocationShare, not just an early
        // return.
        if (!BNMapProxy.userIsLogin()) {
            // 账号未登录
            stopLocationShare();
            return;
        }

        // 存在群组聊天信息
        if (GroupInfoManager.getInstance().hasCreateOrAddGroup()) {
            // The cached-group path starts the map controller and clears the map layer listener
            // before the overlay is created. The overlay is kept if it already exists.
            LocationShareMapController.getInstance().start();

            MapLayerManager.getInstance().setLayerListener((MapLayerListener) null);

            if (overlay == null) {
                overlay = new LocationShareOverlayListener();
            }

            ArrayList<MemberPosition> memberList = GroupInfoManager.getInstance()
                    .getGroupMemberList();
            // The icon-shown flag is cleared on every member, the current user included, before
            // icons are drawn. Only the other members then get updateMemberIcon.
            for (MemberPosition member : memberList) {
                member.setIconShown(false);

                if (GroupInfoManager
                        .isSelf(member.getUserId())) {
                    // 当前自己
                    continue;
                }

                MemberIconHelper.updateMemberIcon(
                        member.getIconType(), member);
            }
        } else {
            // With no cached group, the server is asked first, and drawing happens inside the
            // callback. If queryGroupInfo2 returns early because of its own checks, the callback
            // never fires and nothing is drawn.
            queryGroupInfo2(new GroupQueryListener() {
                @Override
                public void onQueryResult(int code) {
                    // Drawing needs both a zero code and a non-empty member list. A successful
                    // reply with no members changes nothing here.
                    if (code == 0) {
                        ArrayList<MemberPosition> list = GroupInfoManager
                                .getInstance().getGroupMemberList();
                        if (list != null && list.size() > 0) {
                            // A LocationShareMessage is posted on the MessageBus before the map
                            // controller starts. The message is only sent on this server-query
                            // path, not on the cached-group path.
                            MessageBus.getInstance().post(new LocationShareMessage(0));

                            LocationShareMapController.getInstance().start();

                            MapLayerManager.getInstance().setLayerListener((MapLayerListener) null);

                            if (overlay == null) {
                                overlay = new LocationShareOverlayListener();
                            }

                            for (MemberPosition member : list) {
                                if (GroupInfoManager
                                        .isSelf(member.getUserId())) {
                                    // 当前自己
                                    continue;
                                }

                                MemberIconHelper.updateMemberIcon(
                                        member.getIconType(), member);
                            }
                        }
                    } else {
                        // Error toasts appear only when LogUtil.LOGGABLE is true, so a nonzero
                        // code gives no visible feedback otherwise. The text comes from
                        // ERROR_MESSAGES when that holds an entry for the code, and falls back to
                        // the bare code when it does not.
                        if (LogUtil.LOGGABLE) {
                            String errorMsg = LocationShareErrorCode.ERROR_MESSAGES.get(code);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                TipTool.onCreateToastDialog(AppContextProvider.getInstance()
                                        .getContext(), "errorCode=" + code + ", "
                                        + errorMsg);
                            } else {
                                TipTool.onCreateToastDialog(AppContextProvider.getInstance()
                                        .getContext(), "errorCode=" + code);
                            }
                        }
                    }
                }

                // Request and parse failures are ignored by refresh.
                @Override
                public void onQueryFailure() {
                }
            });
        }
    }

    /**
     * 停止位置共享
     */
    public void stopLocationShare() {
        // The controller stops first, then the overlay reference is dropped and the map layers are
        // cleared. The member data in GroupInfoManager is kept.
        LocationShareMapController.getInstance().stop();
        overlay = null;
        MapLayerManager.getInstance().clearLayers();

        ArrayList<MemberPosition> memberList = GroupInfoManager
                .getInstance().getGroupMemberList();
        // Resetting the simple-icon flags means that a later updateSimpleHeadIcon redraws every
        // other member, because each one then counts as newly simplified.
        if (memberList != null && memberList.size() > 0) {
            for (MemberPosition member : memberList) {
                member.setSimpleIcon(false);
            }
        }

    }

    public void unRegisterLongLinkListener2() {
        if (LogUtil.LOGGABLE) {
            LogUtil.e("BNLocationShareManager",
                    "unRegisterLongLinkListener(), mLongLinkListener=" + mLongLinkListener);
        }

        // The field is cleared after unregistering, so a later registerLongLinkListener2 can
        // create and register a fresh listener.
        if (mLongLinkListener != null) {
            LongLinkManager.getInstance().unregisterListener(mLongLinkListener);
            mLongLinkListener = null;
        }
    }

    /**
     * 获取用户群信息
     */
    public void queryGroupInfo2(final GroupQueryListener listener) {
        // These guards return without calling the listener, so a caller waiting on onQueryResult
        // or onQueryFailure gets neither callback.
        if (!isLocationShareOpen2()) {
            // 未打开位置共享开关
            return;
        }

        if (!BNMapProxy.userIsLogin()) {
            // 账号未登录
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppContextProvider.getInstance().getApplicationContext())) {
            // 无网络
            return;
        }

        // 查询我的群组聊天信息
        LocationShareHttpClient.getInstance().request("user/getmygroups/", null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e("BNLocationShareManager", "queryGroupInfo, onSuccess(), statusCode = "
                            + statusCode + ", responseString=" + responseString);
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    int errorCode = resultObject.optInt("error", -1);
                    int type = resultObject.optInt("type", -1);
                    if (LogUtil.LOGGABLE) {
                        LogUtil.e("BNLocationShareManager", "queryGroupInfo(), errorCode=" + errorCode
                                + ", type=" + type);
                    }

                    // A reply without "error" or "type", or with a type other than 3000, also ends
                    // without any listener callback.
                    if (errorCode == -1 || type == -1) {
                        return;
                    }

                    if (type != 3000) {
                        return;
                    }

                    // Group data is parsed only when the error code is 0. A nonzero code leaves
                    // the cache and the using flag untouched, but that code is still passed on
                    // below.
                    if (errorCode == 0) {
                        // 解析我创建的群组和加入的群组，只取第一个
                        JSONObject myGroupListObject = jsonObject
                                .getJSONObject("my_group_list");
                        // getJSONArray throws when either array is missing. The catch then calls
                        // onQueryFailure, and the cache stays as it was.
                        JSONArray createdGroupsObject = myGroupListObject
                                .getJSONArray("created_groups");
                        JSONArray joinedGroupsObject = myGroupListObject
                                .getJSONArray("joined_groups");

                        // Created groups take priority, and only the first entry of an array is
                        // used. Example: no created groups and two joined groups means that
                        // joined_groups[0] is parsed and the second is ignored. Only the
                        // created-group case refreshes the route detail.
                        if (createdGroupsObject != null
                                && createdGroupsObject.length() > 0) {
                            GroupInfoManager
                                    .getInstance()
                                    .parseGroupInfo(createdGroupsObject
                                            .getJSONObject(0));
                            // 用户存在群聊
                            BNSettingManager.setLocationShareUsing(true);
                            RouteResultManager
                                    .getInstance()
                                    .refreshRouteDetail(null);
                        } else if (joinedGroupsObject != null
                                && joinedGroupsObject.length() > 0) {
                            GroupInfoManager
                                    .getInstance()
                                    .parseGroupInfo(joinedGroupsObject
                                            .getJSONObject(0));
                            // 用户存在群聊
                            BNSettingManager.setLocationShareUsing(true);

                        } else {
                            // With no created or joined group the flag is set to false, so the
                            // next refreshLocationShare returns at its first check.
                            BNSettingManager.setLocationShareUsing(false);
                        }
                    }

                    // This runs for any error code and uses whatever group is now cached. A
                    // successful parse therefore both registers the long link and starts the
                    // location upload.
                    if (GroupInfoManager
                            .getInstance().hasCreateOrAddGroup()) {
                        // 注册长链监听
                        LocationShareManager.getInstance().registerLongLinkListener2();
                        LocationShareHttpClient
                                .getInstance().startLocationUpload(null, null);
                    }

                    // The listener gets the raw server error code, with 0 meaning success. A JSON
                    // error below reaches it as a failure.
                    if (listener != null) {
                        listener.onQueryResult(errorCode);
                    }
                } catch (JSONException e) {
                    // A parse error is logged without a LOGGABLE check, and the caller then gets
                    // onQueryFailure instead of a result code.
                    LogUtil.printException("BNLocationShareManager, queryGroupInfo", e);
                    if (listener != null) {
                        listener.onQueryFailure();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e("BNLocationShareManager", "queryGroupInfo, onFailure(), statusCode = "
                            + statusCode + ", responseString=" + responseString);
                }

                // A network failure is reported the same way as a parse failure, through
                // onQueryFailure with no code.
                if (listener != null) {
                    listener.onQueryFailure();
                }
            }
        });

    }

    /**
     * Returns null while no listener is registered, meaning the user is not logged in or has no
     * group, or unRegisterLongLinkListener2 has run.
     */
    public ComLongLinkDataCallback getLongLinkListener() {
        return mLongLinkListener;
    }

    public LocationShareOverlayListener getOverlay() {
        return overlay;
    }

    /**
     * 更新详情页面的头像列表
     */
    public void updateDetailHeadIcon() {
        // This is the reverse of updateSimpleHeadIcon. It clears the simple flag on each other
        // member and redraws only those that were simple before.
        ArrayList<MemberPosition> members = GroupInfoManager.getInstance()
                .getGroupMemberList();
        if (members != null && members.size() > 0) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e("BNLocationShareManager", "detailHeadIcon(), memberList=" + members);
            }

            for (MemberPosition member : members) {
                if (GroupInfoManager.isSelf(member.getUserId())) {
                    // 当前自己
                    continue;
                }

                // Example: with B simple and C detailed, only B is redrawn, as a detailed icon. A
                // repeat call redraws nothing because no member is simple any more.
                boolean isShow = member.isSimpleIcon();
                member.setSimpleIcon(false);
                if (isShow) {
                    MemberIconHelper.updateMemberIcon(member.getIconType(), member);
                }
            }
        }
    }

}
