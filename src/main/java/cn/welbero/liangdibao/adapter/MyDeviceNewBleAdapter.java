/*
 * Lists devices from my_device_new_item rows with name, SN and address labels and a single delete
 * action, keeping the device icon hidden. The class has no constructor, so the caller must assign
 * devices, context and listener before the list is shown. A delete tap passes the row position to
 * the listener.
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

public class MyDeviceNewBleAdapter extends RecyclerView.Adapter<MyDeviceNewBleAdapter.MyDeviceNewViewHoulder> {
  public List<ApiGetUserDeviceList.DataBean> devices;
  public Context context;
  public ItemActionListener listener;

  @NonNull
  @Override
  public MyDeviceNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.my_device_new_item, parent, false);
    return new MyDeviceNewViewHoulder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyDeviceNewViewHoulder holder, int position) {
    holder.nameText.setText("名称：" + devices.get(position).getName());
    holder.snText.setText("SN：" + devices.get(position).getSn());
    holder.addressText.setText("地址：" + devices.get(position).getMac());

    // Hidden on every bind, because this list has no selection state.
    holder.icon.setVisibility(View.GONE);

    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports the position captured when this row was bound.
        listener.onDelete(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return devices.size();
  }

  public class MyDeviceNewViewHoulder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView snText;
    public TextView addressText;
    public ImageView icon;
    public TextView deleteButton;

    public MyDeviceNewViewHoulder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.device_name_text);
      snText = itemView.findViewById(R.id.sn_text);
      addressText = itemView.findViewById(R.id.address_text);
      icon = itemView.findViewById(R.id.device_icon);
      // The delete action uses the layout's unselect_button view, since this adapter shares its
      // row layout with the selectable device list.
      deleteButton = itemView.findViewById(R.id.unselect_button);
    }
  }

  public interface ItemActionListener{
    void onDelete(int position);
  }
}
