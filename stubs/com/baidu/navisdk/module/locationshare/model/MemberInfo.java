// Stand-in for the map app's navigation host: a group member as the group service describes it.
package com.baidu.navisdk.module.locationshare.model;

public class MemberInfo {
    String userId;
    String nickname;
    String location;
    String avatar;
    String lastActiveTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
