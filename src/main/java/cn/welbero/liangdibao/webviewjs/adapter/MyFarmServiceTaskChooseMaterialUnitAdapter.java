/*
 * Shows one row per material with its name, a unit label and an editable quantity, and reports
 * each change as (position, quantity, unit) to OnUnitSelectedListener. There is no constructor, so
 * the caller assigns context, items, units and listener before the list is laid out. Quantity
 * edits reach the listener through a TextWatcher kept on the row's holder. Tapping the unit area
 * opens showUnitPopup, which rewrites the label and reports again. Items are only read here;
 * storing reported values is left to the listener.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;

import java.util.List;

/**
 * 物资材料单位类型
 */
public class MyFarmServiceTaskChooseMaterialUnitAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseMaterialUnitAdapter.MyViewHolder> {
  public Context context;
  public List<ApiTaskMapMaterial.DataDataBean> items;
  /**
   * Called directly by both the quantity watcher and the popup, so it must be set before the user
   * edits a row or picks a unit.
   */
  public OnUnitSelectedListener listener;
  // units offered in the popup; the first one is the default
  public String []units;

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.adapter_farm_task_chosse_material_unit,parent,false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

    TextView materialText = holder.nameText;
    TextView unitText = holder.unitText;
    ImageView arrowImage = holder.arrowImage;
    EditText numberEdit = holder.numberEdit;
    LinearLayout container = holder.container;

    materialText.setText(items.get(position).name);

    // A null or empty unit_sign falls back to units[0], so units needs an entry whenever such an
    // item exists; e.g. unit_sign "" with units {"A","B"} shows "A".
    if(!TextUtils.isEmpty(items.get(position).unit_sign)){
      unitText.setText(items.get(position).unit_sign);
    }else{
      unitText.setText(units[0]);
    }

    // A recycled holder still carries the watcher bound to its previous position; removing it
    // first keeps the setText below from being reported as an edit of that old row.
    if(holder.numberWatcher != null){
      numberEdit.removeTextChangedListener(holder.numberWatcher);
    }

    // Clearing the field matters as much as restoring it: otherwise a recycled row would show
    // another item's quantity.
    if(!TextUtils.isEmpty(items.get(position).unit_num)){
      numberEdit.setText(items.get(position).unit_num);
    }else{
      numberEdit.setText("");
    }

    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        arrowImage.setImageResource(R.drawable.baseline_keyboard_arrow_down_24);
        showUnitPopup(container,arrowImage,unitText,numberEdit,position);
      }
    });

    // A fresh watcher per bind captures this bind's position and is attached only after the text
    // is restored, so restoring is never reported.
    holder.numberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        Log.d("看看",s.toString()+"--------");
        // Empty text is not reported, so clearing the field leaves the listener with the last
        // non-empty quantity; the unit is read from the label at edit time, and the quantity is
        // passed untrimmed.
        if(!TextUtils.isEmpty(s.toString())){
          listener.onUnitSelected(position,s.toString(),unitText.getText().toString().trim());

        }
      }
    };
    numberEdit.addTextChangedListener(holder.numberWatcher);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder{

    public TextView nameText;
    public LinearLayout container;
    public TextView unitText;
    public ImageView arrowImage;
    public EditText numberEdit;
    private TextWatcher numberWatcher;

    public MyViewHolder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.tv_zuo_chart_scope);
      unitText = itemView.findViewById(R.id.tv_dunwei);
      arrowImage = itemView.findViewById(R.id.iv_jiantou);
      numberEdit = itemView.findViewById(R.id.et_unit_number);
      container = itemView.findViewById(R.id.ll_dunwei_jiantou);
    }
  }

  /**
   * Builds a new popup on every call, with one bold, centred TextView per entry in units, anchored
   * under the tapped container. Picking an entry sets the label, resets the arrow, reports the
   * field's trimmed quantity with the new unit and dismisses; unlike the watcher path, an empty
   * quantity is reported here as "".
   */
  public void showUnitPopup(View container,ImageView arrowImage,TextView unitText,EditText numberEdit,int position){
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(R.layout.dialog_unit_choose, null);
    PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(false);

    LinearLayout linearLayout = view.findViewById(R.id.container);
    for (int i=0;i<units.length;i++){
      TextView textView = new TextView(context);
      textView.setTextColor(Color.parseColor("#333333"));
      textView.setTypeface(null,Typeface.BOLD);
      textView.setText(units[i]);
      textView.setGravity(Gravity.CENTER);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      // Margins are in pixels: 5 at each side, 20 above each entry.
      layoutParams.setMargins(5,20,5,0);
      layoutParams.gravity = Gravity.CENTER;
      textView.setLayoutParams(layoutParams);

      linearLayout.addView(textView);

      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          arrowImage.setImageResource(R.drawable.ic_next_icon);
          unitText.setText(textView.getText().toString());

          listener.onUnitSelected(position,numberEdit.getText().toString().trim(),unitText.getText().toString().trim());
          popupWindow.dismiss();
        }
      });
    }

    view.setFocusable(true);
    view.setFocusableInTouchMode(true);

    popupWindow.showAsDropDown(container, 0, 0);
  }

  public interface OnUnitSelectedListener{
    void onUnitSelected(int position,String num,String unit);
  }

  public static OnUnitSelectedListener getListener(MyFarmServiceTaskChooseMaterialUnitAdapter c){
    return c.listener;
  }

}
