package com.garsavel.zncd.nearme.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

import pub.devrel.easypermissions.R;

/**
 * Entry screen. Back finishes the activity, and the test image opens MainActivity.
 */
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
        // Layout and ids are taken from the app's R by full name, because the imported R belongs
        // to the permissions library.
        setContentView(com.garsavel.cidian.nearme.gamecenter.R.layout.activity_index);
        // Permissions are checked before the views are wired.
        PermissionUtil.checkPermission1(IndexActivity.this);
        initView1();
    }

    private void initView1() {
        findViewById(com.garsavel.cidian.nearme.gamecenter.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(com.garsavel.cidian.nearme.gamecenter.R.id.test_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IndexActivity.this,MainActivity.class));
            }
        });
    }
}
