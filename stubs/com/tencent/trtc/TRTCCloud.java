/*
 * Stand-in for the TRTC SDK's TRTCCloud (real-time audio and video), which can't be had here.
 * There is no media: it keeps the state the code sets (room, camera preview, microphone, remote
 * views, audio route) and calls its listener back on the main thread as the real SDK does
 * (enterRoom → onEnterRoom, or onError for bad parameters; exitRoom → onExitRoom; a speed test
 * → onSpeedTest, after SPEED_TEST_MILLIS).
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    public static final int ERR_USER_SIG_INVALID = -3320;

    public static final long SPEED_TEST_MILLIS = 3000;

    private static TRTCCloud sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoom;
    private TXCloudVideoView mLocalPreview;
    private boolean mFrontCamera;
    private boolean mLocalAudio;
    private boolean mAllRemoteAudioMuted;
    private int mAudioRoute;
    private final Map<String, Boolean> mRemoteAudioMuted = new HashMap<>();
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> mRemoteSubStreamViews = new HashMap<>();

    /**
     * The context is ignored here; the SDK needs it to set up.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public TRTCCloudListener getListener() {
        return mListener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        mMain.post(() -> {
            if (params.sdkAppId == 0 || TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
                notifyError(ERR_ENTER_ROOM_PARAM_NULL, "enter room param null");
            } else if (TextUtils.isEmpty(params.userSig)) {
                notifyError(ERR_USER_SIG_INVALID, "userSig invalid");
            } else {
                mRoom = params;
                if (mListener != null) {
                    // The +1 keeps the result above 0, which the SDK reports on success; an error
                    // there is a negative code.
                    mListener.onEnterRoom(System.currentTimeMillis() - start + 1);
                }
            }
        });
    }

    public void exitRoom() {
        mRoom = null;
        stopLocalPreview();
        stopLocalAudio();
        mRemoteViews.clear();
        mRemoteSubStreamViews.clear();
        mMain.post(() -> {
            if (mListener != null) {
                mListener.onExitRoom(0);
            }
        });
    }

    /** The room entered, or null. */
    public TRTCCloudDef.TRTCParams getRoom() {
        return mRoom;
    }

    /** The result comes after a while, as a real network test takes time. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        // One fixed result, counted 1 of 1; the SDK reports each tested server in turn.
        mMain.postDelayed(() -> {
            if (mListener != null) {
                TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
                result.ip = "127.0.0.1";
                result.quality = 1;
                result.rtt = 1;
                mListener.onSpeedTest(result, 1, 1);
            }
        }, SPEED_TEST_MILLIS);
    }

    public void stopSpeedTest() {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalPreview = view;
    }

    public void stopLocalPreview() {
        mLocalPreview = null;
    }

    /** The view the camera renders into, or null when the camera is off. */
    public TXCloudVideoView getLocalPreview() {
        return mLocalPreview;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    /** Whether the microphone is on. */
    public boolean isLocalAudioStarted() {
        return mLocalAudio;
    }

    /** Mutes or unmutes every remote user; a later muteRemoteAudio sets one user apart. */
    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
        mRemoteAudioMuted.clear();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mRemoteAudioMuted.put(userId, mute);
    }

    public boolean isRemoteAudioMuted(String userId) {
        Boolean muted = mRemoteAudioMuted.get(userId);
        return muted != null ? muted : mAllRemoteAudioMuted;
    }

    public void setAudioRoute(int route) {
        mAudioRoute = route;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    /** The view the user's camera renders into, or null. */
    public TXCloudVideoView getRemoteView(String userId) {
        return mRemoteViews.get(userId);
    }

    /**
     * The fill mode is ignored here, while the SDK applies it to the view.
     */
    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mRemoteSubStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        mRemoteSubStreamViews.remove(userId);
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    private void notifyError(int code, String message) {
        if (mListener != null) {
            mListener.onError(code, message, null);
        }
    }
}
