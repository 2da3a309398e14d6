/*
 * Final step of the area picker. On a district tap it stores the district index and name on the
 * owner activity, and writes the province, city and district names into the area field. It then
 * flags only that row as selected and hides the picker layout. Its lookups reuse the province and
 * city indices set by the earlier steps, which it reaches through the city and province listener
 * chain.
 */
package cn.welbero.liangdibao;

import android.view.View;

import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

public class DistrictSelectListener implements MyFarmChooseQuAdapter.QuClickListener {
    public final CitySelectListener cityListener;

    public DistrictSelectListener(CitySelectListener cityListener) {
        this.cityListener = cityListener;
    }

    @Override
    public void onQuClick(int selectedDistrict) {
        NoAdPayNewActivity.setDistrictIndex(cityListener.provinceListener.opener.owner, selectedDistrict);
        // The district name is the raw String at
        // provinces[provinceIndex].area[cityIndex].area[districtIndex]. It is read after the index
        // is stored on the line above.
        NoAdPayNewActivity.setDistrictName(cityListener.provinceListener.opener.owner, (String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(cityListener.provinceListener.opener.owner).get(NoAdPayNewActivity.getProvinceIndex(cityListener.provinceListener.opener.owner))).getArea().get(NoAdPayNewActivity.getCityIndex(cityListener.provinceListener.opener.owner))).getArea().get(NoAdPayNewActivity.getDistrictIndex(cityListener.provinceListener.opener.owner)));
        cityListener.provinceListener.opener.areaText.setText(NoAdPayNewActivity.getProvinceName(cityListener.provinceListener.opener.owner) + NoAdPayNewActivity.getCityName(cityListener.provinceListener.opener.owner) + NoAdPayNewActivity.getDistrictName(cityListener.provinceListener.opener.owner));
        // Only the row at the new district index stays selected, and every other district row is
        // cleared.
        for (int index = 0; index < NoAdPayNewActivity.getDistrictItems(cityListener.provinceListener.opener.owner).size(); index++) {
            if (index == NoAdPayNewActivity.getDistrictIndex(cityListener.provinceListener.opener.owner)) {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getDistrictItems(cityListener.provinceListener.opener.owner).get(index)).isSelect = true;
            } else {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getDistrictItems(cityListener.provinceListener.opener.owner).get(index)).isSelect = false;
            }
        }
        NoAdPayNewActivity.getDistrictAdapter(cityListener.provinceListener.opener.owner).notifyDataSetChanged();
        // Hiding the picker ends the selection. The area text keeps the joined names, which
        // PayClickListener later puts in front of the typed address.
        cityListener.provinceListener.opener.pickerLayout.setVisibility(View.GONE);
    }
}
