// Stand-in for the map app's navigation host: the answer to a query of the user's groups.
package com.baidu.navisdk.module.locationshare.listener;

public interface GroupQueryListener {
    void onQueryResult(int code);

    void onQueryFailure();
}
