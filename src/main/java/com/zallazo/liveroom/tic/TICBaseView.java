/*
 * Base activity of the classroom screens; subclasses add the layout and the presenter. A
 * connectivity receiver lives between onStart and onStop and reports each change as a wifi, mobile
 * or none code to updateNetworkType. Permission requests and their results are split per
 * permission into cameraPermissionResult and micPermissionResult. finishClassRoom sets isQuit, an
 * optional result and the feedback page before finishing, and subclasses read isQuit in onDestroy.
 * Most contract hooks are empty here for subclasses to fill.
 */
package com.zallazo.liveroom.tic;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebUploadLessonCardLogResultBean;
import com.zallazo.liveroom.feedback.FeedBackActivity;
import com.zallazo.liveroom.network.OnNetWorkChangeListener;
import com.zallazo.liveroom.web.LiveRoomDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the classroom screens: camera and microphone permissions, the network state, the chat
 * (its input muted by enableMute), lesson-card logs, and leaving the class (with the feedback page
 * when the lesson asks for it).
 */
public abstract class TICBaseView extends AppCompatActivity implements TICContract.ITICBaseView, OnNetWorkChangeListener {
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_PERMISSION = 100;
    /** Result for the starter when the class was left because the user was removed from it. */
    public static final int RESULT_CODE_REMOVED = 1011;
    /**
     * Negative codes handed to updateNetworkType; a connected network that is not wifi, such as
     * ethernet, also counts as NET_TYPE_MOBILE.
     */
    public static final int NET_TYPE_WIFI = -101;
    public static final int NET_TYPE_MOBILE = -100;
    public static final int NET_TYPE_NONE = -1;

    protected ChatView mChatLayout;
    protected GroupInfo mChatInfo;
    protected View mBoardView;
    protected TXCloudVideoView mSubStreamView;
    /**
     * Set by finishClassRoom; subclasses read it in onDestroy to avoid quitting twice.
     */
    protected boolean isQuit;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetWorkChange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getNavigationBarColor() != 0) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, getNavigationBarColor()));
        }
    }

    /** A colour resource for the navigation bar, or 0 to keep the theme's. */
    protected int getNavigationBarColor() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so changes are followed only while the
        // screen is visible; the direct call reports the current state at once.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        onNetWorkChange();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mNetworkReceiver);
        super.onStop();
    }

    @Override
    public void onNetWorkChange() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // NET_TYPE_NONE.
        if (info == null || !info.isConnected()) {
            updateNetworkType(NET_TYPE_NONE);
        } else {
            updateNetworkType(info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE);
        }
    }

    @Override
    public void enableMute(boolean mute) {
        // Does nothing until a subclass has set mChatLayout.
        if (mChatLayout != null) {
            mChatLayout.getInputLayout().setMute(mute);
        }
    }

    /** Logs that the user opened lesson card id of the given type. */
    public void uploadLessonCardLog(int id, String type) {
        // Example body: lessonId 1234, the user id string, cardId 7 and the card type; org.json
        // drops the type key when type is null.
        JSONObject log = new JSONObject();
        try {
            log.put("lessonId", LiveRoomConstants.ROOM_ID);
            log.put("userId", LiveRoomConstants.USER_ID);
            log.put("cardId", id);
            log.put("type", type);
        } catch (JSONException e) {
            // If the body cannot be built, nothing is uploaded.
            return;
        }
        // The result is only logged; a failed upload is not retried.
        LiveRoomDataManager.getInstance().uploadLessonCardLog(log.toString(), new LiveRoomDataManager.IDataCallback<WebUploadLessonCardLogResultBean>() {
            @Override
            public void onSuccess(WebUploadLessonCardLogResultBean data) {
                Log.d("ONLYLIVEROOM--", "upload lesson card log success.");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("ONLYLIVEROOM--", "upload lesson card log failure, code " + code + ", msg " + message);
            }
        });
    }

    @Override
    public void finishClassRoom(int exitFrom) {
        // Set first, so a subclass's onDestroy that checks it does not quit again.
        isQuit = true;
        // Only exitFrom 1 sets a result; any other value leaves the default result.
        if (exitFrom == 1) {
            setResult(RESULT_CODE_REMOVED);
        }
        WebIntentData data = getIntent().getParcelableExtra("intent_data");
        // The feedback page is started before finish, so it opens as this screen closes.
        if (data != null && data.getNeedFeedback() == 1) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
        finish();
    }

    /**
     * The boolean is dropped; outcomes arrive later through onRequestPermissionsResult.
     */
    public void checkPermissions() {
        checkCameraAndMicPermission();
    }

    @Override
    public boolean checkPermissionCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean checkPermissionAudioRecorder() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the camera and microphone permissions not yet granted; true when both are. */
    @Override
    public boolean checkCameraAndMicPermission() {
        // Only missing permissions are asked for; with the camera granted and the microphone not,
        // only RECORD_AUDIO is requested and false is returned.
        List<String> permissions = new ArrayList<>();
        if (!checkPermissionCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!checkPermissionAudioRecorder()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // permissions[i] pairs with grantResults[i]; a cancelled request gives empty arrays, so
        // neither hook is called.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                cameraPermissionResult(granted);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                micPermissionResult(granted);
            }
        }
    }

    /**
     * Empty permission-result hooks for subclasses that need the camera or microphone.
     */
    @Override
    public void cameraPermissionResult(boolean result) {
    }

    @Override
    public void micPermissionResult(boolean result) {
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    @Override
    public void teacherJoin(boolean visible) {
    }

    @Override
    public void updateElapsedTime(String time) {
    }

    @Override
    public void setSubStream(String userId, boolean show) {
    }
}
