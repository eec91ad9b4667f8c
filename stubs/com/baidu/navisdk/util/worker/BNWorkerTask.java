// Stand-in for the map app's navigation host: a named task for the worker center.
package com.baidu.navisdk.util.worker;

public abstract class BNWorkerTask<K, T> {
    final String name;
    final K data;

    public BNWorkerTask(String name, K data) {
        this.name = name;
        this.data = data;
    }

    protected abstract T execute();
}
