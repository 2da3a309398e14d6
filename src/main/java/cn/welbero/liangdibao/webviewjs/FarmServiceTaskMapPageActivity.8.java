package cn.welbero.liangdibao.webviewjs;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * Map page where the user picks one work content and any number of machines and materials. All
 * three choosers share chooseRecyclerView, contentRecycler and confirmButton, so whichever chooser
 * was opened last owns them and their listeners.
 */
public class FarmServiceTaskMapPageActivity extends AppCompatActivity {


    public List<LatLng> allPoints = new ArrayList<>();
    public ImageView clearIcon;
    public ImageView groupTabIcon;
    public ImageView areaTabIcon;
    public ImageView closeButtonIcon;

    public MapView mapView;

    public LinearLayout filterPanel;
    public LinearLayout areaLayout;

    public TextView cropYearText;
    public TextView areaText;
    public TextView cropText;

    public TextView areaMuText;
    public TextView areaHectareText;
    public TextView areaSqmText;
    public TextView areaKmText;

    public TextView cancelButton;
    public TextView customConfirmButton;

    public TextView cityText;
    public LinearLayout contentItemLayout;
    public TextView addressText;

    public TextView farmText;
    public TextView remarksText;

    public int maxPhotos = 9;

    public int currentMode = 0;

    public LinearLayout bottomPanel2;
    public RecyclerView chooseRecyclerView;
    public RecyclerView contentRecycler;

    public TextView memberCountText;
    public TextView confirmButton; // 底部确定按钮
    public RadioButton radioButton;

    /**
     * These lists back the choosers. Each item's isChoose flag is the checked state, and the
     * listeners below keep it in step with the selected lists.
     */
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    public LinearLayoutManager linearLayoutManager;

    //选择内容界面
    public MyFarmServiceTaskChooseContentAdapter contentAdapter;

    //选择机器界面
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;

    //选择物料界面
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;

    public String selectedIds2;


    /**
     * These hold the same item objects taken from machineList and materialList. That is why
     * remove(Object) and the equals loop in the remove-button listeners find them.
     */
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines=new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials=new ArrayList<>();
    public TextView contentText;

    public TextView contentCountText;
    public LinearLayout farmMachineLayout;
    public LinearLayout farmMaterialLayout;
    public int currentIndex;

    public TextView materialCountText;
    public RecyclerView farmRecycler;

    public SharedPreferences prefs;

    public String taskScope;



    /**
     *  【选择内容】 切换面板并设置作业内容列表
     * @param view
     */
    public void farmSaveClickContent(View view) {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            // The panel is already open, so this tap closes it, re-enables the map and clears
            // every tab highlight.
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            // Content is confirmed by tapping an item or the custom button, so the bottom confirm
            // strip stays hidden here.
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(true);
        }
        // This rebuild runs on every tap, including the tap that closes the panel. It takes
        // chooseRecyclerView back from the machine or material chooser if one of those ran last.
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        contentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(contentAdapter);
        contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // On selection, the header shows the chosen item's name.
                    FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this)
                            .setText(((ApiTaskMapContent.DataDataBean) FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                            .get(position)).name);
                }
                else{
                    // Deselecting restores the placeholder text.
                    FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this).setText("作业内容");
                }
                // 只保留当前选中的一项
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                   // Single choice: after this loop at most one item is flagged. For example,
                   // choosing row 2 of four leaves only row 2 true, and unchoosing row 2 leaves
                   // all four false.
                   if (i == position && isChoose) {
                       ((ApiTaskMapContent.DataDataBean) FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                               .get(i)).isChoose = true;
                   }
                   else{
                       ((ApiTaskMapContent.DataDataBean) FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this)
                               .get(i)).isChoose = false;
                   }

                }
                // The whole list is redrawn because the flags of rows other than the tapped one
                // may have changed.
                FarmServiceTaskMapPageActivity.getContentAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                // 面板恢复
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getContentIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
            }
        });


        customConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected.
                String customContent2 = FarmServiceTaskMapPageActivity.getCustomContentInput(FarmServiceTaskMapPageActivity.this).getText().toString().trim();
                if (TextUtils.isEmpty(customContent2)) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "请输入自定义工作内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loaded content list is emptied so no list item stays chosen alongside the
                // custom text. Nothing here refills it, so the chooser shows an empty list
                // afterwards.
                FarmServiceTaskMapPageActivity.getContentList(FarmServiceTaskMapPageActivity.this).clear();
                FarmServiceTaskMapPageActivity.getContentAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                FarmServiceTaskMapPageActivity.getContentText(FarmServiceTaskMapPageActivity.this).setText(customContent2);

                // 面板恢复
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getContentIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);

            }

        });

    }


    /**
     *  【选择机器】 切换面板并设置机器列表与已选列表
     * @param view
     */
    public void farmSaveClickMachine(View view)  {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            // Same close path as the content chooser.
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            // Machines are multi-select, so the bottom strip with confirmButton is shown to finish
            // the choice.
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(true);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);

        }


        // Opening this chooser takes over chooseRecyclerView and contentRecycler and replaces
        // confirmButton's listener. If the material chooser is opened later, confirm then applies
        // to materials, not machines.
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(machineAdapter);

        // The picked machines are shown three per row.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3); // 3列
        contentRecycler.setLayoutManager(gridLayoutManager2);
        MyFarmServiceTaskMultipleMachineAdapter multipleMachineAdapter=new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, FarmServiceTaskMapPageActivity.this);
        contentRecycler.setAdapter(multipleMachineAdapter);

        machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // Checking appends the row's object. Unchecking removes it with
                    // List.remove(Object), which matches by equals against that same object.
                    FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                            .add(FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(position));
                } else {
                    FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                            .remove(FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(position));
                }
                ((ApiTaskMapMachine.DataDataBean) FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this)
                        .get(position)).isChoose = isChoose;
                // Both lists are redrawn because the flag in machineList and the content of
                // selectedMachines change together.
                FarmServiceTaskMapPageActivity.getMachineAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMachineAdapter.notifyDataSetChanged();
            }
        });
        //移除按钮
        multipleMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // This loop must run before remove(position) below, because it reads
                // selectedMachines.get(position). Swapping the order would clear the wrong flag,
                // or throw when the last entry was removed.
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                    if(((ApiTaskMapMachine.DataDataBean) FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this).get(i))
                            .equals(FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).get(position))){
                        ((ApiTaskMapMachine.DataDataBean) FarmServiceTaskMapPageActivity.getMachineList(FarmServiceTaskMapPageActivity.this)
                                .get(i)).isChoose = false;
                    }
                }
                // An int argument calls remove(int index), so this removes by position in
                // selectedMachines, not by object.
                FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).remove(position);
                FarmServiceTaskMapPageActivity.getMachineAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMachineAdapter.notifyDataSetChanged();
            }
        });
        //确定按钮退回展示
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the panel and publishes the count and ids. Picks made since
                // opening only reach the count text and the id string here.
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getMachineIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // The count is the size of selectedMachines at confirm time.
                FarmServiceTaskMapPageActivity.setMachineCount(activity, FarmServiceTaskMapPageActivity.getSelectedMachines(activity).size());
                FarmServiceTaskMapPageActivity.getMachineCountText(FarmServiceTaskMapPageActivity.this)
                        .setText( FarmServiceTaskMapPageActivity.getMachineCount(FarmServiceTaskMapPageActivity.this)+"台机器");
                // The empty case is handled on its own because substring(0, -1) on an empty
                // builder throws StringIndexOutOfBoundsException.
                if (FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).size()>0){
                    // 以逗号拼接已选机器的 id
                    StringBuilder idsBuilder = new StringBuilder();
                    for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this).size(); i++) {
                        idsBuilder.append(((ApiTaskMapMachine.DataDataBean) FarmServiceTaskMapPageActivity.getSelectedMachines(FarmServiceTaskMapPageActivity.this)
                                .get(i)).id).append(",");
                    }
                    // This drops the trailing comma. For example, ids 3 and 7 build "3,7," and are
                    // stored as "3,7".
                    String machineIds =  idsBuilder.substring(0, idsBuilder.length() - 1).toString();
                    FarmServiceTaskMapPageActivity.setMachineIds(FarmServiceTaskMapPageActivity.this, machineIds);
                }
                else {
                    // With no machines selected, the ids are stored as an empty string, not null.
                    FarmServiceTaskMapPageActivity.setMachineIds(FarmServiceTaskMapPageActivity.this, "");
                }
            }

        });

    }

    /**
     *  【选择物料】 切换面板并设置物料列表与已选列表
     * @param view
     */
    public void farmSaveClickMaterial(View view)  {
        // 切换顶部面板
        if (filterPanel.getVisibility() == View.VISIBLE) {
            // Same close path as the content chooser.
            filterPanel.setVisibility(View.GONE);
            bottomPanel2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(true);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(false);
            closeButtonIcon.setSelected(false);
        } else {
            // Materials are multi-select, so the bottom strip with confirmButton is shown to
            // finish the choice.
            filterPanel.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);

            mapView.setEnabled(false);
            clearIcon.setSelected(false);
            groupTabIcon.setSelected(false);
            areaTabIcon.setSelected(true);
            closeButtonIcon.setSelected(false);

        }


        // Opening this chooser takes over the shared recyclers and replaces confirmButton's
        // listener. Confirm applies to materials until another chooser is opened.
        linearLayoutManager = new LinearLayoutManager(this);
        chooseRecyclerView.setLayoutManager(linearLayoutManager); // 设置为列表布局
        materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, FarmServiceTaskMapPageActivity.this);
        chooseRecyclerView.setAdapter(materialAdapter);

        // The picked materials are shown three per row.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3); // 3列
        contentRecycler.setLayoutManager(gridLayoutManager2);
        MyFarmServiceTaskMultipleMaterialAdapter multipleMaterialAdapter=new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, FarmServiceTaskMapPageActivity.this);
        contentRecycler.setAdapter(multipleMaterialAdapter);

        materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // Checking appends the row's object. Unchecking removes it by equals against
                    // that same object.
                    FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                            .add(FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(position));
                } else {
                    FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                            .remove(FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(position));
                }
                ((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this)
                        .get(position)).isChoose = isChoose;
                // Both lists are redrawn because the flag in materialList and the content of
                // selectedMaterials change together.
                FarmServiceTaskMapPageActivity.getMaterialAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMaterialAdapter.notifyDataSetChanged();
            }
        });
        //移除按钮
        multipleMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // This loop must run before remove(position) below, because it reads
                // selectedMaterials.get(position) to find the row whose flag to clear.
                for (int i = 0; i < FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).size(); i++) {
                    if(((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this).get(i))
                            .equals(FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).get(position))){
                        ((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getMaterialList(FarmServiceTaskMapPageActivity.this)
                                .get(i)).isChoose = false;
                    }
                }
                // This removes by index in selectedMaterials, not by object.
                FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).remove(position);
                FarmServiceTaskMapPageActivity.getMaterialAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                multipleMaterialAdapter.notifyDataSetChanged();
            }
        });
        //确定按钮退回展示
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskMapPageActivity.getChoosePanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                FarmServiceTaskMapPageActivity.getMapView(FarmServiceTaskMapPageActivity.this).setEnabled(true);
                FarmServiceTaskMapPageActivity.getMaterialIcon(FarmServiceTaskMapPageActivity.this).setSelected(false);
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                // The count is the size of selectedMaterials at confirm time.
                FarmServiceTaskMapPageActivity.setMaterialCount(activity, FarmServiceTaskMapPageActivity.getSelectedMaterials(activity).size());
                FarmServiceTaskMapPageActivity.getMaterialCountText(FarmServiceTaskMapPageActivity.this)
                        .setText( FarmServiceTaskMapPageActivity.getMaterialCount(FarmServiceTaskMapPageActivity.this)+"种物料");
                // The empty case is handled on its own because substring(0, -1) on an empty
                // builder would throw.
                if (FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).size()>0){
                    // 以逗号拼接已选物料的 id
                    StringBuilder idsBuilder = new StringBuilder();
                    for (int i = 0; i < FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this).size(); i++) {
                        idsBuilder.append(((ApiTaskMapMaterial.DataDataBean) FarmServiceTaskMapPageActivity.getSelectedMaterials(FarmServiceTaskMapPageActivity.this)
                                .get(i)).id).append(",");
                    }
                    // This drops the trailing comma. For example, ids 5, 8 and 12 build "5,8,12,"
                    // and are stored as "5,8,12".
                    String materialIds =  idsBuilder.substring(0, idsBuilder.length() - 1).toString();
                    FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, materialIds);
                }
                else {
                    // With no materials selected, the ids are stored as an empty string, not null.
                    FarmServiceTaskMapPageActivity.setMaterialIds(FarmServiceTaskMapPageActivity.this, "");
                }
            }
        });

    }

}
