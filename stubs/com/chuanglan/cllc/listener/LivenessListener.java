// Stand-in for the chuanglan liveness SDK detection callback (com.chuanglan.cllc.listener.LivenessListener).
package com.chuanglan.cllc.listener;

import com.chuanglan.cllc.modle.CLLCImageResult;

public interface LivenessListener {
    void onLivenessDetect(int step, int status, CLLCImageResult[] result);

    void startVerify();

    void verifyResult(int code, String result);

    void detectTimeout();

    void detectInterrupt(int type);

    void onError(int code, String msg);
}
