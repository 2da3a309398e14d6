/*
 * Lists the user's devices with single selection, kept in selectionMap and keyed by row position.
 * The class has no constructor, so the caller must assign devices, context, listener and
 * selectionMap before the list is displayed. The selected row shows the icon plus edit and delete
 * buttons; every other row shows only the select button. A select tap notifies the listener,
 * rewrites the map so only that position is true, and redraws every row.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetUserDeviceList;

import java.util.List;
import java.util.Map;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.MyDeviceViewHoulder> {
  public List<ApiGetUserDeviceList.DataBean> devices;
  public Context context;
  public DeviceActionListener listener;
  public Map<Integer, Boolean> selectionMap;

  @NonNull
  @Override
  public MyDeviceViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.my_device_item, parent, false);
    return new MyDeviceViewHoulder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyDeviceViewHoulder holder, int position) {
    holder.nameText.setText(devices.get(position).getName());
    holder.macText.setText(devices.get(position).getMac());
    // Appends "(type,sn)" only when both fields are non-empty. A name "Meter" with type "A1" and
    // sn "123" becomes "Meter(A1,123)".
    if(!devices.get(position).getType().equals("") && !devices.get(position).getSn().equals("")){
      holder.nameText.setText(devices.get(position).getName()+"("+devices.get(position).getType()+","+devices.get(position).getSn()+")");
    }
    //判断是否选中
    if (selectionMap.get(position)) {
      //是选中的那一项
      holder.icon.setVisibility(View.VISIBLE);
      holder.selectButton.setVisibility(View.GONE);

      holder.editButton.setVisibility(View.VISIBLE);
      holder.deleteButton.setVisibility(View.VISIBLE);
    } else {
      //不是选中的那一项
      holder.icon.setVisibility(View.GONE);
      holder.selectButton.setVisibility(View.VISIBLE);

      holder.editButton.setVisibility(View.GONE);
      holder.deleteButton.setVisibility(View.GONE);
    }

    holder.selectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs before the map changes, so it still sees the old selection there.
        listener.getItem(position);
        // Writes an entry for every index from 0 to size-1. After the first tap the map covers all
        // current positions.
        for (int i = 0; i < devices.size(); i++) {
          if (i == position) {
            selectionMap.put(position, true);
          } else {
            selectionMap.put(i, false);
          }
        }
        // Redraws the whole list because the previously selected row must also switch back.
        notifyDataSetChanged();
      }
    });

    holder.editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onEdit(position);
      }
    });

    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onDelete(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return devices.size();
  }

  public class MyDeviceViewHoulder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView macText;
    public ImageView icon;
    public TextView selectButton;
    public TextView editButton;
    public TextView deleteButton;

    public MyDeviceViewHoulder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.name_text);
      macText = itemView.findViewById(R.id.mac_text);
      icon = itemView.findViewById(R.id.icon);
      selectButton = itemView.findViewById(R.id.select_button);
      editButton = itemView.findViewById(R.id.edit_button);
      deleteButton = itemView.findViewById(R.id.delete_button);
    }
  }

  /**
   * The caller implements this to act on edit, delete and select taps; each receives the row
   * position from bind time.
   */
  public interface DeviceActionListener{
    void onEdit(int position);
    void onDelete(int position);
    void getItem(int position);
  }
}
