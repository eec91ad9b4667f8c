// Stand-in for the chuanglan liveness SDK (com.chuanglan.cllc.CLLCSDKManager): the camera detector and
// the identity verification service are not available here. init() reports the SDK ready (code 1000);
// a detection run (started by the camera fragment) shows the first action prompt (step 8), then,
// having no camera frames to send, answers the verification as failed: verifyResult with code
// NOT_VERIFIED and a message saying so. It never reports a verified identity.
package com.chuanglan.cllc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.cllc.listener.InitStateListener;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCImageResult;
import com.chuanglan.cllc.modle.CLLCParameter;

public class CLLCSDKManager {
    public static final int INIT_OK = 1000;
    public static final int NOT_VERIFIED = 1001;
    public static final String NOT_VERIFIED_MESSAGE = "未通过活体检测：没有相机画面，身份核验服务不可用";

    private static final CLLCSDKManager INSTANCE = new CLLCSDKManager();
    private Handler handler;
    private CLLCParameter parameter;
    private LivenessListener livenessListener;

    // Made on the current main looper (a test run may replace the main looper between tests).
    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static CLLCSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, final InitStateListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(INIT_OK, "初始化成功");
            }
        });
    }

    public void setCLLCParameter(CLLCParameter parameter) {
        this.parameter = parameter;
    }

    public void setLivenessListener(LivenessListener listener, Object extra) {
        this.livenessListener = listener;
    }

    /** Starts a detection run on the camera preview (called by the camera fragment). */
    public void startDetect() {
        handler().removeCallbacksAndMessages(null);
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (livenessListener != null) {
                    livenessListener.onLivenessDetect(8, 0, new CLLCImageResult[0]);
                }
            }
        });
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (livenessListener != null) {
                    livenessListener.startVerify();
                    livenessListener.verifyResult(NOT_VERIFIED, NOT_VERIFIED_MESSAGE);
                }
            }
        });
    }

    /** Pauses detection: pending answers are dropped. */
    public void stopDetect() {
        handler().removeCallbacksAndMessages(null);
    }
}
