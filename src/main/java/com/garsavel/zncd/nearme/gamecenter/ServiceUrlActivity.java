/*
 * Lets the user edit the server base address. The field starts with Http.BASE_URL. Saving trims
 * the text and accepts it only if OkHttp can parse it. It then writes the text to the "preference"
 * file under Http.PREF_BASE_URL, calls Http.initHttp, and closes the screen.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.http.Http;

import okhttp3.HttpUrl;

/**
 * Shows the server address the online pages use (Http.BASE_URL) and saves a new one in the
 * preference Http reads, then rebuilds Http on it.
 */
public class ServiceUrlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_url);
        final EditText edit = findViewById(R.id.url_edit);
        edit.setText(Http.BASE_URL);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.url_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = edit.getText().toString().trim();
                // HttpUrl.parse returns null for text without an http or https scheme or otherwise
                // malformed. For example, "example.com" is refused, nothing is stored, and the
                // screen stays open.
                if (HttpUrl.parse(url) == null) {
                    ToastUtil.showTextToast(ServiceUrlActivity.this, "网址无效");
                    return;
                }
                // commit writes synchronously before returning, so the new value is stored before
                // Http.initHttp runs on the next line.
                getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString(Http.PREF_BASE_URL, url).commit();
                Http.initHttp(ServiceUrlActivity.this);
                ToastUtil.showTextToast(ServiceUrlActivity.this, "已保存");
                finish();
            }
        });
    }
}
