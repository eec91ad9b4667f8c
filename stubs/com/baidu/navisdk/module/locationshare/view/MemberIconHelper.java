// Stand-in for the map app's navigation host: draws a member's icon on the map layers.
package com.baidu.navisdk.module.locationshare.view;

import com.baidu.baidunavis.maplayer.MapLayerManager;
import com.baidu.navisdk.module.locationshare.model.MemberPosition;

public class MemberIconHelper {
    public static void updateMemberIcon(int iconType, MemberPosition member) {
        MapLayerManager.getInstance().memberIcons.put(member.getUserId(), iconType);
        member.setIconShown(true);
    }
}
