// Stand-in for the map app's navigation host: hands out the context the host was started with.
package com.baidu.navisdk.framework;

import android.content.Context;

public class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();
    private Context context;

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
