/*
 * Screen that records bookkeeping entries, either expenses or a single income, with an optional
 * remark and photos attached to each category through a dialog. The expense tab offers six fixed
 * categories and one custom category; the income tab offers one custom income entry. Per-category
 * state lives in maps keyed by the category's string resource id, and resetState seeds those maps
 * whenever a tab is chosen. On submit, each filled category is checked: one without photos is
 * saved at once through RecordSubmitter, and one with photos first uploads every photo and is
 * saved only after its last upload succeeds, with the returned paths joined. Photos picked in the
 * gallery, taken with the camera or edited in ImageEnlargeActivity return through onActivityResult
 * and are filed under currentFieldId, the category whose dialog was opened last.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.Income;
import cn.welbero.liangdibao.util.Pay;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DateSelector;
import app.ui.DialogHelper;
import app.ui.RecordSubmitter;
import app.ui.StatusBarHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own click listener, and onClick dispatches on the clicked view's id. Most
 * fields are public and shared between the dialog, the text watchers and the upload callbacks, so
 * their values at any moment depend on which category was opened or submitted last.
 */
public class AccountBookAddActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * uploadLayout belongs to the most recently opened amount dialog and is shown by uploadPhoto
     * while sending. bottomBar is shown once a submit has started at least one save.
     */
    public ConstraintLayout uploadLayout,bottomBar;
    /**
     * Performs the actual saves and is told how many records a submit started. It is created in
     * onCreate before init runs.
     */
    public RecordSubmitter submitHelper;
    /**
     * Recreated on each showAmountDialog call. Its gallery and camera launches come back through
     * onActivityResult.
     */
    public PhotoPickerHelper counterDialog;
    public TextView submitButton,incomeTab,expenseTab;
    public View incomeIndicator,expenseIndicator;
    public LinearLayout expenseLayout,incomeLayout,dateRow;
    public ImageView tertiaryIcon,quaternaryIcon,quinaryIcon,senaryIcon,
            secondaryIcon,customIcon,primaryIcon,incomeIcon;
    public EditText secondaryAmountEdit,tertiaryAmountEdit,quaternaryAmountEdit,senaryAmountEdit,
            quinaryAmountEdit,customAmountEdit,primaryAmountEdit,incomeAmountEdit;
    public ParcelsEditingAdapter parcelsAdapter;
    public RecyclerView photoRecycler;
    /**
     * Working list for onActivityResult. After each result it is the list stored in PhotosMap for
     * currentFieldId.
     */
    public ArrayList<String> selectedPhotos;
    /**
     * Selects the active tab. updateTabs, updateIcons, the submit branch in onClick and the upload
     * callback all read it, so it must be set before those run.
     */
    public boolean isExpense = true;
    public Activity activity = this;
    /**
     * photoUrlsA to photoUrlsG collect the server image paths for expense1 to expense6 and then
     * custom, in that order, and incomePhotoUrls does the same for income. Each string carries a
     * leading comma while uploads are running, and uploadPhoto strips it before saving. todayDate
     * is set once in onCreate in yyyy-MM-dd form.
     */
    public String apiToken,photoUrlsA="",photoUrlsB="",photoUrlsC="",photoUrlsD="",photoUrlsE="",photoUrlsF="",
            photoUrlsG="",todayDate,incomePhotoUrls="";
    public Context context = this;
    /**
     * Opened in onCreate with the id measurement. It is read only for the api_token sent with
     * every save and upload.
     */
    public MMKV mmkvStore;
    public String serverUrl = "https://measure.example";
    public TextView dateText,incomeDateText;
    public EditText customTitleEdit,incomeTitleEdit;
    /**
     * Trimmed amount text per category id, or "0" when the field is blank. It is written by
     * watchAmount and seeded by resetState.
     */
    public Map<Integer,String> fieldMap = new HashMap<>();
    /**
     * Remark per category id. resetState seeds an empty string, and the dialog's confirm button
     * overwrites it.
     */
    public Map<Integer,String> remarkMap = new HashMap<>();
    /**
     * Local photo paths per category id. resetState gives each active id its own empty list, so
     * the size() calls made during a submit find a list for every category of the current tab.
     */
    public Map<Integer,ArrayList<String>> PhotosMap = new HashMap<>();
    /**
     * Most photos the picker may add in one go. It starts at 9, and showPhotos lowers it to 9
     * minus the photos already attached.
     */
    public int maxChoose=9;
    /**
     * Per-category counts of successful uploads, compared with the photo total in uploadPhoto. A
     * count is set to 0 before that category's uploads start and again after its record is saved.
     */
    public int uploadedA = 0,uploadedB=0,uploadedC=0,uploadedD=0,uploadedE=0,uploadedF=0,uploadedG=0,
            uploadedIncome=0;
    /**
     * Category ids of the active tab. resetState walks this list to seed the three maps.
     */
    public List<Integer> fieldIds = new ArrayList<>();
    public String previousText;
    public String dialogTitle;
    /**
     * Serves as the request code when ImageEnlargeActivity is opened, and also as the result code
     * that onActivityResult expects back from it.
     */
    public int requestCode = 10;
    /**
     * Appended to the category label, or to the typed title, in the toast for an amount that is
     * out of range.
     */
    public String invalidAmountMessage = "请输入正确的金额";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_press);
        // Applies the white status bar style before anything else is drawn.
        new StatusBarHelper(activity).setWhiteStatusBar();
        mmkvStore = MMKV.mmkvWithID("measurement");
        apiToken = mmkvStore.decodeString("api_token","");
        submitHelper = new RecordSubmitter(context,activity);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The formatted date is shown in both date rows by the reset methods. It is sent with each
        // record unless the user picks another date.
        todayDate = dateFormat.format(c.getTime());
        // init must run first, because resetExpenseCategories writes into dateText and updateTabs
        // changes the tab views, and init looks up all of them. The screen opens on the expense
        // tab because isExpense starts true.
        init();
        resetExpenseCategories();
        updateTabs();
        // Reports that this activity was opened, once the screen is fully set up.
        ActivityReporter.reportActivity(activity);
    }

    // --- View ---

    public final void init(){
        // Looks up every view and makes this activity the click listener. Each amount field gets a
        // watchAmount listener keyed by its category's string id, and after that a watchDecimal
        // listener that limits the text to one decimal point.
        ConstraintLayout expenseTabLayout = findViewById(R.id.expense_layout);
        ConstraintLayout incomeTabLayout = findViewById(R.id.income_layout);
        ConstraintLayout backLayout = findViewById(R.id.back_layout);
        expenseTabLayout.setOnClickListener(this);
        incomeTabLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottomBar);
        submitButton = findViewById(R.id.submit_button);
        senaryAmountEdit = findViewById(R.id.expense6_amount);
        watchAmount(senaryAmountEdit,R.string.expense6);senaryIcon = findViewById(R.id.expense6_icon);
        quinaryAmountEdit = findViewById(R.id.expense5_amount);
        watchAmount(quinaryAmountEdit,R.string.expense5);quinaryIcon = findViewById(R.id.expense5_icon);
        quaternaryAmountEdit = findViewById(R.id.expense4_amount);
        watchAmount(quaternaryAmountEdit,R.string.expense4);quaternaryIcon = findViewById(R.id.expense4_icon);
        tertiaryAmountEdit = findViewById(R.id.expense3_amount);
        watchAmount(tertiaryAmountEdit,R.string.expense3);tertiaryIcon = findViewById(R.id.expense3_icon);
        secondaryAmountEdit = findViewById(R.id.expense2_amount);
        watchAmount(secondaryAmountEdit,R.string.expense2);secondaryIcon = findViewById(R.id.expense2_icon);
        primaryAmountEdit = findViewById(R.id.expense1_amount);
        watchAmount(primaryAmountEdit,R.string.expense1);primaryIcon = findViewById(R.id.expense1_icon);
        customAmountEdit = findViewById(R.id.expense_custom_amount);
        watchAmount(customAmountEdit,R.string.custom);customTitleEdit = findViewById(R.id.expense_custom_title);
        customIcon = findViewById(R.id.expense_custom_icon);
        dateRow = findViewById(R.id.date_row);dateText = findViewById(R.id.expense_date);
        // Both the amount fields and the icons are registered, but onClick has cases only for the
        // icons. A tap on an amount field therefore only resets sourceMode.
        submitButton.setOnClickListener(this);dateRow.setOnClickListener(this);
        senaryAmountEdit.setOnClickListener(this);senaryIcon.setOnClickListener(this);
        quinaryAmountEdit.setOnClickListener(this);quinaryIcon.setOnClickListener(this);
        quaternaryAmountEdit.setOnClickListener(this);quaternaryIcon.setOnClickListener(this);
        tertiaryAmountEdit.setOnClickListener(this);tertiaryIcon.setOnClickListener(this);
        secondaryAmountEdit.setOnClickListener(this);secondaryIcon.setOnClickListener(this);

        primaryAmountEdit.setOnClickListener(this);primaryIcon.setOnClickListener(this);
        customAmountEdit.setOnClickListener(this);customIcon.setOnClickListener(this);

        expenseTab = findViewById(R.id.expenses_tab);
        expenseIndicator = findViewById(R.id.expense_indicator);
        expenseLayout = findViewById(R.id.expenses_layout);
        incomeLayout = findViewById(R.id.incomes_layout);
        incomeTab = findViewById(R.id.income_tab);
        incomeIndicator = findViewById(R.id.income_indicator);
        incomeTitleEdit = findViewById(R.id.income_source);
        incomeAmountEdit = findViewById(R.id.income_amount);
        // The income amount is keyed by custom_income, which is the only id seeded for the income
        // tab.
        watchAmount(incomeAmountEdit,R.string.custom_income);
        incomeIcon = findViewById(R.id.income_icon);
        incomeIcon.setOnClickListener(this);
        LinearLayout incomeDateRow = findViewById(R.id.date_row2);
        incomeDateRow.setOnClickListener(this);
        incomeDateText = findViewById(R.id.income_date);
        watchDecimal(primaryAmountEdit);
        watchDecimal(primaryAmountEdit);
        watchDecimal(secondaryAmountEdit);
        watchDecimal(tertiaryAmountEdit);
        watchDecimal(quaternaryAmountEdit);
        watchDecimal(quinaryAmountEdit);
        watchDecimal(senaryAmountEdit);
        watchDecimal(customAmountEdit);
        watchDecimal(incomeAmountEdit);
    }

    /**
     * Tells showAmountDialog where to take its title from: 0 uses the category's string resource,
     * 1 uses the custom expense title field, and 2 uses the income title field.
     */
    public int sourceMode = 0;
    public void onClick(View v) {
        // Reset on every click, so only the custom and income icon cases, which set it right
        // before opening the dialog, use a typed title.
        sourceMode=0;
        switch (v.getId()){
            case R.id.back_layout:
                // Back goes to HomeMenuActivity when the launching intent carries the extra jump
                // with the value "jump". Otherwise, including when the extra is missing, it goes
                // to AccountBookListMenuActivity. This screen then finishes. onKeyDown repeats the
                // same routing for the hardware back key.
                Intent intent = getIntent();
                Intent jumpIntent;
                String jumpComeString = intent.getStringExtra("jump");
                if (jumpComeString!=null){
                    if (jumpComeString.equals("jump")){
                        jumpIntent = new Intent(context,HomeMenuActivity.class);
                    }else {
                        jumpIntent = new Intent(context, AccountBookListMenuActivity.class);
                    }
                }else{
                    jumpIntent = new Intent(context, AccountBookListMenuActivity.class);
                }
                // Asks for no transition animation for the switch.
                overridePendingTransition(0,0);
                startActivity(jumpIntent);
                finish();
                break;
            case R.id.expense_layout://支出
                // Switching to the expense tab clears every remark, photo list and stored amount
                // of both tabs. It then reseeds the seven expense ids and puts today's date back
                // in the expense date row.
                resetExpenseCategories();
                isExpense = true;
                updateTabs();
                break;
            case R.id.expense1_icon:
                showAmountDialog(R.string.expense1);
                break;
            case R.id.expense2_icon:
                showAmountDialog(R.string.expense2);
                break;
            case R.id.expense3_icon:
                showAmountDialog(R.string.expense3);
                break;
            case R.id.expense4_icon:
                showAmountDialog(R.string.expense4);
                break;
            case R.id.expense5_icon:
                showAmountDialog(R.string.expense5);
                break;
            case R.id.expense6_icon:
                showAmountDialog(R.string.expense6);
                break;
            case R.id.expense_custom_icon:
                // For the custom category the dialog title comes from the custom title field,
                // while its remark and photos are still keyed by R.string.custom.
                sourceMode=1;
                showAmountDialog(R.string.custom);
                break;
            case R.id.income_layout://收入
                // Same reset as the expense tab, but only custom_income is seeded, and the income
                // date row is reset.
                resetIncomeCategories();
                isExpense = false;
                updateTabs();
                break;
            case R.id.date_row://日期
                // Opens a DateSelector on dateText. submitExpense later reads that text as the
                // date of every expense.
                DateSelector dddatepicker=new DateSelector(context);
                dddatepicker.show(dateText,true);
                break;
            case R.id.date_row2://收入日期
                DateSelector dateSelector=new DateSelector(context);
                dateSelector.show(incomeDateText,true);
                break;
            case R.id.submit_button:
                // The button is disabled before submitting so a second tap cannot start another
                // round. submitExpense, submitIncome and the upload failure paths turn it back on
                // when nothing was started or a step fails.
                submitHelper.setSubmitView(submitButton);
                submitButton.setClickable(false);
                if (isExpense)
                    submitExpense(0);
                else {
                    if (!isExpense)
                        submitIncome(0);
                }
                break;
            case R.id.income_icon:
                // The income dialog is keyed by custom_income, and its title comes from the income
                // title field.
                sourceMode=2;
                showAmountDialog(R.string.custom_income);
                break;
        }
    }

    /**
     * Opens the remark-and-photos dialog for one category id. It fills in the remark from
     * remarkMap and shows the category's current photos. Gallery or camera picks are routed to
     * this id through currentFieldId. Confirm stores the remark, and both buttons refresh the
     * icons.
     */
    public void showAmountDialog(Integer id){
        String remarkString;
        counterDialog = new PhotoPickerHelper(activity);
        DialogHelper modifyHelper1 = new DialogHelper(context);
        // All of the following lookups use the layout view returned by showMessageDialog.
        // uploadLayout and photoRecycler are kept in fields so that uploadPhoto and showPhotos
        // reach the dialog opened last.
        View layoutView = modifyHelper1.showMessageDialog(R.layout.layout_add_amount,
                R.style.DialogTheme,Gravity.CENTER,
                R.string.delete,false);
        remarkString = remarkMap.get(id);
        // Set before any picker opens, so that onActivityResult files the returned photos under
        // this category.
        currentFieldId = id;
        // With sourceMode 1 or 2 the title is whatever is typed in the title field, so it can be
        // an empty string.
        if (sourceMode==0)
            dialogTitle = getResources().getString(id);
        else if (sourceMode==1)
            dialogTitle = customTitleEdit.getText().toString();
        else if (sourceMode==2)
            dialogTitle = incomeTitleEdit.getText().toString();
        uploadLayout = layoutView.findViewById(R.id.upload_layout);
        TextView measurementTitle = layoutView.findViewById(R.id.title_textView);
        measurementTitle.setText(dialogTitle);
        EditText areaEdit = layoutView.findViewById(R.id.amount);
        // After resetState this is an empty string rather than null, so the field opens blank for
        // a category that has no remark yet.
        areaEdit.setText(remarkString);
        TextView certain_button = layoutView.findViewById(R.id.certain_button);
        TextView cancel_button = layoutView.findViewById(R.id.cancel_button);
        photoRecycler = layoutView.findViewById(R.id.photo_recyclerview);
        // A horizontal layout manager gives the dialog one scrolling row of photos.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager2);
        // After resetState every active id maps to a list, possibly empty. showPhotos then also
        // recomputes maxChoose from that list's size.
        if (PhotosMap.get(id)!=null)
            showPhotos(PhotosMap.get(id));
        layoutView.findViewById(R.id.photo_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set again here, so a pick made from this dialog still lands under this id even
                // if currentFieldId changed after the dialog opened.
                currentFieldId = id;
                // maxChoose was recomputed by showPhotos when this dialog opened, or when a result
                // last came back, so it limits how many more photos the gallery offers for this
                // category.
                counterDialog.openGalleryMulti(maxChoose);
            }
        });
        layoutView.findViewById(R.id.camera_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFieldId = id;
                // The camera path receives the same limit and reports back through the same
                // onActivityResult branch as the gallery.
                counterDialog.openCamera2(maxChoose);
            }
        });
        certain_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark_string=areaEdit.getText().toString();
                // The remark is kept only on confirm, and cancel leaves the earlier remark in
                // remarkMap. Photos were already stored by onActivityResult, so they stay with
                // either button.
                remarkMap.put(id,remark_string);
                modifyHelper1.dismissDialog();
                updateIcons();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyHelper1.dismissDialog();updateIcons();
            }
        });
    }

    // --- Update Methods ---

    public void updateTabs(){
        // Colours the active tab's label colorGreen and shows its indicator and content layout,
        // while the other tab's label turns gray. The inactive indicator becomes INVISIBLE and
        // keeps its space, while the inactive layout becomes GONE and takes none.
        if (isExpense){
            expenseTab.setTextColor(getResources().getColor(R.color.colorGreen,null));
            expenseIndicator.setVisibility(View.VISIBLE);
            incomeTab.setTextColor(getResources().getColor(R.color.gray,null));
            incomeIndicator.setVisibility(View.INVISIBLE);
            expenseLayout.setVisibility(View.VISIBLE);
            incomeLayout.setVisibility(View.GONE);
        }else{
            incomeTab.setTextColor(getResources().getColor(R.color.colorGreen,null));
            incomeIndicator.setVisibility(View.VISIBLE);
            expenseTab.setTextColor(getResources().getColor(R.color.gray,null));
            expenseIndicator.setVisibility(View.INVISIBLE);
            expenseLayout.setVisibility(View.GONE);
            incomeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the remark icon of each category on the current tab. It shows the black add icon
     * when the remark is empty and there are no photos, and the coloured icon otherwise. A
     * category is checked only when it has a remark or a photo entry, and after resetState every
     * active id has both.
     */
    public void updateIcons(){
        String remarkString;
        if (isExpense){
            if (remarkMap.get(R.string.expense6) != null || PhotosMap.get(R.string.expense6) != null){
                remarkString = remarkMap.get(R.string.expense6);
                int photoCount = PhotosMap.get(R.string.expense6).size();
                // An icon counts as filled when either part is present. For example, an empty
                // remark with one photo still gets ic_newtext_color.
                if (remarkString.equals("") && photoCount<=0){
                    senaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    senaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.expense5) != null || PhotosMap.get(R.string.expense5) != null){
                remarkString = remarkMap.get(R.string.expense5);
                int photoCount = PhotosMap.get(R.string.expense5).size();
                if (remarkString.equals("") && photoCount<=0){
                    quinaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    quinaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.expense1) != null || PhotosMap.get(R.string.expense1) != null){
                remarkString = remarkMap.get(R.string.expense1);
                int photoCount = PhotosMap.get(R.string.expense1).size();
                if (remarkString.equals("") && photoCount<=0){
                    primaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    primaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.custom) != null || PhotosMap.get(R.string.custom) != null){
                remarkString = remarkMap.get(R.string.custom);
                int photoCount = PhotosMap.get(R.string.custom).size();
                if (remarkString.equals("") && photoCount<=0){
                    customIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    customIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.expense4) != null || PhotosMap.get(R.string.expense4) != null){
                remarkString = remarkMap.get(R.string.expense4);
                int photoCount = PhotosMap.get(R.string.expense4).size();
                if (remarkString.equals("") && photoCount<=0){
                    quaternaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    quaternaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.expense3) != null || PhotosMap.get(R.string.expense3) != null){
                remarkString = remarkMap.get(R.string.expense3);
                int photoCount = PhotosMap.get(R.string.expense3).size();
                if (remarkString.equals("") && photoCount<=0){
                    tertiaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    tertiaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
            if (remarkMap.get(R.string.expense2) != null || PhotosMap.get(R.string.expense2) != null){
                remarkString = remarkMap.get(R.string.expense2);
                int photoCount = PhotosMap.get(R.string.expense2).size();
                if (remarkString.equals("") && photoCount<=0){
                    secondaryIcon.setImageResource(R.mipmap.ic_add_text_black);
                }else{
                    secondaryIcon.setImageResource(R.mipmap.ic_newtext_color);
                }
            }
        }else{
            if (!isExpense){
                // The income tab has a single entry, so only incomeIcon is updated.
                if (remarkMap.get(R.string.custom_income) != null || PhotosMap.get(R.string.custom_income) != null){
                    remarkString = remarkMap.get(R.string.custom_income);
                    int photoCount = PhotosMap.get(R.string.custom_income).size();
                    if (remarkString.equals("") && photoCount<=0){
                        incomeIcon.setImageResource(R.mipmap.ic_add_text_black);
                    }else{
                        incomeIcon.setImageResource(R.mipmap.ic_newtext_color);
                    }
                }
            }
        }
    }

    /**
     * Binds a photo list to the dialog's row and recomputes how many more photos may be picked.
     * For example, 3 attached photos leave maxChoose at 9 - 3 = 6.
     */
    public void showPhotos(ArrayList<String> imageArrayList){
        maxChoose = 9-imageArrayList.size();
        // The adapter is given the list stored in PhotosMap for the category, together with
        // serverUrl and a flag set to true.
        parcelsAdapter = new ParcelsEditingAdapter(activity,imageArrayList,context,serverUrl,true);
        photoRecycler.setAdapter(parcelsAdapter);
        parcelsAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {//Click photo
            @Override
            public void onItemClick(int position) {
                // Tapping a photo opens ImageEnlargeActivity with the full list, the tapped
                // position and requestCode. Its edited list comes back in onActivityResult with a
                // result code equal to requestCode.
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list",imageArrayList);
                intent.putExtra("position",position);
                intent.putExtra("boolean",true);
                intent.putExtra("requestCode",requestCode);
                startActivityForResult(intent,requestCode);
            }
        });
    }

    // --- Reset State ---

    public void resetExpenseCategories(){
        // Makes the seven expense ids the active set, expense1 to expense6 plus custom, and puts
        // today's date back before reseeding the maps.
        dateText.setText(todayDate);
        fieldIds.clear();fieldIds.add(R.string.expense1);
        fieldIds.add(R.string.expense2);fieldIds.add(R.string.expense3);
        fieldIds.add(R.string.expense4);fieldIds.add(R.string.expense5);
        fieldIds.add(R.string.expense6);fieldIds.add(R.string.custom);
        resetState();
    }

    public void resetIncomeCategories(){
        incomeDateText.setText(todayDate);
        // Only one id is active on the income tab, so after the reset the expense entries no
        // longer exist in any map.
        fieldIds.clear();fieldIds.add(R.string.custom_income);
        resetState();
    }

    /**
     * Clears all three maps, dropping any state left from the other tab. It then gives every
     * active id the amount "0", an empty remark and a fresh empty photo list. The submit methods
     * call size() on these lists directly, so this seeding must come before a submit.
     */
    public final void resetState(){
        remarkMap.clear();
        PhotosMap.clear();
        fieldMap.clear();
        for (Integer singleId:fieldIds){
            fieldMap.put(singleId,"0");
            remarkMap.put(singleId,"");
            PhotosMap.put(singleId,new ArrayList<>());
        }
    }

    // --- Field Watchers ---

    public final void watchAmount(EditText editText, Integer source){
        // Keeps fieldMap in step with the field after each edit. A blank or whitespace-only text
        // is stored as "0", and anything else is stored trimmed, so "  12.5 " becomes "12.5".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length()>0) {
                    fieldMap.put(source, s.toString().trim());
                }else{
                    fieldMap.put(source, "0");
                }
            }
        });
    }

    public final void watchDecimal(EditText editText){
        // Restricts an amount field to a plain decimal by correcting the text after it changes,
        // not by blocking keys.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = editText.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches requires the whole text to be a single dot, so an entry that starts with
                // "." is cleared, while "0." or "1.5" is left as it is.
                if (editText.getText().toString().matches("\\.")){
                    editText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Splitting on the dot gives three or more parts only when a second dot is
                // followed by more text. The text then loses its last two characters and the
                // cursor moves to the end. For example, "1.2." has only 2 parts, because the
                // trailing empty part is dropped, so it stays. Typing 3 next gives "1.2.3", which
                // has 3 parts and is cut back to "1.2".
                if (editText.getText().toString().split("\\.").length>=3){
                    editText.setText(editText.getText().toString().substring(0,editText.getText().toString().length()-2));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
    }

    // --- Submit Logic ---

    public final void submitExpense(int requestCount){
        // Walks the seven expense categories in a fixed order. A blank amount skips the category.
        // An amount outside (0, 100000000] shows a toast and re-enables the button, but the other
        // categories are still processed. A valid category with photos starts one upload per photo
        // and is saved later by uploadPhoto; one without photos is saved at once. requestCount
        // grows by one per category either way, so expense1 with two photos plus expense3 without
        // photos gives 2.
        if (!primaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(primaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense1)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                // With photos, the category's counter and URL string are reset first and each file
                // is sent on its own. uploadPhoto saves the record once the number of successes
                // equals photoCount.
                if (PhotosMap.get(R.string.expense1).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense1).size();
                    List<String> photoList = PhotosMap.get(R.string.expense1);
                    uploadedA = 0;
                    photoUrlsA = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,primaryAmountEdit,R.string.expense1,photoCount,requestCount);
                    }
                }else{
                    // Without photos the record is saved at once. The last argument, which carries
                    // the joined photo paths when saving from uploadPhoto, is empty here.
                    Pay pay = new Pay("", getResources().getString(R.string.expense1),primaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense1),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);requestCount = requestCount + 1;
                }
            }
        }
        // Same steps for expense2, using uploadedB and photoUrlsB.
        if (!secondaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(secondaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense2)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.expense2).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense2).size();
                    List<String> photoList = PhotosMap.get(R.string.expense2);
                    uploadedB = 0;
                    photoUrlsB = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,secondaryAmountEdit,R.string.expense2,photoCount,requestCount);
                    }
                }else{
                    requestCount = requestCount + 1;
                    Pay pay = new Pay("", getResources().getString(R.string.expense2),secondaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense2),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);
                }
            }
        }
        // Same steps for expense3, using uploadedC and photoUrlsC.
        if (!tertiaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(tertiaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense3)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.expense3).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense3).size();
                    List<String> photoList = PhotosMap.get(R.string.expense3);
                    uploadedC = 0;
                    photoUrlsC = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,tertiaryAmountEdit,R.string.expense3,photoCount,requestCount);
                    }
                }else{
                    requestCount = requestCount + 1;
                    Pay pay = new Pay("", getResources().getString(R.string.expense3),tertiaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense3),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);
                }
            }
        }
        // Same steps for expense4, using uploadedD and photoUrlsD.
        if (!quaternaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(quaternaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense4)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.expense4).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense4).size();
                    List<String> photoList = PhotosMap.get(R.string.expense4);
                    uploadedD = 0;
                    photoUrlsD = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,quaternaryAmountEdit,R.string.expense4,photoCount,requestCount);
                    }
                }else{
                    requestCount = requestCount + 1;
                    Pay pay = new Pay("", getResources().getString(R.string.expense4),quaternaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense4),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);
                }
            }
        }
        // Same steps for expense5, using uploadedE and photoUrlsE.
        if (!quinaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(quinaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense5)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.expense5).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense5).size();
                    List<String> photoList = PhotosMap.get(R.string.expense5);
                    uploadedE = 0;
                    photoUrlsE = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,quinaryAmountEdit,R.string.expense5,photoCount,requestCount);
                    }
                }else{
                    requestCount = requestCount + 1;
                    Pay pay = new Pay("", getResources().getString(R.string.expense5),quinaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense5),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);
                }
            }
        }
        // Same steps for expense6, using uploadedF and photoUrlsF.
        if (!senaryAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(senaryAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,getResources().getString(R.string.expense6)+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.expense6).size()>0){
                    requestCount = requestCount + 1;
                    int photoCount = PhotosMap.get(R.string.expense6).size();
                    List<String> photoList = PhotosMap.get(R.string.expense6);
                    uploadedF = 0;
                    photoUrlsF = "";
                    for (int i=0; i < photoList.size(); i++) {
                        File file = new File(photoList.get(i));
                        uploadPhoto(file,senaryAmountEdit,R.string.expense6,photoCount,requestCount);
                    }
                }else{
                    requestCount = requestCount + 1;
                    Pay pay = new Pay("", getResources().getString(R.string.expense6),senaryAmountEdit.getText().toString().trim(),remarkMap.get(R.string.expense6),dateText.getText().toString().trim(),"");
                    submitHelper.savePay(apiToken,pay,true);
                }
            }
        }
        // The custom category also needs a non-empty trimmed title, which becomes the record's
        // label. A blank title only shows a toast and adds nothing to requestCount.
        if (!customAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(customAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,customTitleEdit.getText().toString()+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (PhotosMap.get(R.string.custom).size()>0){
                    // The title is checked before any upload starts, so a blank title sends no
                    // photo for this category.
                    if (customTitleEdit.getText().toString().trim().length()>0){
                        requestCount = requestCount + 1;
                        int photoCount = PhotosMap.get(R.string.custom).size();
                        List<String> photoList = PhotosMap.get(R.string.custom);
                        uploadedG = 0;
                        photoUrlsG = "";
                        for (int i=0; i < photoList.size(); i++) {
                            File file = new File(photoList.get(i));
                            uploadPhoto(file,customAmountEdit,R.string.custom,photoCount,requestCount);
                        }
                    }else{
                        Toast.makeText(context,"自定义标题不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (customTitleEdit.getText().toString().trim().length()>0){
                        requestCount = requestCount + 1;
                        Pay pay = new Pay("", customTitleEdit.getText().toString().trim(),customAmountEdit.getText().toString().trim(),remarkMap.get(R.string.custom),dateText.getText().toString().trim(),"");
                        submitHelper.savePay(apiToken,pay,true);
                    }else{
                        Toast.makeText(context,"自定义标题不能为空",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // A positive count shows the bottom bar and tells submitHelper how many saves to expect.
        // Zero means nothing was sent, so the bar is hidden and the button is enabled again.
        if (requestCount>0){
            bottomBar.setVisibility(View.VISIBLE);
            submitHelper.setExpectedCount(requestCount);
        }else{
            bottomBar.setVisibility(View.GONE);
            submitButton.setClickable(true);
        }
    }

    /**
     * Income counterpart of submitExpense for the single custom_income entry. It applies the same
     * blank and range checks and also requires a title, which is passed to saveIncome separately
     * from the Income object. Starting from 0, requestCount ends at 1 or stays 0.
     */
    public final void submitIncome(int requestCount){
        if (!incomeAmountEdit.getText().toString().trim().equals("")){
            double requestValue = Double.valueOf(incomeAmountEdit.getText().toString().trim());
            if (requestValue <=0 || requestValue > 100000000){
                submitButton.setClickable(true);
                Toast.makeText(context,incomeTitleEdit.getText().toString().trim()+invalidAmountMessage,Toast.LENGTH_SHORT).show();
            }else{
                if (incomeTitleEdit.getText().toString().trim().length()>0){
                    // With photos, each file is uploaded, and the income branch of uploadPhoto
                    // saves once all of them succeed, passing the joined paths as saveIncome's
                    // third argument. Here that argument is empty.
                    if (PhotosMap.get(R.string.custom_income).size()>0){
                        requestCount = requestCount + 1;
                        int photoCount = PhotosMap.get(R.string.custom_income).size();
                        List<String> photoList = PhotosMap.get(R.string.custom_income);
                        uploadedIncome = 0;
                        incomePhotoUrls = "";
                        for (int i=0; i < photoList.size(); i++) {
                            File file = new File(photoList.get(i));
                            uploadPhoto(file,incomeAmountEdit,R.string.custom_income,photoCount,requestCount);
                        }
                    }else{
                        requestCount = requestCount + 1;
                        // The Income object gets the amount, the remark and the income date. The
                        // title goes to saveIncome as a separate argument.
                        Income income = new Income("",incomeAmountEdit.getText().toString().trim(),"",
                                remarkMap.get(R.string.custom_income),"","",incomeDateText.getText().toString().trim(),"");
                        submitHelper.saveIncome(income,apiToken,"",incomeTitleEdit.getText().toString().trim(),true);
                    }
                }else{
                    Toast.makeText(context,"自定义标题不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Same bottom-bar and button handling as at the end of submitExpense.
        if (requestCount>0) {
            bottomBar.setVisibility(View.VISIBLE);
            submitHelper.setExpectedCount(requestCount);
        }else{
            bottomBar.setVisibility(View.GONE);
            submitButton.setClickable(true);
        }
    }

    // --- Photo Upload ---

    public Integer currentFieldId;
    /**
     * Uploads one photo for one category and, on that category's last success, saves its record.
     * The compressed file is sent as a multipart form with api_token and image parts, and the
     * reply is handled asynchronously. fieldID selects the category's counter and URL string. The
     * amount, remark and date are read from the views when the last reply arrives, not when the
     * upload starts. A path that is not a regular file sends nothing.
     */
    public void uploadPhoto(File file, EditText editText, Integer fieldID, int photoCount, int requestCount){
        if (file.isFile()) {
            // Shows the upload indicator. Only the failure paths below hide it again.
            uploadLayout.setVisibility(View.VISIBLE);
            // The compressed copy is the file that is sent and, on success, decoded and stored
            // locally.
            File newFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
            MultipartBody.Part part1 = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
            MultipartBody.Part part2 = MultipartBody.Part.createFormData("image", newFile.getName(), body);
            // A new Retrofit client and FarmApi proxy are built for every photo. The call is
            // enqueued, so this method returns before any reply arrives.
            Retrofit retrofit = RetrofitFactory.createRetrofit(serverUrl, false);
            FarmApi request = retrofit.create(FarmApi.class);
            Call<ApiSetImage> call = request.uploadImage(part1, part2);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Only a body code of "1" counts as a success. Any other code or an HTTP error
                    // hides the upload indicator, shows a message, re-enables the button and adds
                    // nothing to the counters, so the category's record is not saved.
                    if (response.body() != null && response.body().getCode().equals("1")){
                        // On success the compressed image is decoded and saved under /take_photo/.
                        // The file name is the last path segment of the server's path, so
                        // a/b/c.jpg gives c.jpg.
                        Bitmap bitmap = BitmapFactory.decodeFile(newFile.toString());
                        String name = response.body().getData().getImage();
                        String[] array = name.split("/");
                        String imageName = array[array.length-1];
                        String directory = "/take_photo/";
                        ImageLoaderUtil.saveBitmap(context,bitmap,imageName,directory);
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                        // Each success adds one to the category's counter and appends a comma plus
                        // the server path, so two uploads build ",p1,p2".
                        if (isExpense){
                            if (fieldID == R.string.expense1) {
                                uploadedA += 1;
                                photoUrlsA = photoUrlsA + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.expense2) {
                                uploadedB += 1;
                                photoUrlsB = photoUrlsB + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.expense3) {
                                uploadedC += 1;
                                photoUrlsC = photoUrlsC + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.expense4) {
                                uploadedD += 1;
                                photoUrlsD = photoUrlsD + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.expense5) {
                                uploadedE += 1;
                                photoUrlsE = photoUrlsE + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.expense6) {
                                uploadedF += 1;
                                photoUrlsF = photoUrlsF + "," + response.body().getData().getImage();
                            }
                            if (fieldID == R.string.custom) {
                                uploadedG += 1;
                                photoUrlsG = photoUrlsG + "," + response.body().getData().getImage();
                            }
                            // When the counter equals the category's photo total, substring(1)
                            // drops the leading comma to give "p1,p2". The record is then saved
                            // with the amount, remark and date read at this moment, and the
                            // counter goes back to 0.
                            if (fieldID == R.string.expense1 && photoCount == uploadedA) {
                                photoUrlsA = photoUrlsA.substring(1,photoUrlsA.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsA);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedA = 0;
                            }
                            if (fieldID == R.string.expense2 && photoCount == uploadedB) {
                                photoUrlsB = photoUrlsB.substring(1,photoUrlsB.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsB);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedB = 0;
                            }
                            if (fieldID == R.string.expense3 && photoCount == uploadedC) {
                                photoUrlsC = photoUrlsC.substring(1,photoUrlsC.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsC);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedC = 0;
                            }
                            if (fieldID == R.string.expense4 && photoCount == uploadedD) {
                                photoUrlsD = photoUrlsD.substring(1,photoUrlsD.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsD);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedD = 0;
                            }
                            if (fieldID == R.string.expense5 && photoCount == uploadedE) {
                                photoUrlsE = photoUrlsE.substring(1,photoUrlsE.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsE);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedE = 0;
                            }
                            if (fieldID == R.string.expense6 && photoCount == uploadedF) {
                                photoUrlsF = photoUrlsF.substring(1,photoUrlsF.length());
                                Pay pay = new Pay("", getResources().getString(fieldID),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsF);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedF = 0;
                            }
                            // Custom records use the typed title as their label instead of a
                            // string resource.
                            if (fieldID == R.string.custom && photoCount == uploadedG) {
                                photoUrlsG = photoUrlsG.substring(1,photoUrlsG.length());
                                Pay pay = new Pay("", customTitleEdit.getText().toString().trim(),editText.getText().toString().trim(),remarkMap.get(fieldID),
                                        dateText.getText().toString().trim(),photoUrlsG);
                                submitHelper.savePay(apiToken,pay,true);
                                uploadedG = 0;
                            }
                        }else{
                            if (!isExpense){
                                if (fieldID == R.string.custom_income) {
                                    uploadedIncome += 1;
                                    incomePhotoUrls = incomePhotoUrls + "," + response.body().getData().getImage();
                                }
                                // Income has only one category, so completion compares photoCount
                                // with uploadedIncome directly. The joined paths go to saveIncome
                                // rather than into the Income object.
                                if (photoCount == uploadedIncome) {
                                    incomePhotoUrls = incomePhotoUrls.substring(1,incomePhotoUrls.length());
                                    Income income = new Income("",incomeAmountEdit.getText().toString().trim(),"",
                                            remarkMap.get(R.string.custom_income),"","",incomeDateText.getText().toString().trim(),"");
                                    submitHelper.saveIncome(income,apiToken,incomePhotoUrls,incomeTitleEdit.getText().toString().trim(),true);
                                    uploadedIncome = 0;
                                }
                            }
                        }
                    }else {
                        uploadLayout.setVisibility(View.GONE);
                        Toast.makeText(context,"图片上传失败",Toast.LENGTH_SHORT).show();
                        submitButton.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    // A network failure hides the indicator, shows a message and re-enables the
                    // button. The category's counter stays below its photo count, so no save is
                    // made for it.
                    uploadLayout.setVisibility(View.GONE);
                    Toast.makeText(context,"图片上传失败",Toast.LENGTH_SHORT).show();
                    submitButton.setClickable(true);
                }
            });
        }
    }

    // --- Photo Callback ---

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles two kinds of result for currentFieldId: new photos from the gallery or the
        // camera, and an edited list from ImageEnlargeActivity.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if ((requestCode == PictureConfig.CHOOSE_REQUEST)||(requestCode==PictureConfig.REQUEST_CAMERA)){
                // PictureSelector returns the chosen media. The category's stored list is extended
                // in place, or a new list is started when there is none.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (PhotosMap.get(currentFieldId)!=null)
                    selectedPhotos = PhotosMap.get(currentFieldId);
                else
                    selectedPhotos = new ArrayList<>();
                // Versions above Android P, API 29 and later, use getAndroidQToPath, and older
                // versions use getPath.
                for (int i = 0;i<selectList.size();i++)
                    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P)
                        selectedPhotos.add(selectList.get(i).getAndroidQToPath());
                    else
                        selectedPhotos.add(selectList.get(i).getPath());
                // Storing the list and calling showPhotos refreshes the dialog's row and lowers
                // maxChoose. For example, 4 existing photos plus 3 new ones give 7 and leave 2.
                PhotosMap.put(currentFieldId,selectedPhotos);
                showPhotos(selectedPhotos);
            }
        }else if(resultCode == this.requestCode) {
            if (requestCode == this.requestCode){
                selectedPhotos = PhotosMap.get(currentFieldId);
                selectedPhotos.clear();
                selectedPhotos = data.getStringArrayListExtra("list");
                PhotosMap.put(currentFieldId,selectedPhotos);
                showPhotos(selectedPhotos);
            }
        }
    }

    // --- Key Event ---

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same jump-extra routing as the back layout in onClick
        // and consumes the event by returning true.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            Intent intent = getIntent();
            Intent jumpIntent;
            String jumpComeString = intent.getStringExtra("jump");
            if (jumpComeString!=null){
                if (jumpComeString.equals("jump")){
                        jumpIntent = new Intent(context,HomeMenuActivity.class);
                }else {
                    jumpIntent = new Intent(context, AccountBookListMenuActivity.class);
                }
            }else{
                jumpIntent = new Intent(context, AccountBookListMenuActivity.class);
            }
            overridePendingTransition(0,0);
            startActivity(jumpIntent);
            finish();
            return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
