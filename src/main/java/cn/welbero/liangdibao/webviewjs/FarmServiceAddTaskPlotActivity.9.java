package cn.welbero.liangdibao.webviewjs;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Three choice panels (work content, machines, materials) share one overlay, one list view and one
 * confirm button. Work content allows a single choice. Machines and materials allow several, and
 * the current selection is mirrored in a grid.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

        public TextView areaMuText;
        public LinearLayout contentLayout;
        public TextView areaM2Text;
        public LinearLayout cityContainer;
        public TextView materialSummaryView;
        public ImageView contentTabIcon;
        public TextView materialHeaderView;
        public TextView customConfirmButton;
        public TextView cropTextView;
        public TextView groupNameText;
        public LinearLayoutManager farmLayoutManager;
        public TextView addressText2;
        public TextView countText;
        public RecyclerView recyclerView;
        public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
        public LinearLayout bottomLayout;
        public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
        public LinearLayout contentGroupPanel;
        public MyFarmServiceTaskChooseContentAdapter chooseContentAdapter;
        public LinearLayout detailInfoLayout;
        public int selectedIndex;
        public TextView saveConfirmText;
        public ImageView harvestToggle;
        public ImageView imageView;
        public ImageView cityArrowImage;
        public String plotId;
        public LinearLayout cityPanel;
        public MapView mapView;
        public RecyclerView choiceRecyclerView;
        public TextView confirmButton;
        public String selectedMaterialIds;
        public TextView addressText;
        public TextView plotOwnerView;
        public RecyclerView cityRecyclerView;
        public TextView areaTextView;
        public TextView cropNameView;
        public TextView areaHectareText;
        public TextView areaThousandText;
        public RecyclerView choiceList;
        public List<LatLng> plotPoints = new ArrayList<>();
        public int maxPhotoCount = 9;
        public ArrayList<String> photoPaths = new ArrayList<>();
        public int currentIndex = 0;
        public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
        public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
        public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
        public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
        public List<ApiTaskMapMaterial.DataDataBean> selectedMaterialList = new ArrayList<>();

        /**
         * Toggles the shared overlay for work content and binds choiceList to the content list.
         * Both listeners below close the overlay once a choice is made.
         */
        public void farmSaveClickContent(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                // Opening the content tab shows cityContainer and hides cityPanel, the reverse of
                // the machine and material tabs. Only cityArrowImage is highlighted.
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.VISIBLE);
                // The map is disabled while the overlay is open, and every path that closes the
                // overlay enables it again.
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(true);
            }

            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            chooseContentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList,this);
            choiceList.setAdapter(chooseContentAdapter);
            // 适配器监听事件
            chooseContentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.CheckListener() {
                @Override
                public void onCheck(int position, boolean check) {

                    if (check){
                        getContentText(FarmServiceAddTaskPlotActivity.this).setText(((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(position)).name);
                    } else {
                        // Unchecking restores the default label instead of keeping the last chosen
                        // name.
                        getContentText(FarmServiceAddTaskPlotActivity.this).setText("作业内容");
                    }
                    // 数据的更新-选中节点
                    for (int i = 0 ; i < getContentList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // Single choice. Only the tapped item stays marked, and an uncheck leaves
                        // every item unmarked.
                        if (i == position && check){
                            ((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = true;
                        } else {
                            ((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    // 刷新数据
                    getContentAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getContentIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                }
            });

            //自定义内容-输入框的选择按钮
            customConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 校验输入框
                    String content = getCustomContentInput(FarmServiceAddTaskPlotActivity.this).getText().toString().trim();
                    // The input was trimmed, so whitespace alone counts as empty. The toast is
                    // shown and the overlay stays open.
                    if (TextUtils.isEmpty(content)){
                        Toast.makeText(FarmServiceAddTaskPlotActivity.this, "请输入自定义工作内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 保存自定义内容
                    getContentList(FarmServiceAddTaskPlotActivity.this).clear();
                    // The preset list was cleared just above, so no preset can stay marked next to
                    // the custom text. The adapter is notified so it stops drawing the removed
                    // rows.
                    getContentAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    getContentText(FarmServiceAddTaskPlotActivity.this).setText(content);

                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getContentIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);
                }
            });

        }
        /**
         * Toggles the shared overlay for machines. Each call builds fresh adapters and replaces
         * the listener on confirmButton, so confirm saves whichever of machines or materials was
         * opened last. When the overlay is already visible, any of the three tabs closes it, and
         * the adapters are still rebuilt.
         */
        public void farmSaveClickMachine(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.VISIBLE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(true);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            }

            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList,this);
            choiceList.setAdapter(machineAdapter);
            // The current selection is shown three items per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            choiceRecyclerView.setLayoutManager(gridLayoutManager);
            // Local adapter over selectedMachines, captured by both listeners below. A new one
            // replaces the grid's adapter on every call.
            MyFarmServiceTaskMultipleMachineAdapter multipleMachineAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines,this);
            choiceRecyclerView.setAdapter(multipleMachineAdapter);

            // 适配器监听事件
            machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener() {
                @Override
                public void onChoose(int position, boolean isChoose) {
                    // The selection keeps the order in which items were checked. Unchecking
                    // removes by object, which uses equals and takes out the first equal entry.
                    if (isChoose){
                        getSelectedMachines(FarmServiceAddTaskPlotActivity.this).add(getMachineList(FarmServiceAddTaskPlotActivity.this).get(position));
                    } else {
                        getSelectedMachines(FarmServiceAddTaskPlotActivity.this).remove(getMachineList(FarmServiceAddTaskPlotActivity.this).get(position));
                    }
                    // 刷新数据
                    ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(position)).isChoose = isChoose;
                    getMachineAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMachineAdapter.notifyDataSetChanged();
                }
            });

            // 多选框监听事件
            multipleMachineAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener() {
                @Override
                public void onItemCheck(int position, boolean isCheck) {

                    // 刷新数据
                    for (int i = 0 ; i < getMachineList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // The selected item is read at this index before the removal below.
                        // Removing it first would shift the list and compare against the next item
                        // instead. The match uses equals, so every equal entry in the machine list
                        // is unmarked.
                        if (((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).equals(getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(position))){
                            ((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    // An int argument removes by index, unlike the object removal in the choose
                    // listener.
                    getSelectedMachines(FarmServiceAddTaskPlotActivity.this).remove(position);

                    getMachineAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMachineAdapter.notifyDataSetChanged();
                }
            });

            // 服务机器保存
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getMachineIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                    // 服务机器数量展示
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    // The count is taken when confirm is pressed, so two chosen machines give
                    // "2台机器".
                    setMachineCount(activity, getSelectedMachines(activity).size());
                    getMachineCountText(FarmServiceAddTaskPlotActivity.this).setText(getMachineCount(FarmServiceAddTaskPlotActivity.this)+"台机器");

                    // 机器id的获取
                    if (getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < getSelectedMachines(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            stringBuilder.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                            stringBuilder.append(",");
                        }
                        // With size above zero at least one comma was appended, so dropping the
                        // last character is always in range. Ids 3, 7 and 12 give "3,7,12".
                        setSelectedMachineIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                    } else {
                        // An empty selection stores an empty string instead of keeping the
                        // previous ids.
                        setSelectedMachineIds(FarmServiceAddTaskPlotActivity.this, "");
                    }

                }
            });

        }
        /**
         * Materials counterpart of farmSaveClickMachine. It also takes over confirmButton, so
         * after this runs, confirm stores material ids and no longer machine ids.
         */
        public void farmSaveClickMaterial(View v){

            if(contentLayout.getVisibility() == View.VISIBLE){
                contentLayout.setVisibility(View.GONE);
                cityPanel.setVisibility(View.GONE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(true);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(false);
                cityArrowImage.setSelected(false);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                cityPanel.setVisibility(View.VISIBLE);
                cityContainer.setVisibility(View.GONE);
                mapView.setEnabled(false);
                contentTabIcon.setSelected(false);
                harvestToggle.setSelected(false);
                imageView.setSelected(true);
                cityArrowImage.setSelected(false);
            }


            // 初始化布局管理器
            farmLayoutManager = new LinearLayoutManager(this);
            choiceList.setLayoutManager(farmLayoutManager);
            materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList,this);
            choiceList.setAdapter(materialAdapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            choiceRecyclerView.setLayoutManager(gridLayoutManager);
            // Local adapter over selectedMaterialList, captured by both listeners below and
            // replaced on every call.
            MyFarmServiceTaskMultipleMaterialAdapter multipleMaterialAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterialList,this);
            choiceRecyclerView.setAdapter(multipleMaterialAdapter);

            // 适配器监听事件
            materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener() {
                @Override
                public void onChoose(int position, boolean isChoose) {
                    if (isChoose){
                        getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).add(getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position));
                    } else {
                        getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).remove(getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position));
                    }
                    // 刷新数据
                    ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(position)).isChoose = isChoose;
                    getMaterialAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMaterialAdapter.notifyDataSetChanged();
                }
            });

            // 多选框监听事件
            multipleMaterialAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener() {
                @Override
                public void onItemCheck(int position, boolean isCheck) {

                    // 刷新数据
                    for (int i = 0 ; i < getMaterialList(FarmServiceAddTaskPlotActivity.this).size() ; i++){
                        // Same order as for machines: the selected material at this index is read
                        // before it is removed, then every equal entry in the material list is
                        // unmarked.
                        if (((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).equals(getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).get(position))){
                            ((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).isChoose = false;
                        }
                    }
                    getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).remove(position);

                    getMaterialAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                    multipleMaterialAdapter.notifyDataSetChanged();

                }
            });

            // 物料保存
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭覆盖层
                    getPlaceSelectLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
                    getMapView(FarmServiceAddTaskPlotActivity.this).setEnabled(true);
                    getMaterialIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                    // 物料数量展示
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    // The count is taken when confirm is pressed, so three chosen materials give
                    // "3种物料".
                    setMaterialCount(activity, getSelectedMaterialList(activity).size());
                    getMaterialCountText(FarmServiceAddTaskPlotActivity.this).setText(getMaterialCount(FarmServiceAddTaskPlotActivity.this)+"种物料");

                    // 物料id的获取
                    if (getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            stringBuilder.append(((ApiTaskMapMaterial.DataDataBean) getSelectedMaterialList(FarmServiceAddTaskPlotActivity.this).get(i)).id);
                            stringBuilder.append(",");
                        }
                        // Same joining as for machines: ids 5 and 8 give "5,8", and an empty
                        // selection stores "".
                        setSelectedMaterialIds(FarmServiceAddTaskPlotActivity.this, stringBuilder.substring(0, stringBuilder.length() - 1).toString());
                    } else {
                        setSelectedMaterialIds(FarmServiceAddTaskPlotActivity.this, "");
                    }
                }
            });

        }

}
