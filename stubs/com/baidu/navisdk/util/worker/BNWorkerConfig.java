// Stand-in for the map app's navigation host: how a worker task is run.
package com.baidu.navisdk.util.worker;

public class BNWorkerConfig {
    final int type;
    final int priority;

    public BNWorkerConfig(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }
}
