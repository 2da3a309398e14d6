/*
 * Lets the user choose one of six identities and saves the choice on the server and in the MMKV
 * "measurement" store. onCreate reads the stored identity under "identity_v2", shows it, and
 * highlights the first option whose trimmed label equals it. Tapping an option clears all
 * highlights with resetOptionBackgrounds, marks that option and keeps its label in
 * selectedIdentity; the submit button hands that label to switchIdentity. On success the new
 * identity is stored and the app restarts at PersonalInformationMenuNewNewActivity in a fresh
 * task.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiSetIdentity;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdentitySwitchingActivity extends AppCompatActivity implements View.OnClickListener {
    public Activity activity = IdentitySwitchingActivity.this;
    public Context context = this;
    public MMKV kv;

    public ConstraintLayout backLayout;
    public RelativeLayout firstOptionLayout;
    public RelativeLayout secondOptionLayout;
    public RelativeLayout thirdOptionLayout;
    public RelativeLayout fourthOptionLayout;
    public RelativeLayout fifthOptionLayout;
    public RelativeLayout sixthOptionLayout;
    public ImageView firstOptionIcon;
    public ImageView secondOptionIcon;
    public ImageView thirdOptionIcon;
    public ImageView fourthOptionIcon;
    public ImageView fifthOptionIcon;
    public ImageView sixthOptionIcon;
    public TextView firstOptionText;
    public TextView secondOptionText;
    public TextView thirdOptionText;
    public TextView fourthOptionText;
    public TextView fifthOptionText;
    public TextView sixthOptionText;
    public TextView submitButton;
    /**
     * Identity string read from storage. It may contain commas, which the description shows as
     * spaces.
     */
    public String currentIdentity;
    /**
     * Label of the highlighted option, sent on submit. Stays empty if the stored identity matches
     * no label and the user taps no option.
     */
    public String selectedIdentity = "";
    /**
     * Overlay shown while the request runs. Only the failure paths hide it, since success replaces
     * the whole task.
     */
    public ConstraintLayout loadingLayout;
    public String apiToken;

    /**
     * Base address passed to RetrofitFactory for the identity request.
     */
    public String baseUrl = "https://service.example";


    /**
     * Puts all six options back in the unselected look. Each selection path calls it first, so at
     * most one option appears selected at a time.
     */
    public void resetOptionBackgrounds() {
        firstOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        secondOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        thirdOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        fourthOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        fifthOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        sixthOptionLayout.setBackgroundResource(R.drawable.dialog_whiteframe_record_item);
        firstOptionIcon.setImageResource(R.drawable.ic_distance_blue);
        secondOptionIcon.setImageResource(R.drawable.ic_distance_blue);
        thirdOptionIcon.setImageResource(R.drawable.ic_distance_blue);
        fourthOptionIcon.setImageResource(R.drawable.ic_distance_blue);
        fifthOptionIcon.setImageResource(R.drawable.ic_distance_blue);
        sixthOptionIcon.setImageResource(R.drawable.ic_distance_blue);
    }

    /**
     * Sends apiToken and the chosen identity. Unlike an int code, the response code here is
     * compared as the string "1".
     */
    public final void switchIdentity(String identity) {
        loadingLayout.setVisibility(View.VISIBLE);
        FarmApi settingApi = RetrofitFactory.createRetrofit(baseUrl,false).create(FarmApi.class);
        Call<ApiSetIdentity> setIdentityCall = settingApi.setIdentity(apiToken, identity);
        setIdentityCall.enqueue(new Callback<ApiSetIdentity>() {
            @Override
            public void onResponse(Call<ApiSetIdentity> call, Response<ApiSetIdentity> response) {
                if (response.body() != null && response.body().getCode().equals("1")) {

                    Toast.makeText(context, "切换成功", Toast.LENGTH_SHORT).show();
                    // Stored before the restart so that screens started afterwards read the new
                    // identity from the same key that onCreate reads.
                    kv.encode("identity_v2", identity);

                    Intent intent =new Intent(context, PersonalInformationMenuNewNewActivity.class);
                    // NEW_TASK with CLEAR_TASK finishes every activity in the current task, this
                    // one included, so the loading overlay is never hidden on this path and Back
                    // cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // A non-1 code and a network failure both hide the overlay and keep
                    // selectedIdentity, so the user can tap submit again.
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetIdentity> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        StatusBarHelper bar = new StatusBarHelper(activity);
        bar.setWhiteStatusBar();
        setContentView(R.layout.activity_identity_switching);
        // Token and current identity come from the shared "measurement" store; missing keys read
        // as empty strings.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        currentIdentity = kv.decodeString("identity_v2", "");

        TextView textView =  ((TextView)findViewById(R.id.identity_desc_tv));
        // Commas in the stored identity show as spaces, so "A,B" appears as "A B"; the options are
        // still compared against the raw value.
        textView.setText("您当前的身份是“" + currentIdentity.replace(",", " ") + "”");
        backLayout = (ConstraintLayout) findViewById(R.id.identity_back_layout);
        firstOptionLayout = (RelativeLayout) findViewById(R.id.option1_layout);
        secondOptionLayout = (RelativeLayout) findViewById(R.id.option2_layout);
        thirdOptionLayout = (RelativeLayout) findViewById(R.id.option3_layout);
        fourthOptionLayout = (RelativeLayout) findViewById(R.id.option4_layout);
        fifthOptionLayout = (RelativeLayout) findViewById(R.id.option5_layout);
        sixthOptionLayout = (RelativeLayout) findViewById(R.id.option6_layout);
        firstOptionIcon = (ImageView) findViewById(R.id.option1_iv);
        secondOptionIcon = (ImageView) findViewById(R.id.option2_iv);
        thirdOptionIcon = (ImageView) findViewById(R.id.option3_iv);
        fourthOptionIcon = (ImageView) findViewById(R.id.option4_iv);
        fifthOptionIcon = (ImageView) findViewById(R.id.option5_iv);
        sixthOptionIcon = (ImageView) findViewById(R.id.option6_iv);
        firstOptionText = (TextView) findViewById(R.id.option1_tv);
        secondOptionText = (TextView) findViewById(R.id.option2_tv);
        thirdOptionText = (TextView) findViewById(R.id.option3_tv);
        fourthOptionText = (TextView) findViewById(R.id.option4_tv);
        fifthOptionText = (TextView) findViewById(R.id.option5_tv);
        sixthOptionText = (TextView) findViewById(R.id.option6_tv);
        submitButton = (TextView) findViewById(R.id.identity_submit_btn);
        backLayout.setOnClickListener(this);
        firstOptionLayout.setOnClickListener(this);
        secondOptionLayout.setOnClickListener(this);
        thirdOptionLayout.setOnClickListener(this);
        fourthOptionLayout.setOnClickListener(this);
        fifthOptionLayout.setOnClickListener(this);
        sixthOptionLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadingLayout = (ConstraintLayout) findViewById(R.id.loading_layout);

        // Start with every option unselected, then highlight at most one match. The chain stops at
        // the first label equal to the stored identity and checks the sixth option before the
        // fifth.
        resetOptionBackgrounds();
        if (firstOptionText.getText().toString().trim().equals(currentIdentity)) {
            firstOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            firstOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = firstOptionText.getText().toString().trim();
        }else if (secondOptionText.getText().toString().trim().equals(currentIdentity)){
            secondOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            secondOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = secondOptionText.getText().toString().trim();
        }else if (thirdOptionText.getText().toString().trim().equals(currentIdentity)) {
            thirdOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            thirdOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = thirdOptionText.getText().toString().trim();
        }else if (fourthOptionText.getText().toString().trim().equals(currentIdentity)) {
            fourthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            fourthOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = fourthOptionText.getText().toString().trim();
        }else if (sixthOptionText.getText().toString().trim().equals(currentIdentity)) {
            sixthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            sixthOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = sixthOptionText.getText().toString().trim();
        }else if (fifthOptionText.getText().toString().trim().equals(currentIdentity)) {
            fifthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
            fifthOptionIcon.setImageResource(R.drawable.shape_blue);
            selectedIdentity = fifthOptionText.getText().toString().trim();
        }
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.identity_back_layout:
                // Back only finishes; no identity change is sent.
                finish();
                break;
            // Every option case follows the same three steps: clear all highlights, highlight this
            // option, and take its trimmed label as selectedIdentity.
            case R.id.option1_layout:
                resetOptionBackgrounds();
                firstOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                firstOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = firstOptionText.getText().toString().trim();
                break;
            case R.id.option2_layout:
                resetOptionBackgrounds();
                secondOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                secondOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = secondOptionText.getText().toString().trim();
                break;
            case R.id.option3_layout:
                resetOptionBackgrounds();
                thirdOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                thirdOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = thirdOptionText.getText().toString().trim();
                break;
            case R.id.option4_layout:
                resetOptionBackgrounds();
                fourthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                fourthOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = fourthOptionText.getText().toString().trim();
                break;
            case R.id.option5_layout:
                resetOptionBackgrounds();
                fifthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                fifthOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = fifthOptionText.getText().toString().trim();
                break;
            case R.id.option6_layout:
                resetOptionBackgrounds();
                sixthOptionLayout.setBackgroundResource(R.drawable.bg_blue_small_radius);
                sixthOptionIcon.setImageResource(R.drawable.shape_blue);
                selectedIdentity = sixthOptionText.getText().toString().trim();
                break;
            case R.id.identity_submit_btn:
                // Sends whatever selectedIdentity holds, which is the identity already stored if
                // the user changed nothing.
                switchIdentity(selectedIdentity);
                break;
            default:
                break;
        }
    }
}
