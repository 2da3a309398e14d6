package cn.welbero.liangdibao.noAd;

import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;

public class NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener$DistrictSelectListener implements MyFarmChooseQuAdapter.QuClickListener {
    public final NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener cityListener;

    public NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener$DistrictSelectListener(
            NoAd3Activity$FarmChooseListener$PlaceSelectListener$CitySelectListener cityListener) {
        this.cityListener = cityListener;
    }

    @Override
    public void onQuClick(int position) {
        NoAd3Activity.setDistrictPosition(this.cityListener.placeListener.farmListener.activity, position);
        NoAd3Activity.setDistrictName(this.cityListener.placeListener.farmListener.activity, NoAd3Activity.getChinaAreaList(this.cityListener.placeListener.farmListener.activity)
                .get(NoAd3Activity.getProvincePosition(this.cityListener.placeListener.farmListener.activity))
                .getArea().get(NoAd3Activity.getCityPosition(this.cityListener.placeListener.farmListener.activity))
                .getArea().get(NoAd3Activity.getDistrictPosition(this.cityListener.placeListener.farmListener.activity)));
        this.cityListener.placeListener.farmListener.textView.setText(NoAd3Activity.getProvinceName(this.cityListener.placeListener.farmListener.activity)
                + NoAd3Activity.getCityName(this.cityListener.placeListener.farmListener.activity)
                + NoAd3Activity.getDistrictName(this.cityListener.placeListener.farmListener.activity));
        for (int d = 0; d < NoAd3Activity.getDistrictList(this.cityListener.placeListener.farmListener.activity).size(); ++d) {
            if (d == NoAd3Activity.getDistrictPosition(this.cityListener.placeListener.farmListener.activity)) {
                NoAd3Activity.getDistrictList(this.cityListener.placeListener.farmListener.activity).get(d).isSelect = true;
            } else {
                NoAd3Activity.getDistrictList(this.cityListener.placeListener.farmListener.activity).get(d).isSelect = false;
            }
        }
        NoAd3Activity.getDistrictAdapter(this.cityListener.placeListener.farmListener.activity).notifyDataSetChanged();
        this.cityListener.placeListener.dialog.dismissDialog();
    }
}
