/*
 * Lets the user pick an identity and, where needed, a sub-value from a list fetched with Retrofit
 * and cached as JSON in MMKV, then posts the choice. showIdentityDialog is the entry point: it
 * reads api_token and the cached list, falls back to fetchIdentities, and fetchIdentities
 * re-enters it after a successful load. It then opens a full-screen dialog through DialogHelper
 * and restores currentIdentity. The showOptionsPopup lists toggle the custom-input and value rows,
 * and the confirm button reads their visibilities to build "identity" or "identity,value" for
 * sendIdentity. Because the comma separates the two parts, both text watchers strip it from typed
 * input.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyDiaLogIdentityAdapter;
import cn.welbero.liangdibao.util.ApiGetIdentity;
import cn.welbero.liangdibao.util.ApiSetIdentity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class IdentityDialog {
    public LinearLayout identityLayout, valueLayout;
    public TextView identityText, confirmText, valueText, displayText, identityCounter, valueCounter;
    public View placeholderView;
    public EditText customIdentityInput, customValueInput;
    /**
     * Index into items of the chosen identity. It is set by preselection or by a pick in the
     * identity popup, read when the value popup opens, and stays 0 until one of those sets it.
     */
    public int selectedIndex;
    public RelativeLayout customIdentityLayout, customValueLayout;
    /**
     * The MMKV store with id "measurement", opened in showIdentityDialog. It holds api_token, the
     * cached getIdentity JSON, identity_v2 and identity_show.
     */
    public MMKV tencent;
    /**
     * currentIdentity is set by the caller before showIdentityDialog, in the same "identity" or
     * "identity,value" form that confirm builds. This class reads it but never assigns it.
     */
    public String apiToken, currentIdentity;
    /**
     * Identity entries parsed from the cached JSON. Each name becomes a popup option in the same
     * order, so option index i is items index i.
     */
    public List<ApiGetIdentity.DataBean> items;
    public Gson gson;
    public Context context;
    public DialogHelper dialogHelper;
    /**
     * Cleans the custom identity input after every edit. Commas are removed because confirm joins
     * identity and value with one, and the text is capped at 10 characters with an n/10 counter.
     */
    public TextWatcher identityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputText = editable.toString();

            // 检查输入中是否包含半角逗号
            if (inputText.contains(",")) {
                Toast.makeText(context, "不能输入半角逗号", Toast.LENGTH_SHORT).show();
                // 更新输入内容，移除半角逗号
                inputText = inputText.replace(",", "");
            }

            // Typing an 11th character after "abcdefghij" shows the toast and writes back the
            // first 10. That setText fires this watcher again while it is still attached, and the
            // second pass finds 10 characters and sets the counter to 10/10. A typed "ab,c" goes
            // through the else branch: it becomes "abc" with counter 3/10.
            if (inputText.length() > 10) {
                // 输入超过10个字，显示提示文字
                Toast.makeText(context, "最多输入10个", Toast.LENGTH_SHORT).show();
                // 截断输入，保留字数
                inputText = inputText.substring(0, 10);
                // 使用setText()方法设置输入框的文本
                customIdentityInput.setText(inputText);
                // 使用setSelection()方法将光标移动到文本末尾
                customIdentityInput.setSelection(inputText.length());
            } else if (inputText.length() >= 0 && inputText.length() <= 10) {
                // 更新计数器
                identityCounter.setText(inputText.length() + "/10");
                // Detached while writing back the stripped text, otherwise setText would call
                // afterTextChanged again from inside itself. The text is written back only when a
                // comma was removed, which also moves the cursor to the end.
                if (!inputText.equals(editable.toString())) {
                    customIdentityInput.removeTextChangedListener(this);
                    customIdentityInput.setText(inputText);
                    customIdentityInput.addTextChangedListener(identityWatcher);
                    customIdentityInput.setSelection(inputText.length());
                }
            }
        }
    };
    /**
     * Same rules as identityWatcher, applied to the custom value input and its counter.
     */
    public TextWatcher valueWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputText = editable.toString();

            // 检查输入中是否包含半角逗号
            if (inputText.contains(",")) {
                Toast.makeText(context, "不能输入半角逗号", Toast.LENGTH_SHORT).show();
                // 更新输入内容，移除半角逗号
                inputText = inputText.replace(",", "");
            }

            if (inputText.length() > 10) {
                // 输入超过10个字，显示提示文字
                Toast.makeText(context, "最多输入10个", Toast.LENGTH_SHORT).show();
                // 截断输入，保留字数
                inputText = inputText.substring(0, 10);
                // 使用setText()方法设置输入框的文本
                customValueInput.setText(inputText);
                // 使用setSelection()方法将光标移动到文本末尾
                customValueInput.setSelection(inputText.length());
            } else if (inputText.length() >= 0 && inputText.length() <= 10) {
                // 更新计数器
                valueCounter.setText(inputText.length() + "/10");
                if (!inputText.equals(editable.toString())) {
                    customValueInput.removeTextChangedListener(this);
                    customValueInput.setText(inputText);
                    customValueInput.addTextChangedListener(valueWatcher);
                    customValueInput.setSelection(inputText.length());
                }
            }
        }
    };

    /**
     * flag true means the identity list; false means the value list of the selected identity.
     * textView receives the chosen option's text, and arrow is set back to pointing down whenever
     * the popup closes.
     */
    public void showOptionsPopup(Context context, View anchor, List<String> options, boolean flag, ImageView arrow, TextView textView) {
        // 使用布局加载器来加载弹出窗口的布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.identity_alertdialog_popupwindow_layout, null);

        // PopupWindow的宽度与锚点视图相同
        int popupWidth = anchor.getWidth();

        // 使用该宽度创建PopupWindow
        final PopupWindow popup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        // 获取RecyclerView并设置布局管理器
        RecyclerView recyclerView = popupView.findViewById(R.id.RecycleView_identity_dialog_popupwindow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置适配器
        MyDiaLogIdentityAdapter adapter = new MyDiaLogIdentityAdapter(options, context);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        // 设置适配器的点击监听器
        adapter.setListener(new MyDiaLogIdentityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the identity list moves selectedIndex. A pick in the value list leaves it
                // on the identity whose values are shown.
                if (flag) {
                    selectedIndex = position;
                }
                // The last option is the custom entry. For identities it opens the free-text
                // identity input and hides both value rows; for values it opens the free-text
                // value input. With 4 options, position 3 matches because 4 == 3 + 1.
                if (options.size() == position + 1) {
                    if (flag) {
                        customIdentityLayout.setVisibility(View.VISIBLE);
                        customIdentityInput.setText(null);
                        valueLayout.setVisibility(View.GONE);
                        customValueLayout.setVisibility(View.GONE);
                    } else {
                        customIdentityLayout.setVisibility(View.GONE);
                        customValueLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Picking a listed identity clears any earlier value, typed or chosen, and
                    // shows the value row. The value list is built from items at selectedIndex
                    // when that row is tapped.
                    if (flag) {
                        customIdentityLayout.setVisibility(View.GONE);
                        customValueLayout.setVisibility(View.GONE);
                        customValueInput.setText(null);
                        valueLayout.setVisibility(View.VISIBLE);
                        valueText.setText(null);
                    } else {
                        customValueLayout.setVisibility(View.GONE);
                    }
                }
                // The row shows the option text, including the custom entry's label. Confirm later
                // compares this text with "自定义" to decide whether to read a custom input.
                textView.setText(options.get(position));
                popup.dismiss();
                arrow.setImageResource(R.drawable.my_dialog_identity_arrow_down);
            }
        });
        // This control inside the popup closes it without changing the selection.
        popupView.findViewById(R.id.next_identity_dialog_popupwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                arrow.setImageResource(R.drawable.my_dialog_identity_arrow_down);
            }
        });
        // 弹窗关闭时恢复箭头图标
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setImageResource(R.drawable.my_dialog_identity_arrow_down);
            }
        });
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // Opens the popup directly below the anchor.
        popup.showAsDropDown(anchor);
    }
    /**
     * Loads the identity list and caches its JSON in MMKV under getIdentity, so later calls of
     * showIdentityDialog read it without a request. It also fills items and then shows the dialog
     * from the cache. This runs asynchronously, and nothing happens on failure or when code is
     * not 1.
     */
    public void fetchIdentities() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        retrofit2.Call<ApiGetIdentity> call = farmApi.getIdentity();
        call.enqueue(new retrofit2.Callback<ApiGetIdentity>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetIdentity> call,
                                   retrofit2.Response<ApiGetIdentity> response) {
                // A missing body ends the callback silently, so the dialog never opens for this
                // call.
                if (response.body() == null) return;
                int code = response.body().getCode();
                if (code == 1){
                    List<ApiGetIdentity.DataBean> data = response.body().getData();
                    // The raw list is cached first, so the re-entry below finds a non-empty
                    // getIdentity string and parses it instead of fetching again. An empty list
                    // still caches as "[]", which also counts as non-empty.
                    tencent.encode("getIdentity", gson.toJson(data));
                    // Serializing and parsing again gives items a separate list;
                    // showIdentityDialog replaces it from the cache anyway.
                    items = gson.fromJson(
                            gson.toJson(data),
                            new TypeToken<List<ApiGetIdentity.DataBean>>() {
                            }.getType());
                    // Reuses the context and displayText stored by the first showIdentityDialog
                    // call, which also set tencent and gson before calling here.
                    showIdentityDialog(context, displayText, false);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetIdentity> call, Throwable t) {

            }
        });

    }
    /**
     * Shows the dialog and preselects currentIdentity. It reads api_token, which sendIdentity uses
     * later. items comes from the cached getIdentity JSON, and the network load runs only when
     * that cache is empty; the dialog then opens once the list arrives. identity_show_view receives
     * the saved text with its comma turned into a space.
     */
    public void showIdentityDialog(Context context, TextView
            identity_show_view, boolean flag) {
        // Kept in fields because fetchIdentities re-enters this method from its callback, and
        // sendIdentity later writes to displayText.
        displayText = identity_show_view;
        this.context=context;
        tencent = MMKV.mmkvWithID("measurement");
        // Read before the cache check, so it is also set on the path that fetches first.
        apiToken = tencent.decodeString("api_token", "");
        String identityList = tencent.decodeString("getIdentity", "");
        gson = new Gson();
        // An empty string means nothing is cached yet. This call returns early, and the dialog
        // opens only from the fetch callback.
        if (identityList.equals("")) {
            fetchIdentities();
            return;
        } else {
            items = gson.fromJson(
                    identityList,
                    new TypeToken<List<ApiGetIdentity.DataBean>>() {
                    }.getType());
        }
        dialogHelper = new DialogHelper(context);
        // Full-screen text dialog with showText false, so the text id is never applied. The helper
        // is kept in a field so sendIdentity and the dismiss control can close this dialog.
        View dialog = dialogHelper.showFullScreenTextDialog(R.layout.identity_alertdialog_layout, R.style.dialogTranslate_top_to_botton_style, Gravity.CENTER,R.string.dialog_no_text,false);
        // Closes the dialog without sending anything and stores identity_show as true in MMKV.
        dialog.findViewById(R.id.layout_null_identity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                tencent.encode("identity_show", true);
            }
        });
        identityLayout = dialog.findViewById(R.id.identity_select_layout);
        identityText = dialog.findViewById(R.id.identity_select_text);
        ImageView identityArrow = dialog.findViewById(R.id.dialog_identity_select_arrow);
        valueLayout = dialog.findViewById(R.id.value_select_layout);
        // The value row and both custom rows start hidden; preselection and popup picks turn them
        // on. Confirm relies on these visibilities to know which parts to read.
        valueLayout.setVisibility(View.GONE);
        valueText = dialog.findViewById(R.id.value_select_text);
        ImageView dialog_value_identity_select_arrow = dialog.findViewById(R.id.dialog_value_identity_select_arrow);
        customIdentityLayout = dialog.findViewById(R.id.identity_custom_layout);
        customIdentityLayout.setVisibility(View.GONE);
        customIdentityInput = dialog.findViewById(R.id.identity_custom_input);
        identityCounter = dialog.findViewById(R.id.identity_counter);

        // 添加 TextWatcher 到 EditText
        customIdentityInput.addTextChangedListener(identityWatcher);
        customValueLayout = dialog.findViewById(R.id.value_custom_layout);
        customValueLayout.setVisibility(View.GONE);
        customValueInput = dialog.findViewById(R.id.value_custom_input);
        valueCounter = dialog.findViewById(R.id.value_counter);
        // 添加 TextWatcher 到 EditText
        customValueInput.addTextChangedListener(valueWatcher);

        // Option index i matches items index i, which the value popup relies on through
        // selectedIndex.
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            options.add(items.get(i).getName());
        }
        // 根据当前身份回显已选内容
        if (currentIdentity != null && !currentIdentity.equals("")) {
            // "A,B" splits into "A" and "B". If "A" is an option, its index becomes selectedIndex.
            // "B" then shows as chosen when it is one of that identity's values; otherwise the
            // value row shows "自定义" with "B" in the custom input. If "A" matches no option,
            // nothing is preselected.
            if (currentIdentity.contains(",")) {
                String[] str = currentIdentity.split(",");
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).equals(str[0])) {
                        identityText.setText(options.get(i));
                        selectedIndex = i;
                        boolean hasValue = false;
                        for (int j = 0; j < items.get(i).getValues().size(); j++) {
                            if (items.get(i).getValues().get(j).equals(str[1])) {
                                hasValue = true;
                            }
                        }
                        if (hasValue) {
                            valueLayout.setVisibility(View.VISIBLE);
                            valueText.setText(str[1]);
                        } else {
                            valueLayout.setVisibility(View.VISIBLE);
                            customValueLayout.setVisibility(View.VISIBLE);
                            valueText.setText("自定义");
                            customValueInput.setText(str[1]);
                        }
                        break;
                    }
                }
            } else {
                // A plain identity is matched by its whole name. With no match it is treated as a
                // custom entry and placed in the custom identity input.
                boolean hasCurrentIdentity = false;
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).equals(currentIdentity)) {
                        hasCurrentIdentity = true;
                        selectedIndex = i;
                        break;
                    }
                }
                if (hasCurrentIdentity) {
                    identityText.setText(currentIdentity);
                } else {
                    identityText.setText("自定义");
                    customIdentityLayout.setVisibility(View.VISIBLE);
                    customIdentityInput.setText(currentIdentity);
                }
            }
        }
        identityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                identityArrow.setImageResource(R.drawable.my_dialog_identity_arrow_up);
                showOptionsPopup(context, identityLayout, options, true, identityArrow, identityText);

            }
        });
        valueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String> list = new ArrayList<String>();
                // Built on each tap from the identity at selectedIndex, so the list follows the
                // latest identity pick.
                for (int i = 0; i < items.get(selectedIndex).getValues().size(); i++) {
                    list.add(items.get(selectedIndex).getValues().get(i));
                }
                dialog_value_identity_select_arrow.setImageResource(R.drawable.my_dialog_identity_arrow_up);

                showOptionsPopup(context, valueLayout, list, false, dialog_value_identity_select_arrow, valueText);
            }
        });

        dialog.findViewById(R.id.identity_button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = "";
                String identityTexts="";
                // A visible value row means both parts are needed, joined as "identity,value". If
                // either part is empty, or a custom part is left blank, text stays empty. Identity
                // "A" with custom value "xyz" gives "A,xyz".
                if (valueLayout.getVisibility()==View.VISIBLE){
                    identityTexts = identityText.getText().toString();
                    String valueText_text = valueText.getText().toString();
                    String customIdentityInput_text="";
                    String customValueInput_text="";
                    if (identityTexts.equals("自定义")) {
                        String trim = customIdentityInput.getText().toString().trim();
                        if (trim.equals("")) {
                            Toast.makeText(context, "请输入自定义内容", Toast.LENGTH_SHORT).show();
                            identityTexts="";
                        } else {
                            customIdentityInput_text=customIdentityInput.getText().toString();
                            identityTexts=customIdentityInput_text;
                        }
                    }
                    if (valueText_text.equals("自定义")&&customValueInput.getVisibility()==View.VISIBLE) {
                        String trim = customValueInput.getText().toString().trim();
                        if (trim.equals("")) {
                            Toast.makeText(context, "请输入自定义内容", Toast.LENGTH_SHORT).show();
                            valueText_text="";
                        } else {
                            customValueInput_text=customValueInput.getText().toString();
                            valueText_text=customValueInput_text;
                        }
                    }
                    if (!identityTexts.equals("")&&!valueText_text.equals("")){
                        text=identityTexts+","+valueText_text;
                    }
                }else {
                    // Without a value row only the identity is sent, taken from the custom input
                    // when the label is "自定义". trim only decides emptiness; the untrimmed input is
                    // what gets sent.
                    text = identityText.getText().toString();
                    if (text.equals("自定义")) {
                        String customInputText = customIdentityInput.getText().toString().trim();
                        if (customInputText.equals("")) {
                            Toast.makeText(context, "请输入自定义内容", Toast.LENGTH_SHORT).show();
                            text="";
                        } else {
                            text = customIdentityInput.getText().toString();
                        }
                    }
                }

                // Any non-empty text is sent, and the dialog stays open until the server accepts
                // it.
                if (!text.equals("")) {
                    sendIdentity(text);

                } else {
                    // With empty text, the toast explains why: an open custom row asks for input,
                    // otherwise a missing identity, otherwise a missing value.
                    if (customIdentityLayout.getVisibility() == View.VISIBLE || customValueLayout.getVisibility() == View.VISIBLE) {
                        Toast.makeText(context, "请输入自定义内容", Toast.LENGTH_SHORT).show();
                    } else {
                        if (identityText.getText().toString().equals("")) {
                            Toast.makeText(context, "请选择身份", Toast.LENGTH_SHORT).show();
                        } else if (valueText.getText().toString().equals("")) {
                            Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }

    /**
     * Empty hook. sendIdentity calls it with "2" when the identity stops starting with "机手" and
     * "1" when it starts to. It is public and not final, so a subclass can act on it.
     */
    public void onTypeChanged(String type) {

    }

    /**
     * Empty hook for a change between two different texts that both start with "机手"; a subclass
     * can override it.
     */
    public void onCustomIdentityChanged() {

    }

    public final void sendIdentity(String text) {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // apiToken was read in showIdentityDialog, so this must run after that method.
        Call<ApiSetIdentity> call = farmApi.setIdentityV2(apiToken, text);


        call.enqueue(new Callback<ApiSetIdentity>() {
            @Override
            public void onResponse(Call<ApiSetIdentity> call, retrofit2.Response<ApiSetIdentity> response) {
                // getCode is compared as the string "1" here, while the list response compares an
                // int. Any other code, or a failure, leaves the dialog open with no message.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    // Saves the accepted text under identity_v2 in the same comma form.
                    tencent.encode("identity_v2", text);
                    if (displayText != null) {
                        // Shown with a space in place of the comma: "A,B" becomes "A B".
                        String ident = text.replace(",", " ");
                        displayText.setText(ident);
                        if (placeholderView != null) {
                            // The three branches come down to this: placeholderView is visible
                            // exactly when the shown text starts with "机手". Text with fewer than 2
                            // characters hides it.
                            if (ident.length() == 2) {
                                if (ident.equals("机手")) {
                                    placeholderView.setVisibility(View.VISIBLE);
                                } else {
                                    placeholderView.setVisibility(View.GONE);
                                }
                            } else if (ident.length() > 2) {
                                String substring = ident.substring(0, 2);
                                if (substring.equals("机手")) {
                                    placeholderView.setVisibility(View.VISIBLE);
                                } else {
                                    placeholderView.setVisibility(View.GONE);
                                }
                            }else {
                                placeholderView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Type changes are judged against currentIdentity as the caller set it, and
                    // only when it has at least 2 characters and the new text has more than 2.
                    // Going from "机手,A" to "B,C" calls onTypeChanged("2"). The reverse calls
                    // onTypeChanged("1") and sets confirmText, which the caller must have
                    // assigned.
                    if (currentIdentity!=null&&currentIdentity.length()>=2&&text.length()>2) {
                        if (currentIdentity.startsWith("机手") && !text.startsWith("机手")) {
                            onTypeChanged("2");
                        }else if (!currentIdentity.startsWith("机手") && text.startsWith("机手")) {
                            onTypeChanged("1");
                            confirmText.setText("是");
                        }else if (currentIdentity.startsWith("机手")&&text.startsWith("机手")&&!currentIdentity.equals(text)) {
                            onCustomIdentityChanged();
                        }
                    }
                    // Closes the dialog only after the server accepts, through the same helper
                    // that showed it.
                    dialogHelper.dismissDialog();

                }
            }

            @Override
            public void onFailure(Call<ApiSetIdentity> call, Throwable t) {
            }
        });
    }
}
