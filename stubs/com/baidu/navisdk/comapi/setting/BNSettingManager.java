// Stand-in for the map app's navigation host: the navigation settings (location share switch, share in use).
package com.baidu.navisdk.comapi.setting;

import android.content.Context;

public class BNSettingManager {
    private static boolean inited;
    private static boolean locationShareOpen;
    private static boolean locationShareUsing;

    public static boolean isPreferenceInited() {
        return inited;
    }

    public static void init(Context context) {
        inited = true;
    }

    /** The location share switch of the settings page. */
    public static void setLocationShareOpen(boolean open) {
        locationShareOpen = open;
    }

    public static boolean isLocationShareOpen() {
        return locationShareOpen;
    }

    public static boolean isLocationShareUsing() {
        return locationShareUsing;
    }

    public static void setLocationShareUsing(boolean using) {
        locationShareUsing = using;
    }
}
