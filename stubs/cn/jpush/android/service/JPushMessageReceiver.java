// Stand-in for JPush's message receiver base class (cn.jpush.android.service.JPushMessageReceiver):
// no push service runs here, so it receives nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Empty here; the real receiver dispatches JPush broadcasts to its callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
