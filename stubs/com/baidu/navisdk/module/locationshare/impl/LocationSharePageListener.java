// Stand-in for the map app's navigation host: the location share page, held weakly by LocationShareManager.
package com.baidu.navisdk.module.locationshare.impl;

public interface LocationSharePageListener {
}
