/*
 * Handles the final click of the area dialog: it stores the district, shows the joined province,
 * city and district text, marks the district selected and closes the dialog. It depends on the
 * province and city indexes set by the two earlier listeners.
 */
package cn.welbero.liangdibao.noAd;

import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;

public class DistrictPickListener implements MyFarmChooseQuAdapter.QuClickListener {
    public final CityPickListener city;

    public DistrictPickListener(CityPickListener city) {
        this.city = city;
    }

    @Override
    public void onQuClick(int position) {
        NoAd30Activity activity = city.province.opener.activity;
        NoAd30Activity.setDistrictIndex(activity, position);
        // District entries are strings, so the name is the entry itself at provinceIndex,
        // cityIndex, districtIndex.
        NoAd30Activity.setDistrictName(activity, NoAd30Activity.getProvinceList(activity).get(NoAd30Activity.getProvinceIndex(activity)).getArea().get(NoAd30Activity.getCityIndex(activity)).getArea().get(NoAd30Activity.getDistrictIndex(activity)));
        city.province.opener.regionView.setText(NoAd30Activity.getProvinceName(activity) + NoAd30Activity.getCityName(activity) + NoAd30Activity.getDistrictName(activity));
        for (int i = 0; i < NoAd30Activity.getDistrictItems(activity).size(); i++) {
            if (i == NoAd30Activity.getDistrictIndex(activity)) {
                NoAd30Activity.getDistrictItems(activity).get(i).isSelect = true;
            } else {
                NoAd30Activity.getDistrictItems(activity).get(i).isSelect = false;
            }
        }
        NoAd30Activity.getDistrictAdapter(activity).notifyDataSetChanged();
        // Dismissing here ends the pick. The dialog instance comes from AreaPickerOpener by way of
        // ProvincePickListener.
        city.province.dialog.dismissDialog();
    }
}
