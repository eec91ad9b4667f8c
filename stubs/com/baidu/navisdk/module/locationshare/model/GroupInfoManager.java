// Stand-in for the map app's navigation host: the cache of the user's location share group.
package com.baidu.navisdk.module.locationshare.model;

import android.text.TextUtils;

import com.baidu.navisdk.framework.BNMapProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GroupInfoManager {
    private static final GroupInfoManager INSTANCE = new GroupInfoManager();

    private String groupId;
    private String groupName;
    private String groupCode;
    private String groupExpireTime;
    private String codeExpireTime;
    private String groupCreator;
    private String isGroupCreator;
    private String groupCreateTime;
    private String groupMemberCount;
    private String maxMemberNumber;
    private String groupStatus;
    private GroupDestination groupDestination;
    private ArrayList<MemberPosition> groupMemberList;
    private ArrayList<MemberPosition> quitMemberList;

    public static GroupInfoManager getInstance() {
        return INSTANCE;
    }

    public static String getCurrentUserId() {
        return BNMapProxy.getUserId();
    }

    public static boolean isSelf(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(getCurrentUserId());
    }

    /** Takes a group as the group service describes it. */
    public void parseGroupInfo(JSONObject group) throws JSONException {
        groupId = group.optString("group_id");
        groupName = group.optString("group_name");
        groupCode = group.optString("group_code");
        groupExpireTime = group.optString("group_expire_time");
        codeExpireTime = group.optString("code_expire_time");
        groupCreator = group.optString("group_creator");
        isGroupCreator = group.optString("is_group_creator");
        groupCreateTime = group.optString("group_create_time");
        groupMemberCount = group.optString("group_members_cnt");
        maxMemberNumber = group.optString("group_members_size");
        groupStatus = group.optString("group_status");
        JSONObject dest = group.optJSONObject("group_destination");
        groupDestination = dest == null ? null : new GroupDestination(dest.optString("name"),
                dest.optString("location"), dest.optString("uid"), dest.optString("ctime"));
        groupMemberList = parseMembers(group.optJSONArray("group_members"));
        quitMemberList = parseMembers(group.optJSONArray("quited_members"));
    }

    private static ArrayList<MemberPosition> parseMembers(JSONArray array) throws JSONException {
        ArrayList<MemberPosition> list = new ArrayList<MemberPosition>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MemberInfo info = new MemberInfo();
            info.setUserId(o.optString("user_id"));
            info.setNickname(o.optString("nickname"));
            info.setLocation(o.optString("location"));
            info.setAvatar(o.optString("avatar"));
            info.setLastActiveTime(o.optString("last_active_time"));
            list.add(new MemberPosition(info));
        }
        return list;
    }

    /** Forgets the group (the user left it). */
    public void clear() {
        groupId = groupName = groupCode = groupExpireTime = codeExpireTime = groupCreator = null;
        isGroupCreator = groupCreateTime = groupMemberCount = maxMemberNumber = groupStatus = null;
        groupDestination = null;
        groupMemberList = quitMemberList = null;
    }

    public boolean hasCreateOrAddGroup() {
        return !TextUtils.isEmpty(groupId) || !TextUtils.isEmpty(groupCode);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupExpireTime() {
        return groupExpireTime;
    }

    public String getCodeExpireTime() {
        return codeExpireTime;
    }

    public String getGroupCreator() {
        return groupCreator;
    }

    public String getIsGroupCreator() {
        return isGroupCreator;
    }

    public String getGroupCreateTime() {
        return groupCreateTime;
    }

    public String getGroupMemberCount() {
        return groupMemberCount;
    }

    public String getMaxMemberNumber() {
        return maxMemberNumber;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public GroupDestination getGroupDestination() {
        return groupDestination;
    }

    public ArrayList<MemberPosition> getGroupMemberList() {
        return groupMemberList;
    }

    public ArrayList<MemberPosition> getQuitMemberList() {
        return quitMemberList;
    }
}
