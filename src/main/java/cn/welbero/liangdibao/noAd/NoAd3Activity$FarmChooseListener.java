package cn.welbero.liangdibao.noAd;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.DialogHelper;

import java.lang.reflect.Type;
import java.util.List;

public class NoAd3Activity$FarmChooseListener implements View.OnClickListener {
    public final Activity context;
    public final NoAd3Activity activity;
    public final TextView textView;

    public NoAd3Activity$FarmChooseListener(NoAd3Activity activity, Activity context, TextView textView) {
        this.activity = activity;
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        final DialogHelper dialog = new DialogHelper(this.context);
        View mDialog = dialog.showMessageDialog(R.layout.view_mine_farm_address_choose, 2131886873, Gravity.BOTTOM,
                2131821097, false);
        final RecyclerView provinceRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv1);
        final RecyclerView cityRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv2);
        final RecyclerView districtRecycler = (RecyclerView) mDialog.findViewById(R.id.view_mine_farm_address_choose_tv3);
        (mDialog.findViewById(R.id.view_mine_farm_address_choose_tv4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }                                                                                 );
        this.textView.setTextColor(Color.parseColor("#333333"));
        String json = NoAd3Activity.getMmkv(this.activity).decodeString("getChinaArea", "");
        if (json.equals("")) {
            this.activity.getGetChinaArea();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            NoAd3Activity.setChinaAreaList(this.activity, (List<ApiGetChinaArea.DataBean>) gson.fromJson(json, type));
        }
        NoAd3Activity.getProvinceList(this.activity).clear();
        NoAd3Activity.getCityList(this.activity).clear();
        NoAd3Activity.getDistrictList(this.activity).clear();
        for (int p = 0; p < NoAd3Activity.getChinaAreaList(this.activity).size(); ++p) {
            NoAd3Activity.getProvinceList(this.activity).add(new ApiFarmPlaceArea(NoAd3Activity.getChinaAreaList(this.activity).get(p).getName(), false));
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
        provinceRecycler.setLayoutManager(layoutManager);
        final MyFarmChoosePlaceAdapter provinceAdapter = new MyFarmChoosePlaceAdapter(NoAd3Activity.getProvinceList(this.activity), this.context);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new NoAd3Activity$FarmChooseListener$PlaceSelectListener(this, cityRecycler, districtRecycler, provinceAdapter, dialog));
    }
}
