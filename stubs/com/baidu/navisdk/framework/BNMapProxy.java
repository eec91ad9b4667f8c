// Stand-in for the map app's navigation host: the map app's account (who is signed in).
package com.baidu.navisdk.framework;

import android.text.TextUtils;

public class BNMapProxy {
    private static String userId;

    /** Signs a user in (null signs out). */
    public static void setUserId(String uid) {
        userId = uid;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean userIsLogin() {
        return !TextUtils.isEmpty(userId);
    }
}
