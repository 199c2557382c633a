/*
 * Home screen with two bottom tabs, course and mine, that swap fragments into one content
 * container, plus an optional in-page upgrade prompt laid over the content. init wires the tabs,
 * shows the course tab, registers an IM SDK listener that logs out on forced offline, and reads
 * the launch intent for the version-check flag, the current school and the school list. The school
 * values go to each new MineFragment and are updated when a switch-school result comes back. Back
 * presses are handled in layers: upgrade prompt first, then the course month view, then a double
 * press to exit.
 */
package com.zallazo.onlyclass.classhome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.liveroom.tic.TICBaseView;
import com.zallazo.onlyclass.BaseActivity;
import com.zallazo.onlyclass.BuildConfig;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.course.CourseFragment;
import com.zallazo.onlyclass.databean.webdata.WebAppVersionInfoBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.login.ClassLoginActivity;
import com.zallazo.onlyclass.minecenter.MineFragment;
import com.zallazo.onlyclass.statistics.SentryUtils;
import com.zallazo.onlyclass.utils.VersionUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are caller-side codes for the settings flow: a RESULT_CODE_SETTING_LOG_OUT result on
     * REQUEST_CODE_LOG_OUT triggers a settings logout.
     */
    public static final int REQUEST_CODE_LOG_OUT = 0x01;
    public static final int RESULT_CODE_SETTING_LOG_OUT = 0x01;

    public static final String KEY_NEED_REQUEST_VERSION_INFO = "need_requset_version_info";

    private static final int BROWSER_COURSE = 0;
    private static final int BROWSER_MINE = 1;

    private static final int TYPE_LOG_OUT_FORCE_OFFLINE = 0x01;
    private static final int TYPE_LOG_OUT_SETTING = 0x02;

    private LinearLayout mClassTabLayout;
    private TextView mClassTitle;
    private View mClassBrowserBtn;

    private LinearLayout mMineTabLayout;
    private TextView mMineTitle;
    private View mMineBrowserBtn;

    private CourseFragment mCourseFragment;

    /**
     * Starts at -1, which matches neither tab, so the first showCourseFragment call is not skipped
     * by its already-shown check.
     */
    private int mBrowserType = -1;

    /**
     * Holds the time of the last back press that showed the exit toast; onBackPressed reads it for
     * the 2000 ms window.
     */
    private long mLastClickTime = 0;

    private V2TIMSDKListener mIMEventListener;

    /**
     * Non-null only while the upgrade prompt is attached; cleared when the prompt is closed.
     */
    private ViewGroup parentView;
    private View versionUpgradeLayout;

    private WebUserLoginInfoBean.DataBean.SchoolBean mCurrentSchool;
    private ArrayList<WebUserLoginInfoBean.DataBean.SchoolBean> mSchools;
    public static final String KEY_CURRENT_SCHOOL = "current_school";
    public static final String KEY_SCHOOL_LIST = "school_list";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_home_main_layout);

        init();
    }

    private void init() {
        mClassTabLayout = findViewById(R.id.course_tab_layout);
        mClassTabLayout.setOnClickListener(this);
        mClassBrowserBtn = findViewById(R.id.class_browser_btn);
        mClassTitle = findViewById(R.id.class_browser_title);
        mMineTabLayout = findViewById(R.id.mine_tab_layout);
        mMineTabLayout.setOnClickListener(this);
        mMineBrowserBtn = findViewById(R.id.mine_browser_btn);
        mMineTitle = findViewById(R.id.mine_browser_title);

        showCourseFragment();

        mIMEventListener = new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                logout(TYPE_LOG_OUT_FORCE_OFFLINE);
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(mIMEventListener);

        checkCameraAndMicPermission();

        dealIntent();
    }

    private void dealIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        // The version check runs only when the launcher asks for it.
        if (intent.getBooleanExtra(KEY_NEED_REQUEST_VERSION_INFO, false)) {
            getAppVersionInfo();
        }
        // Extras are optional: a missing school or list leaves the current field unchanged rather
        // than nulling it.
        if (intent.getParcelableExtra(KEY_CURRENT_SCHOOL) != null) {
            mCurrentSchool = intent.getParcelableExtra(KEY_CURRENT_SCHOOL);
        }
        ArrayList<WebUserLoginInfoBean.DataBean.SchoolBean> schools = intent.getParcelableArrayListExtra(KEY_SCHOOL_LIST);
        if (schools != null) mSchools = schools;
    }


    private void showCourseFragment() {
        if (mBrowserType == BROWSER_COURSE) return;

        // The course fragment is kept and reused across tab switches, unlike the mine fragment.
        if (mCourseFragment == null) mCourseFragment = new CourseFragment();
        // commitAllowingStateLoss lets the switch go through even after state is saved, at the
        // cost that the change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_pager, mCourseFragment)
                .commitAllowingStateLoss();

        mClassTitle.setSelected(true);
        mClassBrowserBtn.setBackgroundResource(R.drawable.home_tab_course_icon_select);

        mMineTitle.setSelected(false);
        mMineBrowserBtn.setBackgroundResource(R.drawable.home_tab_account_icon_normal);

        mBrowserType = BROWSER_COURSE;
    }

    private void showMineFragment() {
        if (BROWSER_MINE == mBrowserType) return;

        // A new fragment is built each time so its arguments carry the school values as they are
        // now, including a school picked through the switch-school result.
        MineFragment mineFragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CURRENT_SCHOOL, mCurrentSchool);
        bundle.putParcelableArrayList(KEY_SCHOOL_LIST, mSchools);
        mineFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_pager, mineFragment)
                .commitAllowingStateLoss();

        mMineTitle.setSelected(true);
        mMineBrowserBtn.setBackgroundResource(R.drawable.home_tab_account_icon_selecct);

        mClassTitle.setSelected(false);
        mClassBrowserBtn.setBackgroundResource(R.drawable.home_tab_course_icon_normal);

        mBrowserType = BROWSER_MINE;
    }

    private void getAppVersionInfo() {
        DataManager.getInstance().getAppVersionInfo(new DataManager.IDataCallback<WebAppVersionInfoBean>() {
            @Override
            public void onSuccess(WebAppVersionInfoBean data) {
                String code = data.getCode();
                // Any code other than "0", or a missing data object, ends silently with no prompt.
                if (!"0".equals(code)) return;

                WebAppVersionInfoBean.DataBean versionInfo = data.getData();
                if (versionInfo == null) return;

                String version = versionInfo.getVersion();
                // The prompt is shown only when VersionUtils.isNewer returns true for the
                // installed version name and the server's version.
                if (VersionUtils.isNewer(BuildConfig.VERSION_NAME, version)) {
                    showVersionUpgradeView(data);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                SentryUtils.sendCaptureMessage("class login get app version upgrade info failure, errCode:" + errCode + ",\terrMsg:" + errMsg);
            }
        });
    }

    private void showVersionUpgradeView(WebAppVersionInfoBean data) {
        parentView = findViewById(android.R.id.content);
        // Inflated with attachToRoot false so it gets the content view's layout params, then added
        // explicitly on top of the existing content.
        versionUpgradeLayout = LayoutInflater.from(this).inflate(R.layout.class_version_upgrade_main_layout, parentView, false);
        parentView.addView(versionUpgradeLayout);

        TextView versionUpgradeContent = findViewById(R.id.version_upgrade_content);
        versionUpgradeContent.setText(data.getData().getContent());
        versionUpgradeLayout.findViewById(R.id.version_upgrade_submit).setOnClickListener(this);
        Log.d("ONLYCLASS--", "force update is " + data.getData().getForceUpdate());
        // forceUpdate 1 hides the close button and leaves it without a listener, so the prompt can
        // only be left through the submit button. onBackPressed also refuses to remove the prompt
        // while close is hidden.
        if (data.getData().getForceUpdate() == 1) {
            versionUpgradeLayout.findViewById(R.id.version_upgrade_close).setVisibility(View.GONE);
        } else {
            versionUpgradeLayout.findViewById(R.id.version_upgrade_close).setOnClickListener(this);
        }
    }

    public void onVersionUpgradeCloseClick() {
        parentView.removeView(versionUpgradeLayout);
        parentView = null;
        versionUpgradeLayout = null;
    }

    public void onVersionUpgradeClick() {
        Intent intent = new Intent();
        // Opens the fixed download address with ACTION_VIEW, normally in a browser; the prompt
        // stays attached.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://download.example/mobile"));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.course_tab_layout) {
            showCourseFragment();
        } else if (id == R.id.mine_tab_layout) {
            showMineFragment();
        } else if (id == R.id.version_upgrade_submit) {
            onVersionUpgradeClick();
        } else if (id == R.id.version_upgrade_close) {
            onVersionUpgradeCloseClick();
        }
    }

    public void exitClassLogin() {
        getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().apply();
        finish();
    }

    //退出课堂登录
    public void logout(int type) {
        Intent intent = new Intent(this, ClassLoginActivity.class);
        // Bit tests on the type; forced-offline wins if both bits are set. The start type tells
        // the login screen why it was started.
        if ((type & TYPE_LOG_OUT_FORCE_OFFLINE) != 0) {
            intent.putExtra(ClassLoginActivity.START_TYPE, ClassLoginActivity.START_FORCE_OFFLINE);
        } else if ((type & TYPE_LOG_OUT_SETTING) != 0) {
            intent.putExtra(ClassLoginActivity.START_TYPE, ClassLoginActivity.START_LOGIN_OUT);
        }
        // The login screen is started before exitClassLogin clears preferences and finishes, so
        // there is always a next screen. A type with neither bit set starts the login screen with
        // no start type.
        startActivity(intent);

        exitClassLogin();
    }

    @Override
    public void onBackPressed() {
        // Layer 1: close a visible upgrade prompt, but only when its close button is visible, so a
        // forced update cannot be dismissed with back.
        if (parentView != null && versionUpgradeLayout != null && versionUpgradeLayout.getParent() == parentView && versionUpgradeLayout.findViewById(R.id.version_upgrade_close).getVisibility() == View.VISIBLE) {
            parentView.removeView(versionUpgradeLayout);
            parentView = null;
            versionUpgradeLayout = null;
            return;
        }
        // Layer 2: on the course tab, a month-view calendar collapses to week view first.
        if (mBrowserType == BROWSER_COURSE && mCourseFragment.isCourseMonthModle()) {
            mCourseFragment.switchToWeekModle();
            return;
        }
        // Layer 3: exiting needs two presses within 2000 ms. For example, a press at 10000 ms
        // shows the toast, and a press at 11500 ms gives 1500, which is not over 2000, so finish
        // runs; a press at 12500 ms would show the toast again.
        if (System.currentTimeMillis() - mLastClickTime > 2000) {
            Toast.makeText(this, R.string.homeActivity_press_back_again, Toast.LENGTH_SHORT).show();
            mLastClickTime = System.currentTimeMillis();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addIMSDKListener in init, so the kicked-offline callback no longer reaches
        // this activity once it is destroyed.
        V2TIMManager.getInstance().removeIMSDKListener(mIMEventListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes first, so a removed-from-class result shows the toast for any request
        // code and skips the rest.
        if (resultCode == TICBaseView.RESULT_CODE_REMOVED) {
            Toast.makeText(this, "您已被移出课堂！", Toast.LENGTH_LONG).show();
            return;
        }
        if (requestCode == REQUEST_CODE_LOG_OUT) {//退出登录
            if (resultCode == RESULT_CODE_SETTING_LOG_OUT) {
                logout(TYPE_LOG_OUT_SETTING);
            }
        } else if ((requestCode & 0x0000FFFF) == MineFragment.REQUEST_CODE_SWITCH_SCHOOL) {
            //切换校区
            if (data != null) {
                // The request code is masked to its low 16 bits because FragmentActivity packs a
                // fragment index into the upper bits when a fragment starts the request. A null
                // result intent keeps the current school.
                mCurrentSchool = data.getParcelableExtra(KEY_CURRENT_SCHOOL);
            }
        }
    }
}
