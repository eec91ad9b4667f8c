// Stand-in for the Baidu map SDK view (com.baidu.mapapi.map.MapView): the map renderer is not
// available, so this is a plain grey view holding a BaiduMap; a tap picks the point at the map's
// centre and reports it to the map click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(map.getTarget());
        }
        return handled;
    }

    /**
     * Empty in this stub, unlike the real view, which resumes and pauses map drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
