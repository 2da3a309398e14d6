/*
 * Handles a province click in the area dialog: it records the province, marks it selected and
 * fills the city list from that province's areas. It holds the dialog's city and district lists,
 * the province adapter and the dialog. It passes itself to a new CityPickListener, which reaches
 * all of these through it.
 */
package cn.welbero.liangdibao.noAd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogHelper;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

public class ProvincePickListener implements MyFarmChoosePlaceAdapter.OnPlaceClickListener {
    public final AreaPickerOpener opener;
    public final RecyclerView cityRecycler;
    public final RecyclerView districtRecycler;
    public final MyFarmChoosePlaceAdapter provinceAdapter;
    public final DialogHelper dialog;

    public ProvincePickListener(AreaPickerOpener opener, RecyclerView cityRecycler, RecyclerView districtRecycler,
                                MyFarmChoosePlaceAdapter provinceAdapter, DialogHelper dialog) {
        this.opener = opener;
        this.cityRecycler = cityRecycler;
        this.districtRecycler = districtRecycler;
        this.provinceAdapter = provinceAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onPlaceClick(int position) {
        NoAd30Activity.setProvinceIndex(opener.activity, position);
        NoAd30Activity.setProvinceName(opener.activity, NoAd30Activity.getProvinceList(opener.activity).get(NoAd30Activity.getProvinceIndex(opener.activity)).getName());
        cityRecycler.setVisibility(View.VISIBLE);
        // The district list is hidden rather than cleared, because its entries belong to a city of
        // the previously picked province. CityPickListener refills it and shows it again.
        districtRecycler.setVisibility(View.INVISIBLE);
        // Picking a province replaces any earlier city or district in regionView with the province
        // name alone.
        opener.regionView.setText(NoAd30Activity.getProvinceName(opener.activity));
        // Exactly one province item ends selected, e.g. position 2 in a list of 5 leaves only
        // index 2 true.
        for (int i = 0; i < NoAd30Activity.getProvinceItems(opener.activity).size(); i++) {
            if (i == NoAd30Activity.getProvinceIndex(opener.activity)) {
                NoAd30Activity.getProvinceItems(opener.activity).get(i).isSelect = true;
            } else {
                NoAd30Activity.getProvinceItems(opener.activity).get(i).isSelect = false;
            }
        }
        provinceAdapter.notifyDataSetChanged();
        // The shared city list is cleared and refilled with this province's cities, each
        // unselected, so no city of an earlier province stays listed or selected.
        NoAd30Activity.getCityItems(opener.activity).clear();
        for (int i = 0; i < NoAd30Activity.getProvinceList(opener.activity).get(NoAd30Activity.getProvinceIndex(opener.activity)).getArea().size(); i++) {
            ApiFarmPlaceArea area = new ApiFarmPlaceArea(NoAd30Activity.getProvinceList(opener.activity).get(NoAd30Activity.getProvinceIndex(opener.activity)).getArea().get(i).getName(), false);
            NoAd30Activity.getCityItems(opener.activity).add(area);
        }
        LinearLayoutManager cityManager = new LinearLayoutManager(opener.hostActivity);
        cityRecycler.setLayoutManager(cityManager);
        // A fresh city adapter is created on each province click and stored on the activity, so
        // CityPickListener can call notifyDataSetChanged on it.
        NoAd30Activity.setCityAdapter(opener.activity, new MyFarmChooseCityAdapter(NoAd30Activity.getCityItems(opener.activity), opener.hostActivity));
        cityRecycler.setAdapter(NoAd30Activity.getCityAdapter(opener.activity));
        NoAd30Activity.getCityAdapter(opener.activity).setListener(new CityPickListener(this));
    }
}
