// Stand-in for the map app's navigation host: the texts of the group service's error codes (none known here).
package com.baidu.navisdk.module.locationshare.network;

import java.util.HashMap;

public class LocationShareErrorCode {
    public static final HashMap<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>();
}
