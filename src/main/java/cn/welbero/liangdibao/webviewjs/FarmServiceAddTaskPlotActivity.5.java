package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveShare;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import e.u.a.j.f_2;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The methods here ask for location access and share an item either to a mobile number or as a
 * link.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CHANGE_WIFI_STATE"};
    public DialogHelper confirmDialog;
    public MyFarmChooseAdapter farmChooseAdapter;
    public MMKV kvStore;
    public SlsLogger locationHelper;
    public FarmMapController mapHelper;
    public AMapLocationClient locationClient;
    public ImageView imageView;
    public String plotName;
    public int selectedIndex;
    public RecyclerView recyclerView;
    public TextView tvTitle;
    public String plotIds = "";
    public List<LatLng> latLngList = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public Context context = this;
    public String serviceId = "";
    public String taskId = "";

    // Asks for the location permissions when no location is available yet.
    public void loadPlotData() {
        if (!isLocationReady()) {
            DialogHelper dialogHelper = new DialogHelper(this.context);
            this.confirmDialog = dialogHelper;
            // The helper is kept in confirmDialog so each button listener can reach it through
            // getConfirmDialog. A later call replaces the stored helper.
            View thisDialog = dialogHelper.showConfigurableDialog(2131493712, 17, true, true);
            TextView titleView = (TextView) thisDialog.findViewById(R.id.farm_tvTitle);
            Button negativeBtn = (Button) thisDialog.findViewById(R.id.farm_btnNegative);
            Button positiveBtn = (Button) thisDialog.findViewById(R.id.farm_btnPositive);
            titleView.setText(getString(2131820866));
            ((TextView) thisDialog.findViewById(R.id.farm_message)).setText(getString(2131820930));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }
            });
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                // Both outcomes only dismiss the prompt; nothing here acts on which permissions
                // were granted.
                private void onPermissionGranted(List<String> permissions) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }

                private void onPermissionDenied(List<String> permissions) {
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                }

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The prompt is closed before the request starts. The granted and denied
                    // handlers close it again, so dismissDialog may run on a dialog that is
                    // already closed.
                    if (FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this) != null) {
                        FarmServiceAddTaskPlotActivity.getConfirmDialog(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    }
                    f_2 permissionRequest = e.u.a.b_2.j(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this)).a().a(FarmServiceAddTaskPlotActivity.permissionList());
                    permissionRequest.c(permissions -> onPermissionGranted(permissions));
                    permissionRequest.d(permissions -> onPermissionDenied(permissions));
                    permissionRequest.start();
                }
            });
        }
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void openShare(final String shareString, String shareTitle) {
        View inflate = LayoutInflater.from(this.context).inflate(2131493281, null, false);
        final Dialog shareDialog = new Dialog(this.context);
        shareDialog.setContentView(inflate);
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // setCancelable(false) must come after it. As written, neither Back nor an outside tap
        // closes the dialog; only the close button or a response does.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(false);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 17 is Gravity.CENTER; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        lp.gravity = 17;
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
        shareDialog.show();
        TextView shareTitle1 = (TextView) inflate.findViewById(R.id.tvShareTitle);
        final EditText sharePhone = (EditText) inflate.findViewById(R.id.shareMobile);
        TextView tvShareSubmit = (TextView) inflate.findViewById(R.id.tvShareSubmit);
        TextView tvShareClose = (TextView) inflate.findViewById(R.id.tvShareClose);
        final TextView shareTitle12 = (TextView) inflate.findViewById(R.id.tvShareMessage);
        shareTitle1.setText(shareTitle);
        tvShareSubmit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String phone = sharePhone.getText().toString();
                // A mobile number has 11 digits
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // If no token is stored, an empty one is sent.
                    String urlApiToken = FarmServiceAddTaskPlotActivity.getKvStore(FarmServiceAddTaskPlotActivity.this).decodeString("api_token", "");
                    RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true).create(FarmApi.class).saveOtherShare(urlApiToken, shareString, phone).enqueue(new Callback<ApiSaveOtherShare>() {
                        @Override // retrofit2.Callback
                        public void onResponse(Call<ApiSaveOtherShare> call, Response<ApiSaveOtherShare> response) {
                            // The input dialog closes on every response, including a null body.
                            shareDialog.dismiss();
                            DialogHelper dialog = new DialogHelper(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this));
                            View rootView = dialog.showMessageDialog(2131493298, 2131886873, 17, 2131821097, false);
                            TextView tvOkMsg = (TextView) rootView.findViewById(R.id.tvOkMsg);
                            if (response.body() != null) {
                                // Code 1 means shared, 2 failed, 4 no such share, 5 already
                                // shared, and 6 wrong phone number. Any other code, or a null
                                // body, leaves the layout's default text in tvOkMsg.
                                if (response.body().getCode() == 1) {
                                    tvOkMsg.setText("分享成功!!!");
                                } else if (response.body().getCode() == 2) {
                                    tvOkMsg.setText("分享失败!!!");
                                } else if (response.body().getCode() == 4) {
                                    tvOkMsg.setText("不存在这个分享!!!");
                                } else if (response.body().getCode() == 5) {
                                    tvOkMsg.setText("已分享过!!!");
                                } else if (response.body().getCode() == 6) {
                                    tvOkMsg.setText("分享失败,手机号错误!!!");
                                }
                            }
                            ((TextView) rootView.findViewById(R.id.tvOkTitle)).setVisibility(8);
                            rootView.findViewById(R.id.view).setVisibility(8);
                            TextView tvOkReturn = (TextView) rootView.findViewById(R.id.tvOkReturn);
                            final DialogHelper dialog1 = dialog;
                            tvOkReturn.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View v2) {
                                    dialog1.dismissDialog();
                                }
                            });
                        }

                        // On failure nothing is shown and the input dialog stays open, so the user
                        // can submit again.
                        @Override // retrofit2.Callback
                        public void onFailure(Call<ApiSaveOtherShare> call, Throwable t) {
                        }
                    });
                    // Skips the input error below once a request has been sent.
                    return;
                }
                // Reached for empty input or any length other than 11; only the length is checked.
                // 0 is View.VISIBLE, and the message stays visible on later attempts.
                shareTitle12.setVisibility(0);
                shareTitle12.setText("手机号有误，请重新输入！");
            }
        });
        tvShareClose.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for a share key for shareStr and hands the key, title, data and a link built
     * from it to shareContent.
     */
    public void requestShareLink(String shareStr) {
        String urlApiToken = this.kvStore.decodeString("api_token", "");
        RetrofitFactory.createRetrofit("https://measure.fieldapp.example", false).create(FarmApi.class).saveShare(urlApiToken, shareStr).enqueue(new Callback<ApiSaveShare>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<ApiSaveShare> call, Response<ApiSaveShare> response) {
                // Only code 1 goes on; any other code, a null body or a failed call ends silently.
                if (response.body() != null && response.body().getCode() == 1) {
                    String wxshare = response.body().getData().getShare();
                    // The returned key is appended as it is, so for a key of abc the link ends in
                    // ?share=abc.
                    String shareLink = "https://measure.fieldapp.example/wechat/share?share=" + wxshare;
                    String shareTitle = response.body().getData().getTitle();
                    FarmServiceAddTaskPlotActivity.shareContent(FarmServiceAddTaskPlotActivity.this, wxshare, shareTitle, response.body().getData(), shareLink);
                }
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<ApiSaveShare> call, Throwable t) {
            }
        });
    }
}
