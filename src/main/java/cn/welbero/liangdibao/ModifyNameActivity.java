/*
 * Lets the user edit their nickname, prefilled from the "name" key in the "measurement" MMKV
 * store, while a counter shows the length against a limit of 10. Submitting sends the text and the
 * stored api_token through FarmApi.setUserName. Only a reply with code 1 saves the new name
 * locally and closes the screen; any other reply shows a failure toast.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetName;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ModifyNameActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public EditText nameEdit;
    public TextView submitView, countView;
    public MMKV storage;
    public static String defaultServerUrl = "https://api.example";
    public String serverUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name_layout);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        storage = MMKV.mmkvWithID("measurement");
        serverUrl = defaultServerUrl;

        ConstraintLayout btnRoot = findViewById(R.id.head_root_layout);
        btnRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nameEdit = findViewById(R.id.feedback_nickname_edit);
        String name = storage.decodeString("name", "");
        nameEdit.setText(name);
        // Places the cursor after the prefilled name so that typing appends to it.
        nameEdit.setSelection(name.length());
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // The watcher is attached after setText, so the prefill does not trigger it. countView is
        // assigned below, before any user edit can fire the watcher.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lengths 0 to 10 update the counter, so 7 characters shows "7/10". Above 10 only
                // the toast appears and the counter keeps its last value; this check does not
                // block the input.
                if (editable.toString().length() >= 0 && editable.toString().length() <= 10) {
                    countView.setText(editable.toString().length() + "/10");
                } else if (editable.toString().length() >= 10) {
                    Toast.makeText(ModifyNameActivity.this, "最多只能输入10个汉字",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        countView = findViewById(R.id.feedback_count_view);
        // Shows the prefilled name's length, for example "3/10" for a three-character name.
        countView.setText(nameEdit.getText().toString().length() + "/10");

        submitView = findViewById(R.id.submit_view);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitName();
            }
        });

        ActivityReporter.reportActivity(activity);
    }

    public void submitName() {
        // Builds a new Retrofit client on each submit, against the serverUrl that onCreate sets to
        // the default.
        Retrofit retrofit = RetrofitFactory.createRetrofit(serverUrl, true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetName> call = farmApi.setUserName(nameEdit.getText().toString(), storage.decodeString("api_token", ""));
        call.enqueue(new Callback<ApiGetName>() {
            @Override
            public void onResponse(Call<ApiGetName> call, Response<ApiGetName> response) {
                // A null body falls into the same failure toast as a code other than 1.
                if (response.body() != null && response.body().getCode() == 1) {
                    // The name is stored only after the server accepts it, so local storage keeps
                    // the old name when the update fails.
                    storage.encode("name", nameEdit.getText().toString());
                    finish();
                } else {
                    Toast.makeText(ModifyNameActivity.this, "昵称更改失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiGetName> call, Throwable t) {

            }
        });
    }
}
