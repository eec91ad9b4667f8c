// Stand-in for JPush's wake-up result receiver base class (cn.jpush.android.service.WakedResultReceiver):
// no push service runs here, so it receives nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
