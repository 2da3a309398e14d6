/*
 * Lists the user's devices with name, SN and address labels, and forwards select, unselect and
 * detail taps to the listener set through setListener. Whether a row counts as selected comes from
 * each device's is_select field, not from state in the adapter. A change only appears after the
 * caller updates the data and notifies the adapter.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.util.Log;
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

public class MyDeviceNewAdapter extends RecyclerView.Adapter<MyDeviceNewAdapter.MyDeviceNewViewHoulder> {
  public List<ApiGetUserDeviceList.DataBean> devices;
  public Context context;
  public DeviceActionListener listener;

  public MyDeviceNewAdapter(Context context, List<ApiGetUserDeviceList.DataBean> devices) {
    this.context = context;
    this.devices = devices;
  }

  @NonNull
  @Override
  public MyDeviceNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.my_device_new_item, parent, false);
    return new MyDeviceNewViewHoulder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyDeviceNewViewHoulder holder, int position) {
    holder.nameText.setText("名称：" + devices.get(position).getName());
    // Logs each device's type at error level on every bind.
    Log.e("device,type", devices.get(position).getType());
    holder.snText.setText("SN：" + devices.get(position).getSn());
    holder.addressText.setText("地址：" + devices.get(position).getMac());

    // Only "2" marks a device as selected, which shows the icon and hides the select button. Any
    // other value does the opposite.
    if (devices.get(position).getIs_select().equals("2")) {
      holder.icon.setVisibility(View.VISIBLE);
      holder.selectButton.setVisibility(View.GONE);
    } else {
      holder.icon.setVisibility(View.GONE);
      holder.selectButton.setVisibility(View.VISIBLE);
    }
    // The unselect and detail buttons get handlers on every row whatever the selection state; only
    // the icon and the select button toggle.
    holder.unselectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onUnselect(position);
      }
    });
    holder.detailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onDetail(position);
      }
    });
    holder.selectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onSelect(position);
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
    public TextView unselectButton;
    public TextView selectButton;
    public TextView detailButton;

    public MyDeviceNewViewHoulder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.device_name_text);
      snText = itemView.findViewById(R.id.sn_text);
      addressText = itemView.findViewById(R.id.address_text);
      icon = itemView.findViewById(R.id.device_icon);
      unselectButton = itemView.findViewById(R.id.unselect_button);
      selectButton = itemView.findViewById(R.id.device_select_button);
      detailButton = itemView.findViewById(R.id.detail_button);
    }
  }

  public void setListener(DeviceActionListener listener) {
    this.listener = listener;
  }

  /**
   * Positions passed here are the ones captured at bind time and index into devices.
   */
  public interface DeviceActionListener {
    void onSelect(int position);

    void onUnselect(int position);

    void onDetail(int position);
  }
}
