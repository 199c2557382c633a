/*
 * Runs the login screen as a chain of steps, each started by the success of the one before:
 * account login, user-sig fetch, live-room login, then a user-info fetch that opens HomeActivity
 * and finishes this screen. A successful account login stores the token, id and name in Constants
 * fields that later steps read, saves them to preferences and reports device info. At launch the
 * screen may add a version-upgrade overlay over the content view. The back key closes that overlay
 * when it can; otherwise two presses within two seconds exit.
 */
package com.zallazo.onlyclass.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.utils.LiveRoomNetWorkUtils;
import com.zallazo.onlyclass.BaseActivity;
import com.zallazo.onlyclass.BuildConfig;
import com.zallazo.onlyclass.ClassError;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.databean.AccountInfo;
import com.zallazo.onlyclass.databean.GetUserSigBean;
import com.zallazo.onlyclass.databean.webdata.WebAppVersionInfoBean;
import com.zallazo.onlyclass.databean.webdata.WebUploadDeviceInfoResultBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.statistics.SentryUtils;
import com.zallazo.onlyclass.utils.DeviceInfoUtils;
import com.zallazo.onlyclass.utils.SafetyUtils;
import com.zallazo.onlyclass.utils.VersionUtils;

import io.sentry.Sentry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClassLoginActivity extends BaseActivity implements View.OnClickListener, ClassLoginContract.ILoginView {

    /**
     * Values of the START_TYPE int extra read by dealStartIntent; a missing extra counts as
     * START_DEFAULT.
     */
    public static final int START_DEFAULT                      = 10000;
    public static final int START_FORCE_OFFLINE                = 10001;
    public static final int START_LOGIN_OUT                    = 10002;
    public static final String START_TYPE                 = "start type";

    private EditText mAccoutEditText;
    private EditText mPasswordEditText;
    private CheckBox mCheckProtocolBox;
    private ImageButton mAccountClearBtn;
    private ImageButton mPassworkClearBtn;
    private Button mLoginSignInButton;
    private ClassLoginHandler mHandler;
    private ClassLoginContract.ILoginPresenter mLoginPresenter;
    /**
     * Records which input type the password field has now, so switchPasswordVisible knows which
     * way to flip it.
     */
    private boolean isPasswordVisible = false;

    /**
     * Both are set only while the upgrade overlay is shown and are reset to null when it is
     * removed; onBackPressed checks both to decide whether back closes the overlay.
     */
    private ViewGroup parentView;
    private View versionUpgradeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_login_main_layout);
        init();
    }

    private void init() {
        dealStartIntent();
        mAccoutEditText = findViewById(R.id.login_input_account_et);
        mAccountClearBtn = findViewById(R.id.login_input_account_clear_btn);
        // Account input takes digits only; the watcher below shows the clear button only while the
        // field has text, so typing one digit shows it and deleting that digit hides it again.
        mAccoutEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAccoutEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mAccountClearBtn.setVisibility(View.GONE);
                } else {
                    mAccountClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mPasswordEditText = findViewById(R.id.login_password_input);
        mPassworkClearBtn = findViewById(R.id.login_input_password_clear_btn);
        // Starts masked; switchPasswordVisible flips between this and the visible-password
        // variation.
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mPassworkClearBtn.setVisibility(View.GONE);
                } else {
                    mPassworkClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mLoginSignInButton = findViewById(R.id.login_sign_in_btn);
        mLoginSignInButton.setOnClickListener(this);
        mCheckProtocolBox = findViewById(R.id.login_check_protocol);

        // The presenter builds its own model, so this one object carries every login request and
        // routes each result back to this activity's ILoginView methods.
        mLoginPresenter = new ClassLoginPresenter(this);
        // Created in onCreate on the main thread, so its delayed message is handled there; it
        // holds the activity only weakly.
        mHandler = new ClassLoginHandler(this);

    }

    private void dealStartIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // START_FORCE_OFFLINE shows a toast only, START_LOGIN_OUT does nothing, and
            // START_DEFAULT or any other value fetches version info.
            int type = intent.getIntExtra(START_TYPE, START_DEFAULT);
            if (type == START_FORCE_OFFLINE) {
                Toast.makeText(this, "您的帐号已在其它终端登录！", Toast.LENGTH_SHORT).show();
            } else if (type != START_LOGIN_OUT) {
                getAppVersionInfo();
            }
        }
    }

    /**
     * Public with a single View parameter, the form Android's layout onClick attribute calls; it
     * opens the agreement screen for the service document, and viewPrivacyProtocol does the same
     * for the privacy one.
     */
    public void viewServiceProtocol(View view) {
        Intent intent = new Intent(this, ViewProtocolActivity.class);
        intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_SERVICE);
        startActivity(intent);
    }

    public void viewPrivacyProtocol(View view) {
        Intent intent = new Intent(this, ViewProtocolActivity.class);
        intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_PRIVACY);
        startActivity(intent);
    }

    private void loginClass() {
        // Nothing is sent and no SDK is set up until the agreement box is checked.
        if (!mCheckProtocolBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
            return;
        }
        // Live-room and Sentry setup run on every sign-in tap, before the request, so both are
        // initialised before the login chain that uses them starts.
        LiveRoomManagerImpl.getInstance().init(this, "prod");
        SentryUtils.init(this);

        // Input is trimmed, so an account made only of spaces counts as empty.
        String account = mAccoutEditText.getText().toString().trim();
        String account_temp = account;
        if (Constants.mAppDebugMode && TextUtils.isEmpty(account)) {
            account_temp = "13800000000";
        }
        // 调试模式下输入为空时使用默认账号密码
        String password = mPasswordEditText.getText().toString().trim();
        String password_temp = password;
        if (Constants.mAppDebugMode && TextUtils.isEmpty(password)) {
            password_temp = "DEBUG_PASSWORD";
        }
        // This only starts the request; the outcome arrives later in classLoginSuccess or
        // classLoginFailure.
        mLoginPresenter.classLogin(account_temp, password_temp);

    }

    /**
     * Focuses the field before clearing it so typing continues there; the text watcher then hides
     * the clear button.
     */
    public void clearAccoutInput(View view) {
        mAccoutEditText.requestFocus();
        mAccoutEditText.setText("");
    }

    public void clearPasswordInput(View view) {
        mPasswordEditText.requestFocus();
        mPasswordEditText.setText("");
    }

    /**
     * Setting a new input type redraws the field as masked or plain; the button background is
     * swapped to match, and the flag records the new state.
     */
    public void switchPasswordVisible(View view) {
        if (isPasswordVisible) {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.setBackgroundResource(R.drawable.ic_toggle_password_visibile);
            isPasswordVisible = false;
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.setBackgroundResource(R.drawable.ic_toggle_password_invisible);
            isPasswordVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the sign-in button and the overlay's two buttons, told apart by view
        // id.
        int vId = v.getId();
        if (vId == R.id.login_sign_in_btn) {
            loginClass();
        } else if (vId == R.id.version_upgrade_submit) {
            onVersionUpgradeClick();
        } else if (vId == R.id.version_upgrade_close) {
            onVersionUpgradeCloseClick();
        }
    }

    @Override
    public void classLoginSuccess(AccountInfo accountInfo) {
        // These Constants fields must be set first, because the user-sig request, the device
        // upload and the live-room login read them instead of taking them as parameters.
        Constants.LIVE_TOKEN = accountInfo.getToken();
        Constants.LIVE_USER_ID = accountInfo.getUserId();
        Constants.LIVE_USER_NAME = accountInfo.getName();
        saveLoginInfo(accountInfo);
        getUserSig(accountInfo.getUserId());
        // 向sentry上报user信息
        Sentry.setExtra("userId", accountInfo.getUserId());
        Sentry.setExtra("name", accountInfo.getName());
        Sentry.setExtra("sid", "" + accountInfo.getSid());
        Sentry.setExtra("userRole", "" + accountInfo.getUserRole());
        Sentry.setExtra("ip", LiveRoomNetWorkUtils.getIpAddress(this));

        // 上传设备信息
        uploadDeviceInfos();

    }

    private void uploadDeviceInfos() {
        // Declared final so each callback branch can include the collected values in its Sentry
        // message.
        final ArrayList infos = DeviceInfoUtils.getDeviceInfos(this);
        DataManager.getInstance().uploadDeviceInfo(infos, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebUploadDeviceInfoResultBean>() {

            @Override
            public void onSuccess(WebUploadDeviceInfoResultBean bean) {
                // A null body, or a code other than "0", still arrives through onSuccess but is
                // reported to Sentry; code "0" needs no action.
                if (bean == null) {
                    SentryUtils.sendCaptureMessage("上报设备信息成功，bean为null, " + infos.toString() + ", userId:" + Constants.LIVE_USER_ID);
                    return;
                }
                if (!"0".equals(bean.getCode())) {
                    SentryUtils.sendCaptureMessage("上报设备信息成功，但code:" + bean.getCode() + ", " + infos.toString() + ", requestId:" + bean.getRequestId() + ", userId:" + Constants.LIVE_USER_ID);
                    return;
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                SentryUtils.sendCaptureMessage("上报设备信息失败，errCode:" + errCode + ", errMsg:" + errMsg + ", " + infos.toString() + ", userId:" + Constants.LIVE_USER_ID);
            }
        });
    }

    private void saveLoginInfo(AccountInfo info) {
        // Writes to the private "login" preferences file; the token goes through
        // SafetyUtils.encryptToken before it is stored, and apply writes in the background.
        SharedPreferences.Editor localEditor = getSharedPreferences("login", MODE_PRIVATE).edit();
        localEditor.putString("identifier", info.getUserId());
        localEditor.putString("name", info.getName());
        localEditor.putString("token", SafetyUtils.encryptToken(info.getToken()));
        localEditor.apply();
    }

    @Override
    public void classLoginFailure(int errCode, String errMsg) {
        // For errCode 1010 the sign-in button is disabled and message 1001 is posted 1000 ms
        // later; ClassLoginHandler re-enables the button on any message without checking its what
        // value. The error text is shown for every code.
        if (errCode == 1010) {
            mLoginSignInButton.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(1001, 1000);
        }
        Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
    }

    private void getUserSig(String userId) {
        mLoginPresenter.getUserSig(userId);
    }

    @Override
    public void getUserSigSuccess(GetUserSigBean userSigBean) {
        // The sig is kept in Constants and also handed straight to login.
        Constants.LIVE_USER_SIG = userSigBean.getData();
        login(userSigBean.getData());
    }

    private void login(final String userSig) {
        // Posting to the main thread makes the live-room login call start there, whichever thread
        // delivered the sig.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the id and name stored by classLoginSuccess; on success the chain moves on
                // to getUserLoginInfo, and on failure a toast appears and the user stays on this
                // screen.
                LiveRoomManagerImpl.getInstance().loginLiveRoom(new UserInfo(Constants.LIVE_USER_ID, Constants.LIVE_USER_NAME, userSig), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        getUserLoginInfo();
                    }

                    @Override
                    public void onFailure(String module, int errCode, String errMsg) {
                        Toast.makeText(ClassLoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    private void getUserLoginInfo() {
        DataManager.getInstance().getUserLoginInfo(Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebUserLoginInfoBean>() {
            @Override
            public void onSuccess(WebUserLoginInfoBean bean) {
                // A body without data is routed into this callback's own onFailure, which gives
                // the same toast as a transport error.
                if (bean.getData() == null) {
                    onFailure(ClassError.REMOTE_ERROR_CODE_UNKNOWN, "remote bean isn't null, but data is null.");
                    return;
                }
                Intent intent = new Intent(ClassLoginActivity.this, HomeActivity.class);
                // The current school is rebuilt from the data's sid and sname and passed along
                // with the full school list; finish then drops the login screen from the back
                // stack.
                intent.putExtra("current_school", new WebUserLoginInfoBean.DataBean.SchoolBean(bean.getData().getSid(), bean.getData().getSname()));
                intent.putParcelableArrayListExtra("school_list", bean.getData().getSchools());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(ClassLoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getAppVersionInfo() {
        DataManager.getInstance().getAppVersionInfo(new DataManager.IDataCallback<WebAppVersionInfoBean>() {
            @Override
            public void onSuccess(WebAppVersionInfoBean info) {
                // The overlay appears only if the code is "0", data is present and
                // VersionUtils.isNewer reports the server version as newer than this build's
                // VERSION_NAME; failures go only to Sentry, so the user sees nothing.
                if ("0".equals(info.getCode())) {
                    if (info.getData() != null) {
                        if (VersionUtils.isNewer(BuildConfig.VERSION_NAME, info.getData().getVersion())) {//判断版本号
                            // 1、弹出升级提示页面 2、点击升级，跳转系统浏览器下载页面
                            showVersionUpgradeView(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                SentryUtils.sendCaptureMessage("class login get app version upgrade info failure, errCode:" + errCode + ",\terrMsg:" + errMsg);
            }
        });
    }

    private void showVersionUpgradeView(WebAppVersionInfoBean info) {
        parentView = findViewById(android.R.id.content);
        // Inflated with the content view as its parent but not attached, so its layout params come
        // from that parent; it is then added on top of the login form.
        versionUpgradeLayout = LayoutInflater.from(this).inflate(R.layout.class_version_upgrade_main_layout, parentView, false);
        parentView.addView(versionUpgradeLayout);
        ((TextView) findViewById(R.id.version_upgrade_content)).setText(info.getData().getContent());
        versionUpgradeLayout.findViewById(R.id.version_upgrade_submit).setOnClickListener(this);
        // A forceUpdate of 1 hides the close button and gives it no listener, which also keeps
        // onBackPressed from removing the overlay, so only the upgrade button is left.
        if (info.getData().getForceUpdate() == 1) {
            versionUpgradeLayout.findViewById(R.id.version_upgrade_close).setVisibility(View.GONE);
        } else {
            versionUpgradeLayout.findViewById(R.id.version_upgrade_close).setOnClickListener(this);
        }
    }


    @Override
    public void getUserSigFailure(int errCode, String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
    }




    /**
     * Static, with a weak reference, so a pending delayed message does not keep a finished
     * activity alive; if the activity is gone, the message does nothing.
     */
    static class ClassLoginHandler extends Handler {

        private WeakReference<ClassLoginActivity> mRef;

        private ClassLoginHandler(ClassLoginActivity activity){
            mRef = new WeakReference<ClassLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef.get() != null) {
                mRef.get().mLoginSignInButton.setEnabled(true);
            }
        }
    }

    public void onVersionUpgradeCloseClick() {
        // Clearing both fields makes onBackPressed fall through to its double-press exit logic.
        parentView.removeView(versionUpgradeLayout);
        parentView = null;
        versionUpgradeLayout = null;
    }

    public void onVersionUpgradeClick() {
        // Opens the download page with an ACTION_VIEW intent in whichever app handles the link;
        // the overlay stays in place.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://download.example/mobile"));
        startActivity(intent);
    }

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int THRESHOLD = 2000;
    private long mLastClickTime = 0;

    // 双击退出应用  或者移除升级页面
    @Override
    public void onBackPressed() {
        // The overlay branch needs the overlay to still be attached to parentView; when its close
        // button is visible, back removes it, while a forced-update overlay falls through to the
        // exit logic below.
        if (parentView != null && versionUpgradeLayout != null && versionUpgradeLayout.getParent() == parentView) {
            if (versionUpgradeLayout.findViewById(R.id.version_upgrade_close).getVisibility() == View.VISIBLE) {
                parentView.removeView(versionUpgradeLayout);
                parentView = null;
                versionUpgradeLayout = null;
                return;
            }
        }

        // A first press at time 5000 with mLastClickTime 0 gives a gap over 2000, so a toast shows
        // and 5000 is stored; a press at 6500 gives a gap of 1500 and finishes, while one at 7500
        // would show the toast again.
        if (System.currentTimeMillis() - mLastClickTime > THRESHOLD) {

            Toast.makeText(this, R.string.classLoginActivity_press_back_again, Toast.LENGTH_SHORT).show();
            mLastClickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

}
