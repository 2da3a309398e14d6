/*
 * Handles a tap on a city row in the area picker. It records the chosen city on the owner
 * activity, flags that city as the only selected row, rebuilds the district rows from that city's
 * nested list and shows the district list. Every lookup goes through the NoAdPayNewActivity
 * reached via the province listener's opener, and it reads the province index stored there. So a
 * province tap must always come first. At the end it hands a DistrictSelectListener to the
 * district adapter, which carries the chain on to the last step.
 */
package cn.welbero.liangdibao;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

public class CitySelectListener implements MyFarmChooseCityAdapter.OnCityClickListener {
    /**
     * Link back to the province step. Its opener holds the owner activity and the dialog views
     * that every lookup here uses.
     */
    public final ProvinceSelectListener provinceListener;

    public CitySelectListener(ProvinceSelectListener provinceListener) {
        this.provinceListener = provinceListener;
    }

    @Override
    public void onCityClick(int selectedCity) {
        // The index is stored before the name lookup on the next line, because that lookup reads
        // it back through getCityIndex. The name comes from
        // provinces[provinceIndex].area[cityIndex].
        NoAdPayNewActivity.setCityIndex(provinceListener.opener.owner, selectedCity);
        NoAdPayNewActivity.setCityName(provinceListener.opener.owner, ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(provinceListener.opener.owner).get(NoAdPayNewActivity.getProvinceIndex(provinceListener.opener.owner))).getArea().get(NoAdPayNewActivity.getCityIndex(provinceListener.opener.owner))).getName());
        // Shows the districts, and then sets the area text to the province and city names joined
        // with no separator, so province "A" and city "B" give "AB".
        provinceListener.opener.districtList.setVisibility(View.VISIBLE);
        provinceListener.opener.areaText.setText(NoAdPayNewActivity.getProvinceName(provinceListener.opener.owner) + NoAdPayNewActivity.getCityName(provinceListener.opener.owner));
        // Exactly one city row ends up flagged, the one at the new index. For example, a tap on
        // row 2 after row 0 clears row 0 and sets row 2.
        for (int index = 0; index < NoAdPayNewActivity.getCityItems(provinceListener.opener.owner).size(); index++) {
            if (index == NoAdPayNewActivity.getCityIndex(provinceListener.opener.owner)) {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getCityItems(provinceListener.opener.owner).get(index)).isSelect = true;
            } else {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getCityItems(provinceListener.opener.owner).get(index)).isSelect = false;
            }
        }
        NoAdPayNewActivity.getCityAdapter(provinceListener.opener.owner).notifyDataSetChanged();
        // District rows are cleared first so that choosing another city replaces the list rather
        // than appending to it. Each nested district entry is cast to String and wrapped as an
        // unselected row.
        NoAdPayNewActivity.getDistrictItems(provinceListener.opener.owner).clear();
        for (int index = 0; index < ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(provinceListener.opener.owner).get(NoAdPayNewActivity.getProvinceIndex(provinceListener.opener.owner))).getArea().get(NoAdPayNewActivity.getCityIndex(provinceListener.opener.owner))).getArea().size(); index++) {
            NoAdPayNewActivity.getDistrictItems(provinceListener.opener.owner).add(
                    new ApiFarmPlaceArea((String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(provinceListener.opener.owner).get(NoAdPayNewActivity.getProvinceIndex(provinceListener.opener.owner))).getArea().get(NoAdPayNewActivity.getCityIndex(provinceListener.opener.owner))).getArea().get(index), false));
        }
        // The district adapter is built once, on the first city tap, and is bound to the shared
        // districtItems list. Later taps only refresh it, because it already holds that same list
        // object.
        if (NoAdPayNewActivity.getDistrictAdapter(provinceListener.opener.owner) == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(provinceListener.opener.pickerActivity);
            provinceListener.opener.districtList.setLayoutManager(linearLayoutManager);
            NoAdPayNewActivity.setDistrictAdapter(provinceListener.opener.owner, new MyFarmChooseQuAdapter(NoAdPayNewActivity.getDistrictItems(provinceListener.opener.owner), provinceListener.opener.pickerActivity));
            provinceListener.opener.districtList.setAdapter(NoAdPayNewActivity.getDistrictAdapter(provinceListener.opener.owner));
        } else {
            NoAdPayNewActivity.getDistrictAdapter(provinceListener.opener.owner).notifyDataSetChanged();
        }
        // A new listener is set on every city tap and replaces the previous one.
        NoAdPayNewActivity.getDistrictAdapter(provinceListener.opener.owner).setListener(new DistrictSelectListener(this));
    }
}
