package cn.welbero.liangdibao.noAd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

import app.ui.DialogHelper;

public class NoAd3Activity$FarmChooseListener$PlaceSelectListener implements MyFarmChoosePlaceAdapter.OnPlaceClickListener {
    public final NoAd3Activity$FarmChooseListener farmListener;
    public final RecyclerView cityRecycler;
    public final DialogHelper dialog;
    public final RecyclerView districtRecycler;
    public final MyFarmChoosePlaceAdapter provinceAdapter;

    public NoAd3Activity$FarmChooseListener$PlaceSelectListener(NoAd3Activity$FarmChooseListener farmListener,
                                                         RecyclerView cityRecycler, RecyclerView districtRecycler, MyFarmChoosePlaceAdapter provinceAdapter, DialogHelper dialog) {
        this.farmListener = farmListener;
        this.cityRecycler = cityRecycler;
        this.districtRecycler = districtRecycler;
        this.provinceAdapter = provinceAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onPlaceClick(int position) {
        NoAd3Activity.setProvincePosition(this.farmListener.activity, position);
        NoAd3Activity.setProvinceName(this.farmListener.activity, NoAd3Activity.getChinaAreaList(this.farmListener.activity)
                .get(NoAd3Activity.getProvincePosition(this.farmListener.activity)).getName());
        this.cityRecycler.setVisibility(View.VISIBLE);
        this.districtRecycler.setVisibility(View.INVISIBLE);
        this.farmListener.textView.setText(NoAd3Activity.getProvinceName(this.farmListener.activity));

        for (int p = 0; p < NoAd3Activity.getProvinceList(this.farmListener.activity).size(); ++p) {
            if (p == NoAd3Activity.getProvincePosition(this.farmListener.activity)) {
                NoAd3Activity.getProvinceList(this.farmListener.activity).get(p).isSelect = true;
            } else {
                NoAd3Activity.getProvinceList(this.farmListener.activity).get(p).isSelect = false;
            }
        }
        this.provinceAdapter.notifyDataSetChanged();
        NoAd3Activity.getCityList(this.farmListener.activity).clear();
        for (int c = 0; c < NoAd3Activity.getChinaAreaList(this.farmListener.activity)
                .get(NoAd3Activity.getProvincePosition(this.farmListener.activity)).getArea().size(); ++c) {
            NoAd3Activity.getCityList(this.farmListener.activity).add(new ApiFarmPlaceArea(NoAd3Activity.getChinaAreaList(this.farmListener.activity)
                    .get(NoAd3Activity.getProvincePosition(this.farmListener.activity))
                    .getArea().get(c).getName(), false));
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.farmListener.context);
        this.cityRecycler.setLayoutManager(layoutManager);
        NoAd3Activity.setCityAdapter(this.farmListener.activity, new MyFarmChooseCityAdapter(NoAd3Activity.getCityList(this.farmListener.activity), this.farmListener.context));
        this.cityRecycler.setAdapter(NoAd3Activity.getCityAdapter(this.farmListener.activity));
        NoAd3Activity.getCityAdapter(this.farmListener.activity).setListener(new NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener(this));
    }
}
