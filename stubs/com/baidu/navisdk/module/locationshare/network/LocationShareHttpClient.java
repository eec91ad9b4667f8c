// Stand-in for the map app's navigation host: the location share group service. It answers from the groups it holds (group_info
// JSON objects), for the signed-in user: group/getinfo/ (2001; 2103 no such group, 2108 not a member) and
// user/getmygroups/ (3000: the groups the user created, then those joined).
package com.baidu.navisdk.module.locationshare.network;

import android.text.TextUtils;

import com.baidu.navisdk.framework.BNMapProxy;
import com.baidu.navisdk.util.http.center.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationShareHttpClient {
    private static final LocationShareHttpClient INSTANCE = new LocationShareHttpClient();

    /** The groups on the service. */
    public final ArrayList<JSONObject> groups = new ArrayList<JSONObject>();
    public boolean locationUploading;

    public static LocationShareHttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the handler before returning, on the caller's thread, where a real HTTP request would
     * answer later; any path but the two handled gets onFailure(404).
     */
    public void request(String path, HashMap<String, String> params, HttpResponseHandler handler) {
        String uid = BNMapProxy.getUserId();
        try {
            JSONObject reply = new JSONObject();
            if ("group/getinfo/".equals(path)) {
                String key = "0".equals(params.get("type")) ? "group_id" : "group_code";
                JSONObject group = null;
                for (JSONObject g : groups) {
                    if (TextUtils.equals(g.optString(key), params.get(key))) {
                        group = g;
                    }
                }
                int error = group == null ? 2103 : isMember(group, uid) ? 0 : 2108;
                reply.put("result", new JSONObject().put("error", error).put("type", 2001));
                if (error == 0) {
                    reply.put("group_info", group);
                }
            } else if ("user/getmygroups/".equals(path)) {
                JSONArray created = new JSONArray();
                JSONArray joined = new JSONArray();
                for (JSONObject g : groups) {
                    if (TextUtils.equals(uid, g.optString("group_creator"))) {
                        created.put(g);
                    } else if (isMember(g, uid)) {
                        joined.put(g);
                    }
                }
                reply.put("result", new JSONObject().put("error", 0).put("type", 3000));
                reply.put("my_group_list", new JSONObject().put("created_groups", created).put("joined_groups", joined));
            } else {
                handler.onFailure(404, null, null);
                return;
            }
            handler.onSuccess(200, reply.toString());
        } catch (JSONException e) {
            handler.onFailure(500, null, e);
        }
    }

    private static boolean isMember(JSONObject group, String uid) {
        JSONArray members = group.optJSONArray("group_members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (TextUtils.equals(uid, members.optJSONObject(i).optString("user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Starts uploading the user's own position to the group. */
    public void startLocationUpload(String location, HttpResponseHandler handler) {
        // Only sets the flag: the location is not sent and the handler is never called back.
        locationUploading = true;
    }
}
