// Stand-in for the map app's navigation host: a group member shown on the map, with its icon state.
package com.baidu.navisdk.module.locationshare.model;

public class MemberPosition {
    public static final int ICON_DETAIL = 0;
    public static final int ICON_SIMPLE = 1;

    private final MemberInfo info;
    private boolean simpleIcon;
    private boolean iconShown;

    public MemberPosition(MemberInfo info) {
        this.info = info;
    }

    public String getUserId() {
        return info.userId;
    }

    public String getNickname() {
        return info.nickname;
    }

    public String getLocation() {
        return info.location;
    }

    public String getAvatar() {
        return info.avatar;
    }

    public String getLastActiveTime() {
        return info.lastActiveTime;
    }

    public boolean isSimpleIcon() {
        return simpleIcon;
    }

    public void setSimpleIcon(boolean simpleIcon) {
        this.simpleIcon = simpleIcon;
    }

    public int getIconType() {
        return simpleIcon ? ICON_SIMPLE : ICON_DETAIL;
    }

    public void setIconShown(boolean iconShown) {
        this.iconShown = iconShown;
    }
}
