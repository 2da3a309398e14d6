package cn.welbero.liangdibao.noAd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

public class NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener implements MyFarmChooseCityAdapter.OnCityClickListener {
    public final NoAd3Activity$FarmChooseListener$PlaceSelectListener placeListener;

    public NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener(
            NoAd3Activity$FarmChooseListener$PlaceSelectListener placeListener) {
        this.placeListener = placeListener;
    }

    @Override
    public void onCityClick(int position) {
        NoAd3Activity.setCityPosition(this.placeListener.farmListener.activity, position);
        NoAd3Activity.setCityName(this.placeListener.farmListener.activity, NoAd3Activity.getChinaAreaList(this.placeListener.farmListener.activity)
                .get(NoAd3Activity.getProvincePosition(this.placeListener.farmListener.activity))
                .getArea().get(NoAd3Activity.getCityPosition(this.placeListener.farmListener.activity))
                .getName());
        this.placeListener.districtRecycler.setVisibility(View.VISIBLE);
        this.placeListener.farmListener.textView.setText(NoAd3Activity.getProvinceName(this.placeListener.farmListener.activity)
                + NoAd3Activity.getCityName(this.placeListener.farmListener.activity));

        for (int d = 0; d < NoAd3Activity.getCityList(this.placeListener.farmListener.activity).size(); ++d) {
            if (d == NoAd3Activity.getCityPosition(this.placeListener.farmListener.activity)) {
                NoAd3Activity.getCityList(this.placeListener.farmListener.activity).get(d).isSelect = true;
            } else {
                NoAd3Activity.getCityList(this.placeListener.farmListener.activity).get(d).isSelect = false;
            }
        }
        NoAd3Activity.getCityAdapter(this.placeListener.farmListener.activity).notifyDataSetChanged();
        NoAd3Activity.getDistrictList(this.placeListener.farmListener.activity).clear();
        for (int f = 0; f < NoAd3Activity.getChinaAreaList(this.placeListener.farmListener.activity)
                .get(NoAd3Activity.getProvincePosition(this.placeListener.farmListener.activity))
                .getArea().get(NoAd3Activity.getCityPosition(this.placeListener.farmListener.activity)).getArea().size(); ++f) {
            NoAd3Activity.getDistrictList(this.placeListener.farmListener.activity).add(new ApiFarmPlaceArea(NoAd3Activity.getChinaAreaList(this.placeListener.farmListener.activity)
                    .get(NoAd3Activity.getProvincePosition(this.placeListener.farmListener.activity))
                    .getArea().get(NoAd3Activity.getCityPosition(this.placeListener.farmListener.activity))
                    .getArea().get(f), false));
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.placeListener.farmListener.context);
        this.placeListener.districtRecycler.setLayoutManager(layoutManager);

        NoAd3Activity.setDistrictAdapter(this.placeListener.farmListener.activity, new MyFarmChooseQuAdapter(NoAd3Activity.getDistrictList(this.placeListener.farmListener.activity), this.placeListener.farmListener.context));
        this.placeListener.districtRecycler.setAdapter(NoAd3Activity.getDistrictAdapter(this.placeListener.farmListener.activity));
        NoAd3Activity.getDistrictAdapter(this.placeListener.farmListener.activity).setListener(new NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener$DistrictSelectListener(this));
    }
}
