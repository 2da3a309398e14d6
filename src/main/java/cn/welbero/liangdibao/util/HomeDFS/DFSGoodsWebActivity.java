/*
 * Shows a goods page inside a DFSWebView by first passing it through a signed authorization link.
 * onCreate reads the target URL from the intent and the mobile number from MMKV. It then lets
 * DFS_Sign add a timestamp and signature, attaches the authorization base URL and builds the final
 * query string. Back handling, from both the cancel button and the back key, first walks the web
 * history. Once that history is exhausted, fanhui returns to the screen named by the jump_from
 * extra and finishes.
 */
package cn.welbero.liangdibao.util.HomeDFS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;

import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class DFSGoodsWebActivity extends AppCompatActivity {

    private DFSWebView dfs_web;
    private MMKV kv;
    private int dfs_pre;



    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dfs_page);
        LightStatusBarUtils.setLightStatusBar(this,true);

        // May be null when the extra is absent; urlEncode then turns it into an empty string, so
        // href is dropped from both the signature and the final URL.
        String jump_url = getIntent().getStringExtra("dfs_url");

        //  获取mmkv中的用户信息
        kv = MMKV.mmkvWithID("measurement");
        // Defaults to an empty string when no mobile is stored. An empty tel is skipped by
        // paraFilter when signing and by getDfsUrl when building the link.
        String mobile = kv.decodeString("mobile","");
        dfs_pre = kv.decodeInt("dfs_pre",-1);

        // 拼接成dfs网页链接
        Map<String,Object> map_sign = new HashMap<>();

        // sign casts every value to String, so only String values may go into this map.
        map_sign.put("tel", mobile);
        map_sign.put("href", jump_url);

        // 开始计算时间戳和签名
        Map<String,Object> sign_return = DFS_Sign.sign(map_sign);
        // The base URL is added after signing, so it is not part of the signed string; getDfsUrl
        // removes it again and uses it as the link prefix.
        sign_return.put("url", DFSConstance.DFS_AUTHORIZE_URL);
        // 拼接成字符串链接
        String s = DFS_Sign.getDfsUrl(sign_return);

        // The listener is registered before dfs_web is assigned below, but it only reads the field
        // when clicked, after onCreate has finished.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dfs_web.canGoBack()){
                    dfs_web.goBack();
                }else {
                    fanhui();
                }
            }
        });

        dfs_web = findViewById(R.id.dfsweb);
        dfs_web.loadUrl(s);
    }

    /**
     * The comparison with "home" already implies a non-empty value, so the isEmpty check only
     * guards the first branch. Any value other than "home" or "Tool", including none, opens no
     * screen.
     */
    private void fanhui(){
        String jump_from = getIntent().getStringExtra("jump_from");
        if(!TextUtils.isEmpty(jump_from) && "home".equals(jump_from)){
            Intent intent_menu = new Intent(this, HomeMenuActivity.class);
            startActivity(intent_menu);
        }else if("Tool".equals(jump_from)){
            startActivity(new Intent(this, ToolNewActivity.class));
        }
        // Runs on every path, so the web screen always closes after returning.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with web history steps back one page and consumes the key, keeping the activity
        // open.
        if (dfs_web.canGoBack()&&keyCode == KeyEvent.KEYCODE_BACK){
            dfs_web.goBack();//返回上一页面
            return true;
        }else {
            // Other keys fall straight through to the default handling. Back with no history first
            // starts the return screen and finishes, then still passes the key to super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                fanhui();
            }
            return super.onKeyDown(keyCode, event);
        }

    }

}
