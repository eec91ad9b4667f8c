// Stand-in for the map app's navigation host: the group's destination.
package com.baidu.navisdk.module.locationshare.model;

import android.text.TextUtils;

public class GroupDestination {
    private final String name;
    private final String location;
    private final String uid;
    private final String ctime;

    public GroupDestination(String name, String location, String uid, String ctime) {
        this.name = name;
        this.location = location;
        this.uid = uid;
        this.ctime = ctime;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getUid() {
        return uid;
    }

    public String getCtime() {
        return ctime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupDestination)) {
            return false;
        }
        GroupDestination d = (GroupDestination) o;
        return TextUtils.equals(name, d.name) && TextUtils.equals(location, d.location)
                && TextUtils.equals(uid, d.uid) && TextUtils.equals(ctime, d.ctime);
    }

    @Override
    public int hashCode() {
        return String.valueOf(uid).hashCode();
    }
}
