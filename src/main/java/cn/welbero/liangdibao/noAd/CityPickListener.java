/*
 * Handles a city click in the area dialog: it records the city, marks it selected and builds that
 * city's district list. It reads the province index set earlier by ProvincePickListener, so it
 * relies on a province having been clicked first. It then attaches a DistrictPickListener that
 * holds this object for the final step.
 */
package cn.welbero.liangdibao.noAd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

public class CityPickListener implements MyFarmChooseCityAdapter.OnCityClickListener {
    /**
     * Gives access to the opener, the dialog's district list and the dialog itself.
     */
    public final ProvincePickListener province;

    public CityPickListener(ProvincePickListener province) {
        this.province = province;
    }

    @Override
    public void onCityClick(int position) {
        NoAd30Activity.setCityIndex(province.opener.activity, position);
        // The city name is provinceList[provinceIndex].getArea()[cityIndex].getName(). The index
        // is stored first because this chain reads it back.
        NoAd30Activity.setCityName(province.opener.activity, NoAd30Activity.getProvinceList(province.opener.activity).get(NoAd30Activity.getProvinceIndex(province.opener.activity)).getArea().get(NoAd30Activity.getCityIndex(province.opener.activity)).getName());
        province.districtRecycler.setVisibility(View.VISIBLE);
        // regionView shows the province name followed by the city name with no separator, e.g. "P"
        // and "C" give "PC". Any district from an earlier pick is dropped from the text.
        province.opener.regionView.setText(NoAd30Activity.getProvinceName(province.opener.activity) + NoAd30Activity.getCityName(province.opener.activity));
        // Exactly one city item, the one at position, ends with isSelect true, and
        // notifyDataSetChanged redraws the list to show it.
        for (int i = 0; i < NoAd30Activity.getCityItems(province.opener.activity).size(); i++) {
            if (i == NoAd30Activity.getCityIndex(province.opener.activity)) {
                NoAd30Activity.getCityItems(province.opener.activity).get(i).isSelect = true;
            } else {
                NoAd30Activity.getCityItems(province.opener.activity).get(i).isSelect = false;
            }
        }
        NoAd30Activity.getCityAdapter(province.opener.activity).notifyDataSetChanged();
        // The list is cleared first so districts of a previously picked city don't remain. This
        // city's districts are plain strings, each wrapped unselected.
        NoAd30Activity.getDistrictItems(province.opener.activity).clear();
        for (int i = 0; i < NoAd30Activity.getProvinceList(province.opener.activity).get(NoAd30Activity.getProvinceIndex(province.opener.activity)).getArea().get(NoAd30Activity.getCityIndex(province.opener.activity)).getArea().size(); i++) {
            ApiFarmPlaceArea area = new ApiFarmPlaceArea(NoAd30Activity.getProvinceList(province.opener.activity).get(NoAd30Activity.getProvinceIndex(province.opener.activity)).getArea().get(NoAd30Activity.getCityIndex(province.opener.activity)).getArea().get(i), false);
            NoAd30Activity.getDistrictItems(province.opener.activity).add(area);
        }
        LinearLayoutManager districtManager = new LinearLayoutManager(province.opener.hostActivity);
        province.districtRecycler.setLayoutManager(districtManager);
        // A new district adapter is made on each city click and stored on the activity, so
        // DistrictPickListener can notify it.
        NoAd30Activity.setDistrictAdapter(province.opener.activity, new MyFarmChooseQuAdapter(NoAd30Activity.getDistrictItems(province.opener.activity), province.opener.hostActivity));
        province.districtRecycler.setAdapter(NoAd30Activity.getDistrictAdapter(province.opener.activity));
        NoAd30Activity.getDistrictAdapter(province.opener.activity).setListener(new DistrictPickListener(this));
    }
}
