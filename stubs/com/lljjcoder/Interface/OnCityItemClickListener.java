// Stand-in for the lljjcoder city picker callback (com.lljjcoder.Interface.OnCityItemClickListener):
// the picker calls onSelected with the chosen province, city and district, or onCancel.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
