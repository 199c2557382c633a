/*
 * Settings screen that offers back, change-password, cache and log-out actions, with a translucent
 * status bar and dark status-bar text. Log-out is signalled by finishing with
 * HomeActivity.RESULT_CODE_SETTING_LOG_OUT. A successful password change in PasswordActivity
 * triggers the same log-out path.
 */
package com.zallazo.onlyclass.minecenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.classhome.HomeActivity;

/**
 * 设置中心
 */

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setStatusBarColor(this);
        setContentView(R.layout.setting_main_layout);
    }

    public void setStatusBarColor(AppCompatActivity activity) {
        // Translucent status and navigation bars are available from API 19; older devices keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void setStatusBarTextColor(boolean isBlackMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // These flags replace the decor view's current system UI flags. LAYOUT_FULLSCREEN
                // lets content draw under the status bar, and LIGHT_STATUS_BAR, available from API
                // 23, makes its icons dark.
                int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (isBlackMode) {//黑色
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onClearCacheClick(View v) {

    }

    public void onLogOutClick(View v) {
        // The log-out signal for whatever started this screen.
        setResult(HomeActivity.RESULT_CODE_SETTING_LOG_OUT);
        finish();
    }

    /**
     * These are the request code for PasswordActivity and the result code it returns after a
     * successful change.
     */
    public static final int REQUEST_CODE_MODIFY_PASSWORD = 10001;
    public static final int RESULT_CODE_MODIFY_PASSWORD = 10002;

    public void onChangePasswordClick(View v) {
        // 修改密码
        Intent intent = new Intent(this, PasswordActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改密码
        if (requestCode == REQUEST_CODE_MODIFY_PASSWORD) {
            // PasswordActivity returns RESULT_CODE_MODIFY_PASSWORD after a successful change,
            // which logs out.
            if (resultCode == RESULT_CODE_MODIFY_PASSWORD) {
                // onLogOutClick does not use its View argument, so null is passed.
                onLogOutClick(null);
            }
        }
    }
}
