/*
 * Shows the signed-in user's name, current school and app version, and routes taps to school
 * switching, the privacy and service agreement pages, and settings. The fragment arguments must
 * hold current_school and school_list before onActivityCreated runs; the name is read from the
 * login preferences. A school switch comes back through this fragment's onActivityResult. Settings
 * is started from the host activity, so its result goes to that activity.
 */
package com.zallazo.onlyclass.minecenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zallazo.onlyclass.BuildConfig;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.login.ViewProtocolActivity;

import java.util.ArrayList;

/**
 * 我的页面
 */

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * The value is 1 << 1 = 2. onActivityResult tests this bit with a mask rather than with
     * equality, so request codes 2, 3 or 6 would all be taken as a school switch.
     */
    public static final int REQUEST_CODE_SWITCH_SCHOOL = 1 << 1;

    private TextView mUserName;
    private TextView mCurrentSchoolName;
    private View mSwitchSchoolBtn;
    /**
     * The current school and the school list are read from the fragment arguments and passed on to
     * SwitchSchoolActivity; mCurrentSchool is replaced when a switch comes back.
     */
    private WebUserLoginInfoBean.DataBean.SchoolBean mCurrentSchool;
    private ArrayList<WebUserLoginInfoBean.DataBean.SchoolBean> mSchools;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_main_layout, container, false);
        mUserName = root.findViewById(R.id.minecenter_user_name);
        mCurrentSchoolName = root.findViewById(R.id.minecenter_user_current_school_name);
        mSwitchSchoolBtn = root.findViewById(R.id.minecenter_switch_school_icon);
        mSwitchSchoolBtn.setOnClickListener(this);
        root.findViewById(R.id.minecenter_privacy_layout).setOnClickListener(this);
        root.findViewById(R.id.minecenter_service_layout).setOnClickListener(this);
        root.findViewById(R.id.minecenter_setting_layout).setOnClickListener(this);
        TextView versionNameView = root.findViewById(R.id.minecenter_version_name);
        // The version shown is the build's version name.
        String versionName = String.format(getResources().getString(R.string.minecenter_version_info), BuildConfig.VERSION_NAME);
        versionNameView.setText(versionName);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle and its current_school entry are required, because both are used
        // directly.
        mCurrentSchool = (WebUserLoginInfoBean.DataBean.SchoolBean) bundle.get("current_school");
        mCurrentSchoolName.setText(mCurrentSchool.getName());
        mSchools = bundle.getParcelableArrayList("school_list");
        // With fewer than two schools there is nothing to switch to, so the icon is hidden; a null
        // list leaves it shown. Clearing the field drops the reference to the hidden view.
        if (mSchools != null && mSchools.size() < 2) {
            mSwitchSchoolBtn.setVisibility(View.GONE);
            mSwitchSchoolBtn = null;
        }
        setUserName();
    }

    private void setUserName() {
        SharedPreferences pre = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The name comes from the login preferences; if none is stored, the placeholder default is
        // shown.
        String userName = pre.getString("name", "~~");
        mUserName.setText(userName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 切换学校
        if ((requestCode & REQUEST_CODE_SWITCH_SCHOOL) != 0) {
            // Only an intent carrying current_school updates the screen. resultCode is not
            // consulted, so a cancel without data leaves the school unchanged.
            if (data != null && data.getParcelableExtra("current_school") != null) {
                mCurrentSchool = data.getParcelableExtra("current_school");
                mCurrentSchoolName.setText(mCurrentSchool.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.minecenter_switch_school_icon) {
            // 切换学校
            Intent intent = new Intent(getActivity(), SwitchSchoolActivity.class);
            intent.putExtra("current_school", mCurrentSchool);
            intent.putParcelableArrayListExtra("school_list", mSchools);
            // This is started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_SWITCH_SCHOOL);
        } else if (id == R.id.minecenter_privacy_layout) {
            // 隐私协议
            Intent intent = new Intent(getContext(), ViewProtocolActivity.class);
            intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_PRIVACY);
            startActivity(intent);
        } else if (id == R.id.minecenter_service_layout) {
            // 用户协议
            Intent intent = new Intent(getContext(), ViewProtocolActivity.class);
            intent.putExtra(ViewProtocolActivity.KEY_PROTOCOL_TYPE, ViewProtocolActivity.TYPE_PROTOCOL_SERVICE);
            startActivity(intent);
        } else if (id == R.id.minecenter_setting_layout) {
            // 设置中心
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            // This is started from the host activity instead, so the settings result, such as a
            // log-out, goes to that activity under HomeActivity.REQUEST_CODE_LOG_OUT and not to
            // this fragment.
            getActivity().startActivityForResult(intent, HomeActivity.REQUEST_CODE_LOG_OUT);
        }
    }
}
