/*
 * Lets the user choose another school. The current school and the school list arrive as intent
 * extras and are shown as tags in a TagFlowLayout, with the current school preselected; a tap
 * changes only the local choice. Submit asks the server through DataManager to switch to the
 * chosen school and, on success, finishes with that school in the result intent under
 * current_school. Back finishes with RESULT_CANCELED and no data.
 */
package com.zallazo.onlyclass.minecenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.liveroom.utils.SizeUtils;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.databean.webdata.WebSwitchSchoolBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.widget.flowlayout.FlowLayout;
import com.zallazo.onlyclass.widget.flowlayout.TagAdapter;
import com.zallazo.onlyclass.widget.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 个人中心-切换学校界面
 */

public class SwitchSchoolActivity extends AppCompatActivity {
    private TextView mCurrentSchoolName;
    private WebUserLoginInfoBean.DataBean.SchoolBean mCurrentSchool;
    private List<WebUserLoginInfoBean.DataBean.SchoolBean> mSchools;
    private TagFlowLayout mSchoolList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_school_main_layout);
        showSchools();
    }

    public void onBackClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showSchools() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent nothing is read or bound, and the fields stay null.
            return;
        }
        mCurrentSchool = intent.getParcelableExtra("current_school");
        mSchools = intent.getParcelableArrayListExtra("school_list");
        mSchoolList = findViewById(R.id.switch_school_school_list_view);
        mCurrentSchoolName = findViewById(R.id.switch_school_current_school_name);
        mCurrentSchoolName.setText(mCurrentSchool.getName());
        // 8, 12 and 32 dp are converted to pixels for each tag's margin, horizontal padding and
        // fixed height.
        final int margin = SizeUtils.dip2px(this, 8);
        final int padding = SizeUtils.dip2px(this, 12);
        final int height = SizeUtils.dip2px(this, 32);
        final TagAdapter<WebUserLoginInfoBean.DataBean.SchoolBean> adapter = new TagAdapter<WebUserLoginInfoBean.DataBean.SchoolBean>(mSchools) {
            @Override
            public View getView(FlowLayout parent, int position, WebUserLoginInfoBean.DataBean.SchoolBean s) {
                // Each tag is a new TextView built in code. Its text color comes from a color
                // state list resource, so the color can follow the tag's state.
                TextView tv = new TextView(SwitchSchoolActivity.this);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height);
                layoutParams.setMargins(margin, margin, margin, margin);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColorStateList(R.drawable.switch_school_item_text_color));
                tv.setPadding(padding, 0, padding, 0);
                tv.setLayoutParams(layoutParams);
                tv.setBackgroundResource(R.drawable.switch_school_item_bg);
                tv.setText(s.getName());
                return tv;
            }
        };
        // 设置选中项
        int size = mSchools.size();
        // Schools are matched to the current one by id. Each match replaces the selected list, so
        // with duplicate ids the last match is selected, and with no match no tag is preselected.
        for (int i = 0; i < size; i++) {
            if (mSchools.get(i).getId() == mCurrentSchool.getId()) {
                adapter.setSelectedList(new int[]{i});
            }
        }
        mSchoolList.setAdapter(adapter);
        mSchoolList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Log.d("ONLYCLASS--", "onTagClick position " + position);
                // Only the local choice changes here; nothing is sent until submit.
                mCurrentSchool = mSchools.get(position);
                return true;
            }
        });
    }

    public void onSubmitClick(View v) {
        // The id of the most recently tapped school, or of the incoming current school if none was
        // tapped, is sent with the login token.
        DataManager.getInstance().switchSchool(mCurrentSchool.getId(), Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebSwitchSchoolBean>() {
            @Override
            public void onSuccess(WebSwitchSchoolBean webSwitchSchoolBean) {
                // 切换学校
                Intent intent = new Intent();
                intent.putExtra("current_school", mCurrentSchool);
                // The result code is RESULT_CANCELED here as well. MineFragment applies the switch
                // from the current_school extra, not from the code.
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // On failure the message is shown, and the screen stays open with the selection
                // kept.
                Toast.makeText(SwitchSchoolActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
