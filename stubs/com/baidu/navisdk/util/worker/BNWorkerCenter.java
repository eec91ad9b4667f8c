// Stand-in for the map app's navigation host: the worker center; runs submitted tasks on the main looper, in order.
package com.baidu.navisdk.util.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class BNWorkerCenter {
    private static final BNWorkerCenter INSTANCE = new BNWorkerCenter();
    private Handler handler;

    public static BNWorkerCenter getInstance() {
        return INSTANCE;
    }

    public void submitNormalTask(final BNWorkerTask<?, ?> task, BNWorkerConfig config) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, task, SystemClock.uptimeMillis());
    }

    public void cancelTask(BNWorkerTask<?, ?> task, boolean mayInterrupt) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(task);
        }
    }
}
