/*
 * Shows a lesson's courseware list and lets the user preview a ware or copy its download URL. The
 * lesson id arrives as an Intent extra, and the lesson detail is fetched through DataManager and
 * handed to CourseWareAdapter. The adapter reports taps back through onWareOptionsClick. That
 * callback either opens an options popup or goes straight to WarePreViewActivity, depending on
 * canCopyDownloadUrl from the fetched detail. The popup, the selected ware and that flag are
 * shared by the fetch callback, the popup setup and onClick.
 */
package com.zallazo.onlyclass.ware;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallazo.liveroom.databean.RoomStatusBean;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.utils.LogUtils;
import com.zallazo.onlyclass.ware.adapter.CourseWareAdapter;

/**
 * 课件列表
 */
public class CourseWareActivity extends AppCompatActivity implements View.OnClickListener, CourseWareAdapter.OnWareOptionsClickListener {

    private RecyclerView mWareListView;
    private CourseWareAdapter mAdapter;
    /**
     * Created on first use in selectWareOption and reused afterwards; only the preview row's
     * visibility changes per ware.
     */
    private PopupWindow mWareOptionsWindow;
    /**
     * The ware chosen for the open popup, which onClick reads for preview and copy.
     */
    private RoomStatusBean.Ware currentWare;
    /**
     * Stays false until the detail loads, so taps before then go straight to preview.
     */
    private boolean canCopyDownloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_ware_main_layout);

        init();
    }

    private void init(){
        findViewById(R.id.course_ware_exit_view).setOnClickListener(this);

        mWareListView = findViewById(R.id.course_ware_list_view);
        mWareListView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CourseWareAdapter();
        mAdapter.setOnWareOptionsClickListener(this);

        mWareListView.setAdapter(mAdapter);

        // A missing lesson_id extra reads as -1 and closes the activity without making a request.
        int lessonId = getIntent().getIntExtra("lesson_id", -1);
        if (lessonId == -1) {
            finish();
            return;
        }

        getLessonWares(lessonId);
    }

    private void getLessonWares(int lessonId) {
        DataManager.getInstance().getLessonDetail(lessonId, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebLessonDetailBean>() {
            @Override
            public void onSuccess(WebLessonDetailBean webLessonDetailBean) {
                // Copying is enabled only when downloadFile is exactly 1. The adapter receives the
                // same flag along with the file list.
                canCopyDownloadUrl = webLessonDetailBean.getData().getDownloadFile() == 1;
                mAdapter.setData(webLessonDetailBean.getData().getFiles(), canCopyDownloadUrl);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d(LogUtils.LOG_TAG, "CourseWareActivity getLessonWares onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
                Toast.makeText(CourseWareActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void selectWareOption(RoomStatusBean.Ware currentWare) {
        // A tap while the popup is showing is ignored, so currentWare cannot change under an open
        // popup.
        if (null != mWareOptionsWindow && mWareOptionsWindow.isShowing()){
            return;
        }

        this.currentWare = currentWare;
        if (null == mWareOptionsWindow) {
            ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.course_ware_options_layout, null);
            mWareOptionsWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.findViewById(R.id.ware_option_preview).setOnClickListener(this);
            layout.findViewById(R.id.ware_option_copy_url).setOnClickListener(this);
            layout.findViewById(R.id.ware_option_cancel).setOnClickListener(this);
            // A focusable popup takes touches and the back key, so it can be dismissed without
            // choosing an option.
            mWareOptionsWindow.setFocusable(true);
            mWareOptionsWindow.setAnimationStyle(R.style.Popupwindow);
            // Every dismissal, whether by an option or otherwise, restores the full window opacity
            // that backgroundAlpha lowered.
            mWareOptionsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
        // 预览选项按当前课件的类型显示或隐藏
        View previewOption = mWareOptionsWindow.getContentView().findViewById(R.id.ware_option_preview);
        // Copy-only wares lose the preview row. The row must be shown again for other wares
        // because the same window is reused.
        if (currentWare.getPreViewType() == CourseWareUtils.TYPE_PREVIEEW_COPY_URL) {
            previewOption.setVisibility(View.GONE);
        }else {
            previewOption.setVisibility(View.VISIBLE);
        }
        int[] location = new int[2];
        mWareListView.getLocationOnScreen(location);
        // Anchored at the bottom, with the y offset taken from the list's top on screen. For
        // example, a list top at 200 px gives y = -200.
        mWareOptionsWindow.showAtLocation(mWareListView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // Dims the activity to 30% opacity while the popup is up.
        backgroundAlpha(0.3f);
    }

    private void dismissWareOptionsWindow() {
        if (mWareOptionsWindow != null && mWareOptionsWindow.isShowing())
            mWareOptionsWindow.dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, and 1f restores it. The dim-behind flag is
        // added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // The popup buttons and the exit view share this listener and are told apart by view id.
        if (v.getId() == R.id.ware_option_preview) {
            if (null != currentWare) {
                // These extras match the keys WarePreViewActivity reads: ware_url, preview_type
                // and ware_title.
                Intent intent = new Intent(this, WarePreViewActivity.class);
                intent.putExtra("ware_url", currentWare.getUrl());
                intent.putExtra("preview_type", currentWare.getPreViewType());
                intent.putExtra("ware_title", currentWare.getTitle());
                startActivity(intent);
            }
            dismissWareOptionsWindow();
        }else if (v.getId() == R.id.ware_option_copy_url) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the URL of the ware that opened the popup.
            clipboardManager.setText(currentWare.getUrl());
            Toast.makeText(this, "复制下载链接成功！", Toast.LENGTH_LONG).show();

            dismissWareOptionsWindow();
        }else if (v.getId() == R.id.ware_option_cancel) {
            dismissWareOptionsWindow();
        }else if (v.getId() == R.id.course_ware_exit_view) {
            finish();
        }
    }

    @Override
    public void onWareOptionsClick(RoomStatusBean.Ware ware) {
        // When copying is allowed, every tap opens the options popup. Otherwise previewable wares
        // open directly and copy-only wares get a toast.
        if (canCopyDownloadUrl) {
            selectWareOption(ware);
        }else{
            if (ware.getPreViewType() != CourseWareUtils.TYPE_PREVIEEW_COPY_URL) {
                Intent intent = new Intent(this, WarePreViewActivity.class);
                intent.putExtra("ware_url", ware.getUrl());
                intent.putExtra("preview_type", ware.getPreViewType());
                intent.putExtra("ware_title", ware.getTitle());
                startActivity(intent);
            }else {
                Toast.makeText(this, "不支持预览！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
