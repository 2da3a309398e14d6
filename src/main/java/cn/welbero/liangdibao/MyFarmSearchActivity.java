/*
 * Takes a search string from a text field and hands it back to the calling activity as a result,
 * then closes.
 */
package cn.welbero.liangdibao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class MyFarmSearchActivity extends AppCompatActivity {

    public EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_farm_search);
        editText = findViewById(R.id.search_content_edit);
    }

    //    返回搜索内容并退出活动
    public void searchContent(View view) {
        Intent intent = new Intent();
        intent.putExtra("search_content", editText.getText().toString());
        // The text goes back under the "search_content" extra with RESULT_OK, even when it is
        // empty.
        setResult(RESULT_OK, intent);
        finish();
    }
}
