// Stand-in for the chuanglan liveness SDK init callback (com.chuanglan.cllc.listener.InitStateListener).
package com.chuanglan.cllc.listener;

public interface InitStateListener {
    void getInitStatus(int code, String result);
}
