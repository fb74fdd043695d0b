/*
 * Start screen: it asks for storage permission on creation. Its back button finishes the activity,
 * and its test image opens MainActivity.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.gyf.immersionbar.ImmersionBar;

public class IndexActivity extends BaseActivity {

    private void initBar() {
        // 初始化
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .barColorTransform(R.color.colorPrimary)
                .navigationBarEnable(true)
                .navigationBarWithKitkatEnable(true)
                .init();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // The permission check runs before the listeners are attached; the screen is built either
        // way.
        PermissionUtil.checkStoragePermission(IndexActivity.this);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.test_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity opens on top of this screen, which stays on the back stack.
                startActivity(new Intent(IndexActivity.this,MainActivity.class));
            }
        });
    }
}
