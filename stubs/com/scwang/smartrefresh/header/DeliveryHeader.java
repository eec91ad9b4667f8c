// Stand-in for SmartRefreshLayout 1.x's DeliveryHeader (com.scwang.smartrefresh.header.DeliveryHeader):
// a plain text header shown while a refresh runs.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class DeliveryHeader extends TextView implements RefreshHeader {
    public DeliveryHeader(Context context) {
        super(context);
        // Plain text, unlike the library's animated delivery drawing.
        setText("正在刷新…");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public View getView() {
        return this;
    }
}
