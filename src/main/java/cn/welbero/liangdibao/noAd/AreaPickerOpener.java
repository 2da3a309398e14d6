/*
 * Opens a bottom dialog with three lists for picking a province, city and district, and fills the
 * first list. The province data comes from a JSON string cached in the activity's key-value store;
 * if that string is empty, fetchChinaAreas is called instead. The item lists and adapters live on
 * NoAd30Activity behind static accessors, so all three pick listeners share them. Clicks go from
 * ProvincePickListener to CityPickListener to DistrictPickListener, and regionView shows the names
 * picked so far.
 */
package cn.welbero.liangdibao.noAd;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogHelper;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AreaPickerOpener implements View.OnClickListener {
    /**
     * activity holds the shared picker state, while hostActivity is the Context for the dialog,
     * layout managers and adapters.
     */
    public final NoAd30Activity activity;
    public final Activity hostActivity;
    public final TextView regionView;

    public AreaPickerOpener(NoAd30Activity activity, Activity hostActivity, TextView regionView) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.regionView = regionView;
    }

    @Override
    public void onClick(View view) {
        DialogHelper dialog = new DialogHelper(hostActivity);
        View dialogView = dialog.createDialogView(R.layout.dialog_area_picker_opener, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_prompt, false);
        RecyclerView recyclerProvince = dialogView.findViewById(R.id.recycler_province);
        RecyclerView recyclerCity = dialogView.findViewById(R.id.recycler_city);
        RecyclerView recyclerDistrict = dialogView.findViewById(R.id.recycler_district);
        dialogView.findViewById(R.id.button_close).setOnClickListener(view1 -> dialog.dismissDialog());
        regionView.setTextColor(Color.parseColor("#333333"));
        // Use the cached area list if present, otherwise load it
        String kvList = NoAd30Activity.getKv(activity).decodeString("getChinaArea", "");
        if (kvList.equals("")) {
            activity.fetchChinaAreas();
        } else {
            // The cached value is a JSON array parsed into List<ApiGetChinaArea.DataBean>, and the
            // TypeToken keeps the generic element type that Gson would otherwise lose.
            Gson gson = new Gson();
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            NoAd30Activity.setProvinceList(activity, gson.fromJson(kvList, type));
        }
        // All three item lists are cleared, so a reopened dialog starts with no leftover cities or
        // districts. Only the provinces are refilled here, each with isSelect false.
        NoAd30Activity.getProvinceItems(activity).clear();
        NoAd30Activity.getCityItems(activity).clear();
        NoAd30Activity.getDistrictItems(activity).clear();
        for (int i = 0; i < NoAd30Activity.getProvinceList(activity).size(); i++) {
            ApiFarmPlaceArea area = new ApiFarmPlaceArea(NoAd30Activity.getProvinceList(activity).get(i).getName(), false);
            NoAd30Activity.getProvinceItems(activity).add(area);
        }
        recyclerProvince.setLayoutManager(new LinearLayoutManager(hostActivity));
        MyFarmChoosePlaceAdapter mFarmChoosePlaceAdapter = new MyFarmChoosePlaceAdapter(NoAd30Activity.getProvinceItems(activity), hostActivity);
        recyclerProvince.setAdapter(mFarmChoosePlaceAdapter);
        // The province listener gets the other two lists and the dialog, so later steps can fill
        // those lists and dismiss the dialog at the end.
        mFarmChoosePlaceAdapter.setListener(new ProvincePickListener(this, recyclerCity, recyclerDistrict, mFarmChoosePlaceAdapter, dialog));
    }
}
