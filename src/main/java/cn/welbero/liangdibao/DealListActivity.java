/*
 * Shows the user's deal records in a vertical list, fetched with a token read from MMKV each time
 * the screen resumes. Tapping an item opens a details screen chosen by the deal's mode, and the
 * receive action opens a dialog whose QR image is fetched from the server and loaded through Glide
 * with retries. The edit button switches the adapter into selection mode; leaving that mode asks
 * for confirmation, then sends one delete request per selected id and reloads the list once every
 * request has succeeded. The header back button and the hardware back key both go through one
 * routine that picks a destination from the launching intent's extras.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DealListAdapter;
import cn.welbero.liangdibao.util.ApiGetDealList;
import cn.welbero.liangdibao.util.ApiGetQRCode;
import cn.welbero.liangdibao.util.ApiSetDealDel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DealListActivity extends AppCompatActivity {
    private ConstraintLayout loadingLayout;
    private RecyclerView recyclerView;
    private TextView editButton;
    private List<ApiGetDealList.DataBean> dataList = new ArrayList<>();
    private DealListAdapter adapter;
    private ConstraintLayout backButton;
    /**
     * Base address for every API call and the prefix joined to the image path returned by the QR
     * endpoint.
     */
    private String baseUrl = "https://service.example";
    /**
     * Shared by every QR image load in this activity, so the three-retry limit counts failures
     * across all dialogs, not per image.
     */
    private int retryCount = 0;
    private MMKV mmkv;
    private String token;
    private Context context=DealListActivity.this;
    private Activity activity=DealListActivity.this;
    /**
     * Picks the exit route from the launching intent: a non-null "class_dikuai" extra opens
     * MyFarmActivity, a "jump" extra equal to "jump" opens HomeMenuActivity, and otherwise result
     * code 33 is set with the incoming intent for the caller.
     */
    private void goBack() {
        Intent intent = getIntent();
        if(intent.getStringExtra("class_dikuai")!=null){
        Intent intent1 = new Intent(context, MyFarmActivity.class);
        intent1.putExtra("shenfenpanduan", true);
        overridePendingTransition(0,0);
        startActivity(intent1);
        finish();
        }else if(intent.getStringExtra("jump")!=null && intent.getStringExtra("jump").equals("jump")){
            startActivity(new Intent(this, HomeMenuActivity.class));
        }else {
            setResult(33, intent);
        }
        finish();
    }


    /**
     * Handles the QR-code API reply for one deal and keeps the deal id and target view so a failed
     * image load can request the same QR code again.
     */
    private class QrCodeLoadCallback implements Callback<ApiGetQRCode> {

        private final String dealId;
        private final ImageView imageView;
        private final DealListActivity activity; // 持有Activity引用（谨慎使用）

        public QrCodeLoadCallback(DealListActivity activity, String dealId, ImageView imageView) {
            this.activity = activity;
            this.dealId = dealId;
            this.imageView = imageView;
        }

        @Override
        public void onResponse(Call<ApiGetQRCode> call, Response<ApiGetQRCode> response) {
            // Only a body with code 1 triggers an image load; any other reply, and a network
            // failure in onFailure, leaves the view unchanged.
            if (response.body() != null && response.body().getCode() == 1) {
                Glide.with(activity)
                        .load(baseUrl + response.body().getData().getImage())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .placeholder(R.mipmap.pic_error)
                        .error(R.mipmap.pic_error)
                        .fallback(R.mipmap.pic_error)
                        .listener(new ImageLoadListener(this))
                        .into(imageView);
            }
        }

        @Override
        public void onFailure(Call<ApiGetQRCode> call, Throwable t) {
        }

    }

    /**
     * Glide listener that turns image load failures into fresh QR API requests until the shared
     * retry counter reaches 3.
     */
    private class ImageLoadListener implements RequestListener<Drawable> {
        private final QrCodeLoadCallback callback;

        public ImageLoadListener(QrCodeLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
            // 重试逻辑，最多重试3次
            if (retryCount == 3) {
                // Returning false lets Glide handle the failure itself, so the error drawable is
                // shown once the retry limit is hit.
                return false;
            }
            retryCount++;
            callback.activity.loadQrCode(callback.dealId, callback.imageView);
            // Returning true marks the failure as handled, so Glide does not apply the error
            // drawable while a new request is in flight. For example, on the first failure
            // retryCount goes from 0 to 1 and loadQrCode runs again.
            return true;
        }
        @Override
        public boolean onResourceReady(Drawable resource,
                                       Object model,
                                       Target<Drawable> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {

            return false;
        }
    }
    /**
     * Number of delete requests started by the latest confirmation; deleteDeal compares it with
     * deletedCount to know when to reload.
     */
    private int pendingDeleteCount;

    /**
     * Confirmation dialog for deleting the adapter's selected records, shown when the user leaves
     * edit mode.
     */
    public void showDeleteConfirm() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialog = dialogHelper.showMessageDialog(
                R.layout.layout_delete_message_hint,
                R.style.CommonDialogStyle,
                Gravity.CENTER,
                R.string.dialog_prompt,
                false);

        ((TextView) dialog.findViewById(R.id.delete_hint_tv_content)).setText("是否确认删除");
        TextView btnCancel = dialog.findViewById(R.id.delete_hint_tv_cancel);
        dialog.findViewById(R.id.btn_neutral);
        TextView btnConfirm = dialog.findViewById(R.id.delete_hint_tv_sure);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot start a duplicate batch of deletes; it
                // is re-enabled only when nothing is selected.
                btnConfirm.setClickable(false);
                List<String> selectedIds = adapter.getSelectedIds();
              pendingDeleteCount=selectedIds.size();
                if (pendingDeleteCount>0) {
                    dialogHelper.dismissDialog();
                    // Each id gets its own asynchronous request, so replies may arrive in any
                    // order and only their count matters.
                    for(int i=0;i<selectedIds.size();i++){
                        deleteDeal(selectedIds.get(i));
                    }
                } else {
                    btnConfirm.setClickable(true);
                    Toast.makeText(DealListActivity.this, "请选择要删除的记录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // Cancelling clears every checkbox and drops edit mode, so the next edit tap
                // starts from an empty selection.
                adapter.setAllChecked(false);
                adapter.setEditMode(false);
            }
        });
    }

    /**
     * Successful deletes in the current batch, reset to 0 on each edit-button tap before a new
     * batch can start.
     */
    private int deletedCount = 0;

    /**
     * True while the list is in plain browsing mode; the edit button flips it on each tap.
     */
    private boolean normalMode=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_list);
        new StatusBarHelper(this).setWhiteStatusBar();
        mmkv= MMKV.mmkvWithID("measurement");
        // An empty string is used when no token is stored, and it is still sent with every
        // request.
        token=mmkv.decodeString("api_token","");
        // Views must be looked up before listeners and the layout manager are attached to them;
        // the list itself loads in onResume.
        findViews();
        initListeners();
        setupRecyclerView();
        ActivityReporter.reportActivity(activity);
    }

    private void findViews() {
        loadingLayout = findViewById(R.id.deal_list_c_load);
        editButton = findViewById(R.id.deal_list_tv_edit);
        backButton = findViewById(R.id.deal_list_c_back);
        recyclerView = findViewById(R.id.deal_list_rv);
    }

    private void initListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataList is only filled by the same successful response that creates the
                // adapter, so a non-empty list also means adapter is set here.
                if (dataList.size() != 0) {
                    deletedCount = 0;
                    if (normalMode) {
                        adapter.setEditMode(true);
                        normalMode = false;
                    } else if (!normalMode){
                        adapter.setEditMode(false);
                        normalMode=true;
                        showDeleteConfirm();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(DealListActivity.this, "你还没有交易记录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Reloads the whole list, replacing dataList and creating a fresh adapter and item listener on
     * each successful reply. Because onResume calls it, returning from a details screen also
     * refreshes the list.
     */
    private void getDealList() {
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class).getDealList(token).enqueue(new Callback<ApiGetDealList>() {
            @Override
            public void onResponse(Call<ApiGetDealList> call, Response<ApiGetDealList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    dataList.clear();
                    // The server data is copied item by item into the list the adapter is given,
                    // so the adapter and the click handlers read the same list.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        dataList.add(response.body().getData().get(i));
                    }
                    adapter = new DealListAdapter(DealListActivity.this, dataList);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new DealListAdapter.DealItemListener() {
                        @Override
                        public void getItem(int position) {
                            // The mode picks the destination: 1 opens the plot details with the
                            // whole record serialized as well, 2, 3 and 5 open the same screen
                            // with only the id, 4 opens the transaction screen, and any other mode
                            // does nothing.
                            int mode = dataList.get(position).getMode();
                            //按交易类型打开对应页面
                            if (mode == 1) {
                                Intent intent = new Intent(DealListActivity.this, DealPlotDetailsActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                intent.putExtra("data", (Serializable) dataList.get(position));
                                startActivity(intent);
                            }
                            if (mode == 2 || mode ==3|| mode == 5) {
                                Intent intent = new Intent(DealListActivity.this, DealPlotDetailsActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            }
                            if (mode == 4) {
                                Intent intent = new Intent(DealListActivity.this, DealTransactionActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onReceive(int position) {
                            DialogHelper dialogHelper = new DialogHelper(DealListActivity.this);
                            View dialog = dialogHelper.showMessageDialog(
                                    R.layout.layout_show_receive2_message,
                                    R.style.CommonDialogStyle,
                                    Gravity.BOTTOM,
                                    R.string.dialog_no_text,
                                    false);

                            dialog.findViewById(R.id.show_receive2_message_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogHelper.dismissDialog();
                                }
                            });
                            ImageView imageView = dialog.findViewById(R.id.show_receive2_message_iv);
                            loadQrCode(dataList.get(position).getId(), imageView);
                        }
                    });
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiGetDealList> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new Retrofit client per call and hands the reply to a QrCodeLoadCallback bound to
     * this deal and view, which is also the path used for retries.
     */
    private void loadQrCode(String id, ImageView imageView) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        retrofit.create(FarmApi.class)
                .getQrCode(token, id)
                .enqueue(new QrCodeLoadCallback(this, id, imageView));
    }

    /**
     * 删除交易记录
     */
    private void deleteDeal(String id) {
        // The loading layer stays visible until the last delete succeeds and the reload finishes,
        // or until any delete fails or is rejected.
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitFactory.createRetrofit("https://service.example",false).create(FarmApi.class).deleteDeal(token, id).enqueue(new Callback<ApiSetDealDel>() {
            @Override
            public void onResponse(Call<ApiSetDealDel> call, Response<ApiSetDealDel> response) {
                if (response.body() != null && response.body().getCode() == 1) {

                    deletedCount++;
                    // The list reloads only when the success count reaches the batch size; with 3
                    // ids selected, the third successful reply triggers getDealList, whatever
                    // order the replies come in.
                    if(pendingDeleteCount==deletedCount){
                        getDealList();
                    }
                } else {
                    // A rejected delete is not counted, so a batch containing it does not reach
                    // the reload step.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiSetDealDel> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, keeping the list current after
        // edits made elsewhere.
        getDealList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it takes the same route as the header back button
        // instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
