/*
 * Shows a consent dialog on the first launch and, once the user agrees (or on any later launch),
 * signs in with saved credentials and opens the home screen. A "first" flag in the "login"
 * preferences decides which path runs. The sign-in chain is localLogin, getUserSig, login,
 * getUserLoginInfo and startHomeActivity, each step started from the previous one's success
 * callback. Failed steps send the user to the login screen. Taps on the dialog text open a
 * protocol page, chosen by where the touch landed; dispatchTouchEvent records that position before
 * onClick reads it.
 */
package com.zallazo.onlyclass;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.utils.LiveRoomNetWorkUtils;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.databean.GetUserSigBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.login.ClassLoginActivity;
import com.zallazo.onlyclass.login.ViewProtocolActivity;
import com.zallazo.onlyclass.statistics.SentryUtils;
import com.zallazo.onlyclass.utils.SafetyUtils;
import com.tencent.bugly.Bugly;

import io.sentry.Sentry;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    private ConstraintLayout mDialogLayout;
    private TextView mDialogTitleTextView;
    private TextView mDialogTextView;
    private TextView mDialogDisagree;
    private TextView mDialogAgree;
    private static final String INFO = "感谢下载并使用晨光在线学堂！\n"
            + "我们非常重视您的个人信息和隐私保护，在使用我们的产品之前，请您先阅读并同意晨光在线学堂《用户服务协议》、《用户隐私政策》。\n"
            + "我们将严格按照上述协议为您提供服务，保证您的信息安全。";
    /**
     * Dialog width and height, captured once the dialog is shown; both stay 0 until then, so no
     * hit-test range in dispatchTouchEvent can match and the tapped protocol stays 0.
     */
    private float mX;
    private float mY;
    /**
     * Written on every touch by dispatchTouchEvent and read by onClick when the dialog text is
     * clicked.
     */
    private int mProtocloType = 0;  // 0 未选择  1  用户服务协议   2  隐私政策


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main_layout);

        mDialogLayout = findViewById(R.id.welcome_dialog_layout);
        mDialogTitleTextView = findViewById(R.id.welcome_dialog_title);
        mDialogTextView =  findViewById(R.id.welcome_dialog_info);
        mDialogTextView.setOnClickListener(this);
        mDialogAgree =  findViewById(R.id.welcome_dialog_agree);
        mDialogAgree.setOnClickListener(this);
        mDialogDisagree = findViewById(R.id.welcome_dialog_disagree);
        mDialogDisagree.setOnClickListener(this);

        // Runs after all click listeners are set, so the dialog is interactive as soon as it
        // appears.
        checkFirstOpen();
    }

    private void checkFirstOpen() {
        // The "first" flag defaults to true, so a fresh install or cleared app data shows the
        // consent dialog.
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("first", true);
        if (isFirst) {
            // The sizes below come from getWidth, which is 0 until the views have been laid out;
            // the 200 ms delay runs this block after that.
            mDialogTextView.postDelayed(() -> {
                mDialogLayout.setVisibility(View.VISIBLE);
                mDialogTitleTextView.setText("用户服务协议与隐私政策");
                // Text sizes scale with the dialog text width: at 630 px wide, the title and
                // buttons get about 40 px and the body gets 35 px.
                mDialogTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDialogTextView.getWidth() * 0.06349207f);
                SpannableString str = new SpannableString(INFO);
                // Characters 58 to 75 of INFO, the two protocol names, are coloured; editing INFO
                // shifts which text gets the highlight, so these offsets have to move with it.
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF7D42")), 58, 75, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mDialogTextView.setText(str);
                mDialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDialogTextView.getWidth() * 0.055555556f);
                mDialogDisagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDialogTextView.getWidth() * 0.06349207f);
                mDialogAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDialogTextView.getWidth() * 0.06349207f);
                // Kept for the proportional hit test in dispatchTouchEvent.
                mX = mDialogLayout.getWidth();
                mY = mDialogLayout.getHeight();
            }, 200);
        } else {
            // Returning users skip the dialog and go straight to the saved-credential sign-in.
            localLogin();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float tx = ev.getX();
        float ty = ev.getY();
        // Hit boxes are fractions of the dialog size. With mX 1000 and mY 2000, a touch at x 600,
        // y 1030 falls in x 460–790 and y 1000–1060, which gives 1 (service agreement). The second
        // box gives 2 (privacy policy).
        if (tx > 0.46 * mX && tx < 0.79 * mX && ty > 0.50 * mY && ty < 0.53 * mY) {
           mProtocloType =  1;
        } else if (tx > 0.14 * mX && tx < 0.45 * mX && ty > 0.53 * mY && ty < 0.56 * mY) {
           mProtocloType = 2;
        } else {
            mProtocloType = 0;
        }
        // The type is set before the event is passed on, so a click fired while super handles this
        // event sees the type for the touch's own position.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.welcome_dialog_disagree) {
            // Declining only shows a message. The dialog stays open and the flag is not written,
            // so the next launch asks again.
            Toast.makeText(this, "需要获取您的同意，才可继续使用", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.welcome_dialog_agree) {
            SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
            // Once this is stored, later launches go straight to localLogin.
            editor.putBoolean("first", false);
            editor.apply();
            localLogin();
        } else if (id == R.id.welcome_dialog_info) {
            if (mProtocloType == 1) {
                viewServiceProtocol();
            } else if (mProtocloType == 2) {
                viewPrivacyProtocol();
            }
        }
    }

    private void localLogin() {
        // Bugly is started only on this path, so it runs only after consent has been given on this
        // launch or an earlier one.
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        // The token is stored encrypted and decrypted here. A missing value is read as an empty
        // string.
        Constants.LIVE_TOKEN = SafetyUtils.decrypt(preferences.getString("token", ""));
        Constants.LIVE_USER_ID = preferences.getString("identifier", "");
        Constants.LIVE_USER_NAME = preferences.getString("name", "~~");
        // The login screen opens only when both token and id are empty. If either one is present,
        // the code tries the signature request instead.
        if (TextUtils.isEmpty(Constants.LIVE_TOKEN) && TextUtils.isEmpty(Constants.LIVE_USER_ID)) {
            startClassLogin();
        } else {
            // The live room manager and Sentry are set up before any network call in the chain.
            LiveRoomManagerImpl.getInstance().init(this, "prod");
            SentryUtils.init(this);
            getUserSig(Constants.LIVE_USER_ID);
        }
    }

    private void getUserSig(String userId) {
        // On success the signature string from the response goes to login. On failure the user
        // returns to the login screen.
        DataManager.getInstance().getUserSig(Constants.LIVE_USER_ID, Constants.LIVE_TOKEN, new DataManager.IDataCallback<GetUserSigBean>() {
            @Override
            public void onSuccess(GetUserSigBean data) {
                login(data.getData());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                startClassLogin();
                finish();
            }
        });
    }



    private void login(final String sig) {
        // Stored globally as well as passed into the UserInfo below.
        Constants.LIVE_USER_SIG = sig;
        // The live room login is started from the UI thread, whatever thread this method was
        // called on.
        runOnUiThread(() -> {
            LiveRoomManagerImpl.getInstance().loginLiveRoom(new UserInfo(Constants.LIVE_USER_ID, Constants.LIVE_USER_NAME, sig), new LoginCallback() {
                @Override
                public void onSuccess() {
                    // Live room login succeeded; the last step fetches the account details needed
                    // by the home screen.
                    getUserLoginInfo();
                }

                @Override
                public void onFailure(final String errorCode, final int errCode, final String errMsg) {
                    Log.d("ONLYCLASS--", "login onFailure errCode is " + errCode + ",\terrMsg is " + errMsg);
                    // A rejected signature or login falls back to manual sign-in.
                    startClassLogin();
                }
            });
        });
    }

    final void startClassLogin() {
        Intent intent = new Intent(this, ClassLoginActivity.class);
        startActivity(intent);
        // Finishing here takes the welcome screen off the back stack, so Back from the login
        // screen does not return to it.
        finish();
    }

    final void getUserLoginInfo() {
        DataManager.getInstance().getUserLoginInfo(Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebUserLoginInfoBean>() {
            @Override
            public void onSuccess(WebUserLoginInfoBean data) {
                // A response without a data object is treated as a failure.
                if (data != null && data.getData() != null) {
                    // These values are attached to later Sentry reports so errors can be matched
                    // to the user, school and device address.
                    Sentry.setExtra("userId", data.getData().getUserId() + "");
                    Sentry.setExtra("name", data.getData().getName());
                    Sentry.setExtra("sid", data.getData().getSid() + "");
                    Sentry.setExtra("userRole", data.getData().getUserRole() + "");
                    Sentry.setExtra("ip", LiveRoomNetWorkUtils.getIpAddress(WelcomeActivity.this));
                    startHomeActivity(data);
                } else {
                    startClassLogin();
                }
            }

            // Without the user's info the home screen cannot open, so the user signs in again.
            @Override
            public void onFailure(int errCode, String errMsg) {
                startClassLogin();
            }
        });
    }

    /**
     * 跳转HomeActivity
     */
    private void startHomeActivity(WebUserLoginInfoBean data) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("need_requset_version_info", true);
        // The current school is built from the user's sid and school name. The full school list
        // goes along separately.
        intent.putExtra("current_school", new WebUserLoginInfoBean.DataBean.SchoolBean(data.getData().getSid(), data.getData().getSname()));
        intent.putParcelableArrayListExtra("school_list", data.getData().getSchools());
        startActivity(intent);
        // The welcome screen closes, so Back from home leaves the app instead of returning here.
        finish();
    }

    /**
     * 查看用户服务协议
     */
    public void viewServiceProtocol() {
        Intent intent  = new Intent(this, ViewProtocolActivity.class);
        // ViewProtocolActivity has its own protocol types, which are not the 1/2 numbering used
        // by mProtocloType.
        intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_SERVICE);
        // This activity is not finished, so the consent dialog is still showing when the user
        // comes back from the agreement.
        startActivity(intent);
    }

    /**
     * 查看隐私政策
     */
    public void viewPrivacyProtocol() {
        Intent intent  = new Intent(this, ViewProtocolActivity.class);
        // Same flow as the service agreement, with the privacy type sent instead.
        intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_PRIVACY);
        startActivity(intent);
    }
}
